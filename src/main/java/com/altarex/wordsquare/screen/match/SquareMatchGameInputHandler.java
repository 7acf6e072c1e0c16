/*
 * Turns raw pointer events into touches for the match screen. updateTouchVariablesAdapter
 * unprojects each touch twice, once through the main stage's viewport for UI coordinates and once
 * through the match camera for board coordinates, and passes both pairs to the screen's
 * updateLastTouch. Its methods return false, leaving each event unhandled, and on touch-up it also
 * calls useDraggedCardIfNeeded. The handler's own touchDown and touchUp hand off to the screen
 * only while a match exists and is not animating its end. The last pointer id and the multi-touch
 * time are stored on the match screen and shared with it.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareTouchType;
import com.altarex.wordsquare.screen.SquareScreenMatch;

public class SquareMatchGameInputHandler implements InputProcessor {

    /**
     * One scratch vector serves both unprojections, so x and y are reloaded before the second
     * unproject because the first one overwrites them.
     */
    private final Vector3 tempScreenToCameraCoords = new Vector3();

    private final SquareGame wordsquareGame;
    private final SquareScreenMatch wordScreenMatch;
    public final InputAdapter updateTouchVariablesAdapter;

    public SquareMatchGameInputHandler(SquareGame wordsquareGameParam, final SquareScreenMatch wordScreenMatchParam) {
        this.wordsquareGame = wordsquareGameParam;
        this.wordScreenMatch = wordScreenMatchParam;
        this.updateTouchVariablesAdapter = new InputAdapter() {
            @Override
            public boolean touchDown(int screenPixelX, int screenPixelY, int pointer, int button) {
                updateTouchVariables(screenPixelX, screenPixelY, pointer, SquareTouchType.TOUCH_DOWN);
                return false;
            }

            @Override
            public boolean touchDragged(int screenPixelX, int screenPixelY, int pointer) {
                updateTouchVariables(screenPixelX, screenPixelY, pointer, SquareTouchType.TOUCH_MOVE);
                return false;
            }

            @Override
            public boolean touchUp(int screenPixelX, int screenPixelY, int pointer, int button) {
                updateTouchVariables(screenPixelX, screenPixelY, pointer, SquareTouchType.TOUCH_UP);
                wordScreenMatch.useDraggedCardIfNeeded();
                return false;
            }
        };
    }

    /** A touch counts as multi-touch while another pointer was seen within the last 500 ms. */
    private boolean isCurrentlyMultiTouching(int pointer) {
        // Any pointer other than the last one restarts the 500 ms window and counts as
        // multi-touch. For example, pointer 1 after pointer 0 returns true, and pointer 0 alone
        // 600 ms later returns false.
        if (wordScreenMatch.lastTouchPointerId != pointer) {
            wordScreenMatch.lastTimeMultiTouchMs = System.currentTimeMillis();
        } else if (wordScreenMatch.lastTimeMultiTouchMs + 500 < System.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    public void updateTouchVariables(float screenPixelX, float screenPixelY, int pointer, SquareTouchType touchType) {
        tempScreenToCameraCoords.x = screenPixelX;
        tempScreenToCameraCoords.y = screenPixelY;
        // The stage viewport gives coordinates in UI space.
        wordScreenMatch.mainStage.getViewport().unproject(tempScreenToCameraCoords);

        float screenToCameraX = tempScreenToCameraCoords.x;
        float screenToCameraY = tempScreenToCameraCoords.y;
        tempScreenToCameraCoords.x = screenPixelX;
        tempScreenToCameraCoords.y = screenPixelY;
        // The match camera gives coordinates in board space, which is what the board test and the
        // game logic use.
        wordScreenMatch.cameraMatch.unproject(tempScreenToCameraCoords);

        float screenToCameraGameX = tempScreenToCameraCoords.x;
        float screenToCameraGameY = tempScreenToCameraCoords.y;
        // A touch is dropped only during multi-touch and outside the board. Single touches are
        // kept anywhere, and multi-touches are kept inside the board.
        if (!this.isCurrentlyMultiTouching(pointer) || !wordScreenMatch.isPositionOutOfBoard(screenToCameraGameX, screenToCameraGameY)) {
            wordScreenMatch.updateLastTouch(screenToCameraGameX, screenToCameraGameY, screenToCameraX, screenToCameraY, pointer, touchType);
        }
    }

    @Override
    public boolean touchDown(int screenPixelX, int screenPixelY, int pointer, int newParam) {
        // handleTouchDown takes no coordinates; the position reaches the screen only through
        // updateTouchVariables.
        if (wordsquareGame.currentMatch != null && !wordsquareGame.currentMatch.isAnimatingMatchEnd) {
            return wordScreenMatch.handleTouchDown();
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenPixelX, int screenPixelY, int pointer, int newParam) {
        if (wordsquareGame.currentMatch != null && !wordsquareGame.currentMatch.isAnimatingMatchEnd) {
            return wordScreenMatch.handleTouchUp();
        }
        return false;
    }

    /**
     * Drag positions are tracked by updateTouchVariablesAdapter, so this method does nothing with
     * them.
     */
    @Override
    public boolean touchDragged(int screenPixelX, int screenPixelY, int pointer) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
