/*
 * Draws a walking character on the board-selection screen as a group that holds one looping
 * animation per movement status. Only the animation matching the current status is visible.
 * updateGirlState picks the status from whether the character is moving and from the new x, then
 * refreshes which animation shows.
 */
package com.altarex.wordsquare.screen.selboard;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareCharMoveStatus;
import com.altarex.wordsquare.screen.SquareScreenSelectBoard;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;

public class SquareBoardAnimatedChar extends Group {
    /**
     * Width and height multipliers for each status, indexed in the same order as
     * SquareCharMoveStatus.values(). Row 0 also sets the group's own size.
     */
    private static final float[][] CHAR_SIZE = new float[][]{new float[]{1.387f, 2.018f}, new float[]{1.414f, 1.910f}, new float[]{1.523f, 1.910f}};

    private SquareAnimatedActor[] charAnimation = new SquareAnimatedActor[3];

    private SquareCharMoveStatus state = SquareCharMoveStatus.IDLE;
    private final SquareScreenSelectBoard boardScreen;

    public SquareBoardAnimatedChar(SquareScreenSelectBoard boardScreenParam) {
        boardScreen = boardScreenParam;

        SquareGame squareGame = SquareGame.getInstance();
        for (int i = 0; i < SquareCharMoveStatus.values().length; i++) {
            // Actor i plays the textures of the i-th status at 0.09 s per frame and loops.
            Animation<TextureRegion> stateAnim = new Animation<TextureRegion>(0.09f, squareGame.texManager.getCharAnimeTextures(SquareCharMoveStatus.values()[i]), Animation.PlayMode.LOOP);
            charAnimation[i] = new SquareAnimatedActor(new SquareAnimationDrawable(stateAnim));
            addActor(charAnimation[i]);
        }

        updateStatusVisibility();
    }

    public void setAnimeSize(float sizeParam) {
        for (int i = 0; i < charAnimation.length; i++) {
            charAnimation[i].setSize(CHAR_SIZE[i][0] * sizeParam, CHAR_SIZE[i][1] * sizeParam);
        }

        // The group takes the size of the status-0 animation, whatever status is showing.
        setSize(charAnimation[0].getWidth(), charAnimation[0].getHeight());
    }

    private void updateStatusVisibility() {
        for (int i = 0; i < SquareCharMoveStatus.values().length; i++) {
            if (state == SquareCharMoveStatus.values()[i]) {
                charAnimation[i].setVisible(true);
            } else {
                charAnimation[i].setVisible(false);
            }
        }
    }

    /**
     * Call this before the group is moved to newX, because the direction comes from comparing newX
     * with the current x. An equal x while moving keeps the previous status.
     */
    public void updateGirlState(boolean isGirlMoving, float newX, int guyBoardNumOrigin, int guyBoardNumDestination) {
        if (!isGirlMoving && guyBoardNumOrigin == guyBoardNumDestination) {
            state = SquareCharMoveStatus.IDLE;
        } else {
            if (newX > getX()) {
                state = SquareCharMoveStatus.RIGHT;
            } else if (newX < getX()) {
                state = SquareCharMoveStatus.LEFT;
            }
        }

        updateStatusVisibility();
    }
}
