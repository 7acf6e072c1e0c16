/*
 * One board cell that holds a letter, its cell type and the sprites and labels used to draw it,
 * plus several timed effects: floating points, explosion, brush letter change, stone cracking and
 * unfreezing. Drawing happens in three passes: drawLetterBackgroud paints what sits under the
 * letter, draw paints the letter and type overlays, and drawEffect paints the transient effects.
 * populateCellSprites must run before setSize, setPosition or any draw call, because those use the
 * sprites it creates. Cells reach the shared board through SquareGame.getInstance().currentMatch
 * to flag neighbours for unfreezing and to chain explosions, and they time every effect with
 * System.currentTimeMillis.
 */
package com.altarex.wordsquare.model.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareCellType;
import com.altarex.wordsquare.model.type.SquareExplosionDirectionType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.altarex.wordsquare.screen.SquareScreenMatch;

public class SquareBoardGridLetter {

    /**
     * Created by useBrush and cleared once the new letter is chosen; while set together with
     * isPlayingRoulette, the brush is drawn.
     */
    private Animation<TextureRegion> brushAnimation;

    /**
     * Built in startCellTypeAnimation; the stone branch of draw plays it and nulls it when it
     * ends.
     */
    private Animation<TextureRegion> crackingStoneAnimation;

    private int earnedPoints;

    /**
     * Non-null from explodeCell until the last frame has played.
     */
    private Animation<TextureRegion> explosionAnimation;

    private SquareGridLetterSprite letterSprite;

    public Sprite normalCellSprite;

    private boolean isAnimatingPoints = false;

    /**
     * Wall-clock start times used as the animation state time, so effect speed does not depend on
     * frame rate.
     */
    private long startPointAnimationMs = 0, startExplosionAnimationMs = 0;

    /**
     * Direction passed on to neighbours when the explosion reaches its change frame; NONE stops
     * the chain at this cell.
     */
    private SquareExplosionDirectionType explosionDir = null;

    private boolean explosionGivePoints = true;

    /**
     * isAnimatingExplosion makes explodeCell refuse a second explosion on the same cell, and
     * isPlayingRoulette blocks a second brush while one is running.
     */
    public boolean isAnimatingExplosion = false, isPlayingRoulette = false;

    private long startUsingBrushMs = 0;

    public boolean isAnimatingCellType = false;

    /**
     * For unfreezing this holds the time of the last step; for stone cracking it holds the start
     * time.
     */
    private long cellTypeAnimationTickMs = 0;

    /**
     * Set by a neighbour that was just used, and resolved on the next update call.
     */
    public boolean isUnfreezeCheckPending = false;

    /**
     * Unfreeze progress counter; it grows while the cell is drawn and is reset to 0 after passing
     * 12.
     */
    private int unfreezeAnimeStep = 0;

    private boolean selectedLetter = false;

    private boolean hintLetter = false;

    /**
     * Makes the type change and the spread to neighbours happen once per explosion, not on every
     * frame after the change frame.
     */
    private boolean isChangeEffectPending = false;

    private char charVal;

    /**
     * line and col index this cell in board.boardLetter[line][col], and every neighbour lookup
     * builds on them.
     */
    public final int line;

    public final int col;

    public SquareCellType cellType;

    /**
     * Countdown for cells whose type has a round action; it is changed by
     * updateRoundToActionIfNeeded.
     */
    public int roundsToAction;

    private boolean usedLetter;

    private Label aninPointLabel;

    private Label roundsToActionLbl;

    /**
     * The used flag starts from the cell type, and both labels share one style. Sprites are not
     * created here, so populateCellSprites is required before any sizing or drawing.
     */
    public SquareBoardGridLetter(char charVal, int line, int col, SquareCellType cellType, int roundsToAction) {
        this.charVal = charVal;
        this.line = line;
        this.col = col;
        this.cellType = cellType;
        this.roundsToAction = roundsToAction;

        Gdx.app.log(SquareBoardGridLetter.class.getName(), "line[" + line + "] col[" + col + "]");

        if (cellType.isUsedLetter) {
            usedLetter = true;
        } else {
            usedLetter = false;
        }

        SquareGame squareGame = SquareGame.getInstance();
        Label.LabelStyle aninPointLabelSt = new Label.LabelStyle(squareGame.texManager.fontOpenSansOutline, Color.WHITE);
        aninPointLabel = new Label("+3", aninPointLabelSt);
        aninPointLabel.setAlignment(Align.center);

        roundsToActionLbl = new Label("" + roundsToAction, aninPointLabelSt);
        roundsToActionLbl.setAlignment(Align.center);
    }

    public void populateCellSprites() {
        letterSprite = new SquareGridLetterSprite(charVal, SquareGame.getInstance());
        normalCellSprite = new Sprite(SquareGame.getInstance().texManager.matchNormalCell);
    }

    public char getCharVal() {
        return charVal;
    }

    /**
     * Each label's font scale is set so that its current text fills the label width. For example,
     * a 100-wide cell whose "+3" measures 40 gets 100/40 = 2.5, then times 0.7 = 1.75. Text set
     * later is not rescaled.
     */
    public void setSize(float width, float height) {
        letterSprite.setSize(width, height);
        normalCellSprite.setSize(width, height);

        aninPointLabel.setSize(width, height);

        // The rounds badge is 30% of the cell size.
        roundsToActionLbl.setSize(.3f * width, .3f * height);

        GlyphLayout fontLayout = new GlyphLayout();
        fontLayout.setText(aninPointLabel.getStyle().font, aninPointLabel.getText());
        float fontScale = aninPointLabel.getWidth() / fontLayout.width;
        aninPointLabel.setFontScale(0.7f * fontScale);

        fontLayout.setText(roundsToActionLbl.getStyle().font, roundsToActionLbl.getText());
        fontScale = roundsToActionLbl.getWidth() / fontLayout.width;
        roundsToActionLbl.setFontScale(0.5f * fontScale);
    }

    public void setPadding(float pad) {
        letterSprite.setPadding(pad);
    }

    /**
     * The badge position uses getWidth and getHeight from the letter sprite, so setSize must come
     * first. For example, with a width of 100 and x = 200, the badge x is 267.
     */
    public void setPosition(float x, float y) {
        letterSprite.setPosition(x, y);
        normalCellSprite.setPosition(x, y);
        aninPointLabel.setPosition(x, y);

        // Badge sits 67% across and 10% up from the cell's corner.
        roundsToActionLbl.setPosition(0.67f * getWidth() + x, 0.1f * getHeight() + y);
    }

    public void setColor(Color largeLetterColor) {
        letterSprite.setColor(largeLetterColor);
    }

    /**
     * Layer order is letter, then the type overlay, then the letter again for an idle stone, then
     * the rounds badge. The unfreeze step also advances here, through animateCellIfNeeded.
     */
    public void draw(SpriteBatch matchWorldBatch, float pb) {
        letterSprite.draw(matchWorldBatch, pb);

        if (cellType.hasSpecialSpriteUpperLetter) {
            // While unfreezing, cage bar frames 0 to 10 are drawn; steps 11 and 12 draw no bars
            // before the cell turns NORMAL.
            if (isAnimatingCellType && cellType == SquareCellType.FROZEN) {
                if (unfreezeAnimeStep <= 10) {
                    TextureRegion frame = SquareGame.getInstance().texManager.matchCageBarsCell.get(unfreezeAnimeStep);
                    // The overlay is shifted 0.5% right and 3.5% up, minus heightAdjust, then
                    // sized to 99% by 96% of the cell, enlarged by the type's width and height
                    // adjustments.
                    matchWorldBatch.draw(frame, getX() + .005f * getWidth(), getY() + (.035f - cellType.heightAdjust) * getHeight(), (1 + cellType.widthAdjust) * .99f * getWidth(), (1 + cellType.heightAdjust) * .96f * getHeight());
                }

            } else if (cellType == SquareCellType.STONE) {
                // For stones a selected look wins over the cracking animation, which wins over the
                // hint look, which wins over the plain stone texture.
                if (isSelectedLetter()) {
                    TextureAtlas.AtlasRegion cellTypeTex = SquareGame.getInstance().texManager.matchSelectedStoneCell;
                    matchWorldBatch.draw(cellTypeTex, getX() + .005f * getWidth(), getY() + (.035f - cellType.heightAdjust) * getHeight(), (1 + cellType.widthAdjust) * .99f * getWidth(), (1 + cellType.heightAdjust) * .96f * getHeight());

                } else if (isAnimatingCellType) {
                    animateCrakingStoneIfNeeded(matchWorldBatch, pb);

                } else if (isHintLetter()) {
                    TextureAtlas.AtlasRegion cellTypeTex = SquareGame.getInstance().texManager.matchHintStoneCell;
                    matchWorldBatch.draw(cellTypeTex, getX() + .005f * getWidth(), getY() + (.035f - cellType.heightAdjust) * getHeight(), (1 + cellType.widthAdjust) * .99f * getWidth(), (1 + cellType.heightAdjust) * .96f * getHeight());

                } else {
                    TextureAtlas.AtlasRegion cellTypeTex = SquareGame.getInstance().texManager.getCellTypeTexture(cellType, false);
                    matchWorldBatch.draw(cellTypeTex, getX() + .005f * getWidth(), getY() + (.035f - cellType.heightAdjust) * getHeight(), (1 + cellType.widthAdjust) * .99f * getWidth(), (1 + cellType.heightAdjust) * .96f * getHeight());
                }

            } else if (cellType != SquareCellType.NORMAL) {
                TextureAtlas.AtlasRegion cellTypeTex = SquareGame.getInstance().texManager.getCellTypeTexture(cellType, false);
                matchWorldBatch.draw(cellTypeTex, getX() + .005f * getWidth(), getY() + (.035f - cellType.heightAdjust) * getHeight(), (1 + cellType.widthAdjust) * .99f * getWidth(), (1 + cellType.heightAdjust) * .96f * getHeight());
            }

            // The letter is drawn again on top of the stone texture
            if (cellType == SquareCellType.STONE) {
                // While cracking, animateCrakingStoneIfNeeded draws the transformed letter itself,
                // so it is skipped here.
                if (!isAnimatingCellType) {
                    letterSprite.draw(matchWorldBatch, pb);
                }
            }
        }

        if (cellType.hasRoundAction) {
            roundsToActionLbl.draw(matchWorldBatch, 1);
        }

        // Frozen cells advance their unfreeze steps from inside draw, so the steps only progress
        // while the cell is being drawn.
        animateCellIfNeeded(matchWorldBatch);
    }

    /**
     * Each of the three effects checks its own flag, so any mix of them can show in the same
     * frame.
     */
    public void drawEffect(SpriteBatch matchWorldBatch) {
        animatePointIfNeeded(matchWorldBatch);
        animateExplosionIfNeeded(matchWorldBatch);
        animateBrushIfNeeded(matchWorldBatch);
    }

    /**
     * Resolves an unfreeze request flagged by a used neighbour.
     */
    public void update() {
        checkUnfreezeAndStartAnimIfNeeded();
    }

    /**
     * The batch parameter is not used; this only advances the unfreeze state.
     */
    public void animateCellIfNeeded(SpriteBatch matchWorldBatch) {
        animateUnfreezeIfNeeded();
    }

    public float getX() {
        return letterSprite.getX();
    }

    public float getY() {
        return letterSprite.getY();
    }

    public float getWidth() {
        return letterSprite.getWidth();
    }

    public float getHeight() {
        return letterSprite.getHeight();
    }

    public float getRight() {
        return letterSprite.getRight();
    }

    public float getTop() {
        return letterSprite.getTop();
    }

    /**
     * Layers from the bottom are the plain cell, the used, hint and selected backgrounds, and then
     * the type texture under the letter. That texture is replaced by cage background frames while
     * a frozen cell opens.
     */
    public void drawLetterBackgroud(SpriteBatch matchWorldBatch) {
        normalCellSprite.draw(matchWorldBatch);

        drawUsedLetter(matchWorldBatch);

        drawHintLetterBkg(matchWorldBatch);

        drawSelectedLetter(matchWorldBatch);

        if (cellType.hasSpecilaSriteUnderLetter) {
            if (!isAnimatingCellType) {
                TextureAtlas.AtlasRegion cellTypeTex = SquareGame.getInstance().texManager.getCellTypeTexture(cellType, true);
                matchWorldBatch.draw(cellTypeTex, getX(), getY() - getHeight() * cellType.heightAdjust, getWidth(), (1 + cellType.heightAdjust) * getHeight());

            } else if (isAnimatingCellType && cellType == SquareCellType.FROZEN) {
                // Steps 0 to 8 show frame 0, step 9 shows frame 1, and step 10 and above are
                // clamped to frame 2. For example, step 12 gives 12 − 8 = 4, which is clamped to
                // 2.
                int HEADER_STEPS_COUNT = 8;
                int PRE_CELL_STEPS_COUNT = 3;
                int cellAnimStep = 0;
                if (unfreezeAnimeStep > HEADER_STEPS_COUNT) {
                    cellAnimStep = unfreezeAnimeStep - HEADER_STEPS_COUNT;
                }
                if (cellAnimStep > PRE_CELL_STEPS_COUNT - 1) {
                    cellAnimStep = PRE_CELL_STEPS_COUNT - 1;
                }
                matchWorldBatch.draw(SquareGame.getInstance().texManager.matchCageBkgCell.get(cellAnimStep), getX(), getY(), getWidth(), getHeight());
            }
        }
    }

    private void drawUsedLetter(SpriteBatch matchWorldBatch) {
        if (usedLetter) {
            letterSprite.drawUsedLetterBkg(matchWorldBatch);
        }
    }

    private void drawSelectedLetter(SpriteBatch matchWorldBatch) {
        if (selectedLetter) {
            letterSprite.drawSelectedLetterBkg(matchWorldBatch);
        }
    }

    private void drawHintLetterBkg(SpriteBatch matchWorldBatch) {
        if (hintLetter) {
            letterSprite.drawHintLetterBkg(matchWorldBatch);
        }
    }

    /**
     * A stone is not marked used; it starts cracking and later becomes NORMAL. Any cell then shows
     * its points, flags frozen neighbours for a check, and handles its type: a single-use cell
     * explodes without spreading or points, a gem is collected, and a time bomb is disarmed into a
     * normal cell.
     */
    public void setAsUsed(int pts) {
        if (cellType != SquareCellType.STONE) {
            usedLetter = true;
        } else {
            startCrakingStoneAnimation();
        }

        setEarnedPoints(pts);
        checkUnfreezeForAdjacentCells();

        if (cellType == SquareCellType.SINGLE_USE) {
            explodeCell(SquareExplosionDirectionType.NONE, false);
        }

        if (cellType == SquareCellType.GEM) {
            handleUsedGemCell();
        }

        if (cellType == SquareCellType.TIME_BOMB) {
            cellType = SquareCellType.NORMAL;
        }
    }

    /**
     * Only changeable-letter cells start the brush roulette here.
     */
    public void handleUsedChangeableCell() {
        if (cellType == SquareCellType.CHANGEABLE_LETTER) {
            useBrush();
        }
    }

    /**
     * The type becomes NORMAL before the screen check, so the gem is removed from the cell even
     * when no match screen is showing. On the match screen the gem counter goes up by one and the
     * board's last gem time is reset for the current world and board number.
     */
    private void handleUsedGemCell() {

        cellType = SquareCellType.NORMAL;
        SquareGame squareGame = SquareGame.getInstance();
        SquareBaseScreen currentScreen = (SquareBaseScreen) squareGame.getScreen();

        if (currentScreen != null && currentScreen.screenType == SquareScreenType.MATCH) {
            squareGame.gemManager.incrementGemsObtainedInMatch(1);

            SquareScreenMatch screenMatch = (SquareScreenMatch) currentScreen;
            screenMatch.convertWorldToHudCoordinates(getX() + getWidth() / 2, getY() + getHeight() / 2);

            squareGame.prefsManager.resetLastBoardGemTime(squareGame.currentMatch.board.getWorldId(), squareGame.currentMatch.board.getBoardNum());

        }
    }

    /**
     * Zero points start no animation, and the last earned value is kept.
     */
    private void setEarnedPoints(int pts) {
        if (pts != 0) {
            earnedPoints = pts;
            aninPointLabel.setText("+" + earnedPoints);
            isAnimatingPoints = true;
            startPointAnimationMs = System.currentTimeMillis();
        }

    }

    /**
     * Scans the 3x3 block around the cell, skipping the cell itself and positions off the board,
     * and flags only frozen neighbours. Row length is taken from row 0, so the board rows are
     * treated as equal length. A corner cell checks 3 neighbours.
     */
    private void checkUnfreezeForAdjacentCells() {
        for (int i = line - 1; i <= line + 1; i++) {
            for (int j = col - 1; j <= col + 1; j++) {
                if (i >= 0 && j >= 0 && i < SquareGame.getInstance().currentMatch.board.boardLetter.length && j < SquareGame.getInstance().currentMatch.board.boardLetter[0].length) {
                    if (!(i == line && j == col)) {
                        if (SquareGame.getInstance().currentMatch.board.boardLetter[i][j].cellType == SquareCellType.FROZEN) {
                            SquareGame.getInstance().currentMatch.board.boardLetter[i][j].isUnfreezeCheckPending = true;
                        }
                    }
                }
            }
        }
    }

    public boolean isUsedLetter() {
        return usedLetter;
    }

    public boolean isSelectedLetter() {
        return selectedLetter;
    }

    public void setSelectedLetterFlag(boolean selectedLetter) {
        this.selectedLetter = selectedLetter;
    }

    public boolean isHintLetter() {
        return hintLetter;
    }

    public void setHintLetterFlag(boolean hintLetter) {
        this.hintLetter = hintLetter;
    }

    /**
     * Runs for 800 ms, moving the label up 2% of the cell height on each drawn frame. When it
     * ends, the match is flagged to recheck tutorial state and the first-time dialog. It returns
     * true while the label is still drawn.
     */
    public boolean animatePointIfNeeded(SpriteBatch matchWorldBatch) {
        boolean isAnimating = false;

        if (isAnimatingPoints) {
            if (System.currentTimeMillis() - startPointAnimationMs > 800) {
                isAnimatingPoints = false;
                SquareGame.getInstance().currentMatch.isCheckTutorialStatePending = true;
                SquareGame.getInstance().currentMatch.firstTimeDialogMessagePending = true;

            } else {
                aninPointLabel.draw(matchWorldBatch, 1);
                aninPointLabel.setY(aninPointLabel.getY() + getHeight() * 0.02f);
                isAnimating = true;
            }
        }

        return isAnimating;
    }

    /**
     * The brush loops ping-pong at 50 ms per frame. Once 1000 ms have passed, a random letter
     * different from the current one replaces it, and the sprite region is picked by charVal −
     * 'A'; for example, 'C' gives index 2.
     */
    public boolean animateBrushIfNeeded(SpriteBatch matchWorldBatch) {
        boolean isAnimating = false;

        if (brushAnimation != null && isPlayingRoulette) {

            float stateTime = System.currentTimeMillis() - startUsingBrushMs;
            // Clamps a negative elapsed time, such as after a clock change, so the first frame is
            // shown.
            if (stateTime < 0) {
                stateTime = 0;
            }

            TextureRegion currentKeyFrame = brushAnimation.getKeyFrame(stateTime, false);

            float horizOffset = getWidth() * 0.05f;
            float brushWidth = 0.643f * getHeight();
            float vertAdjust = 0.25f * getHeight();

            matchWorldBatch.draw(currentKeyFrame, getX() + horizOffset, getY() + vertAdjust, brushWidth * 1.2f, getHeight() * 1.2f);

            SquareGame squareGame = SquareGame.getInstance();

            if (startUsingBrushMs + 1000 < System.currentTimeMillis()) {
                char newCharVal = charVal;

                // Pick random letters until one differs from the current letter
                while (newCharVal == charVal) {
                    newCharVal = squareGame.intraMatchManager.getRandomCharVal();
                }

                charVal = newCharVal;
                letterSprite.setRegion(squareGame.texManager.matchletters.get(charVal - 'A'));

                brushAnimation = null;
                isPlayingRoulette = false;
            }

            isAnimating = true;
        }

        return isAnimating;
    }

    /**
     * Frames last 50 ms. At frame index 11 (550 ms in), the blast spreads once to neighbours, and
     * the cell becomes NORMAL if it was frozen or DESTROYED otherwise. When the animation ends, an
     * unused destroyed cell is marked used with 2 points added to the match score, or with 0
     * points. The match is then flagged for an end-of-match check.
     */
    public boolean animateExplosionIfNeeded(SpriteBatch matchWorldBatch) {
        boolean isAnimating = false;

        if (explosionAnimation != null && isAnimatingExplosion) {
            // Read every frame before the type can change, so the frame that changes a frozen cell
            // still sees FROZEN.
            boolean wasFrozen = cellType == SquareCellType.FROZEN;

            float stateTime = System.currentTimeMillis() - startExplosionAnimationMs;
            if (stateTime < 0) {
                stateTime = 0;
            }

            TextureRegion currentKeyFrame = explosionAnimation.getKeyFrame(stateTime, false);

            float horizOffset = -getHeight() * 0.8f;
            float explosionWidth = 1.63f * getHeight();
            float vertAdjust = 0f;

            matchWorldBatch.draw(currentKeyFrame, getX() + horizOffset, getY() + vertAdjust, explosionWidth * 1.5f, getHeight() * 1.5f);

            int currentFrameId = explosionAnimation.getKeyFrameIndex(stateTime);
            int stepWhenChange = 11;
            if (currentFrameId >= stepWhenChange && isChangeEffectPending) {
                expandExplosionIfNeeded();
                if (wasFrozen) {
                    cellType = SquareCellType.NORMAL;
                } else {
                    cellType = SquareCellType.DESTROYED;
                }
                setTypeScale();
                isChangeEffectPending = false;
            }

            if (explosionAnimation.isAnimationFinished(stateTime)) {

                explosionAnimation = null;

                // A formerly frozen cell ends as NORMAL and unused, so it stays playable.
                if (!usedLetter && (cellType == SquareCellType.DESTROYED)) {
                    if (explosionGivePoints) {
                        setAsUsed(2);
                        SquareGame.getInstance().currentMatch.totalScore += 2;
                    } else {
                        setAsUsed(0);
                    }
                }

                SquareGame.getInstance().currentMatch.isCheckEndMatchPending = true;
                isAnimatingExplosion = false;
            }

            isAnimating = true;
        }

        return isAnimating;
    }

    public boolean isSelectable() {
        return cellType.isSelectable;
    }

    /**
     * Returns false when the type cannot explode or an explosion is already running. That check
     * stops chains from bouncing back; for example, a time bomb blasting ALL into a neighbouring
     * time bomb gets its reverse blast refused because it is still exploding.
     */
    public boolean explodeCell(SquareExplosionDirectionType dir, boolean givePoints) {

        boolean exploded = false;

        if (cellType.canExplode && !isAnimatingExplosion) {
            SquareGame squareGame = SquareGame.getInstance();

            explosionAnimation = new Animation<>(50, SquareGame.getInstance().texManager.matchCellExplosion);
            isChangeEffectPending = true;
            startExplosionAnimationMs = System.currentTimeMillis();
            isAnimatingExplosion = true;

            squareGame.soundManager.playExplosionSound();
            exploded = true;
            explosionDir = dir;

            explosionGivePoints = givePoints;

            // Time bombs override the requested direction with all four directions and give no
            // points.
            if (cellType == SquareCellType.TIME_BOMB) {
                explosionDir = SquareExplosionDirectionType.ALL;
                explosionGivePoints = false;
            }
        }

        return exploded;
    }

    /**
     * Each direction reaches one adjacent cell, and that cell gets the same direction, so it
     * continues the line at its own frame 11. A blast therefore advances about 550 ms per cell.
     */
    private void expandExplosionIfNeeded() {

        if (explosionDir != SquareExplosionDirectionType.NONE) {
            if (explosionDir == SquareExplosionDirectionType.UP || explosionDir == SquareExplosionDirectionType.ALL) {
                explodeAdjacentPosition(-1, 0, SquareExplosionDirectionType.UP);
            }

            if (explosionDir == SquareExplosionDirectionType.DOWN || explosionDir == SquareExplosionDirectionType.ALL) {
                explodeAdjacentPosition(1, 0, SquareExplosionDirectionType.DOWN);
            }

            if (explosionDir == SquareExplosionDirectionType.RIGHT || explosionDir == SquareExplosionDirectionType.ALL) {
                explodeAdjacentPosition(0, +1, SquareExplosionDirectionType.RIGHT);
            }

            if (explosionDir == SquareExplosionDirectionType.LEFT || explosionDir == SquareExplosionDirectionType.ALL) {
                explodeAdjacentPosition(0, -1, SquareExplosionDirectionType.LEFT);
            }
        }
    }

    private void explodeAdjacentPosition(int lineAdjust, int colAdjust, SquareExplosionDirectionType explosionDir) {
        int line = this.line + lineAdjust;
        int col = this.col + colAdjust;

        SquareBoardGrid board = SquareGame.getInstance().currentMatch.board;

        // Targets outside the board are ignored.
        if (line >= 0 && col >= 0 && line < board.boardLetter.length && col < board.boardLetter[0].length) {
            if (board.boardLetter[line][col].cellType.canExplode) {
                // Non-selectable cells explode without propagating further
                if (!board.boardLetter[line][col].cellType.isSelectable) {
                    board.boardLetter[line][col].explodeCell(SquareExplosionDirectionType.NONE, explosionGivePoints);

                } else {
                    board.boardLetter[line][col].explodeCell(explosionDir, explosionGivePoints);
                }
            }
        }
    }

    /**
     * The pending flag is cleared in every case. The animation starts only if the cell is still
     * frozen and every in-bounds neighbour is used.
     */
    public void checkUnfreezeAndStartAnimIfNeeded() {
        if (isUnfreezeCheckPending) {
            if (cellType != SquareCellType.FROZEN) {
                isUnfreezeCheckPending = false;
                return;
            }

            if (!isAllAdjacentCellsUsed()) {
                isUnfreezeCheckPending = false;
                return;
            }

            startCellTypeAnimation();

            isUnfreezeCheckPending = false;
        }
    }

    /**
     * The step advances when at least 90 ms have passed since the last tick. Steps 9 and 10 grow
     * the letter from the frozen scale toward 1; for example, pad 0.7 gives diff 0.3 and unit 0.1,
     * so scale 0.8 at step 9 and 0.9 at step 10. At step 13 the cell becomes NORMAL and takes its
     * scale.
     */
    public boolean animateUnfreezeIfNeeded() {
        boolean isAnimating = false;

        if (isAnimatingCellType && cellType == SquareCellType.FROZEN) {
            float millis = System.currentTimeMillis() - cellTypeAnimationTickMs;

            if (millis >= 90) {
                unfreezeAnimeStep++;
                cellTypeAnimationTickMs = System.currentTimeMillis();

                int VERT_STEPS = 3;
                if (unfreezeAnimeStep > 8 && unfreezeAnimeStep < 8 + VERT_STEPS) {
                    float diff = 1 - cellType.letterPadAdjust;

                    float addUnit = diff / VERT_STEPS;

                    setScale(cellType.letterPadAdjust + (unfreezeAnimeStep - 8) * addUnit);
                }
            }

            if (unfreezeAnimeStep > 12) {
                cellType = SquareCellType.NORMAL;

                unfreezeAnimeStep = 0;
                cellTypeAnimationTickMs = 0;
                isAnimatingCellType = false;

                setTypeScale();
            }
            isAnimating = true;
        }

        return isAnimating;
    }

    /**
     * Returns true when there are no in-bounds neighbours, as on a 1x1 board.
     */
    private boolean isAllAdjacentCellsUsed() {
        for (int i = line - 1; i <= line + 1; i++) {
            for (int j = col - 1; j <= col + 1; j++) {
                if (i >= 0 && j >= 0 && i < SquareGame.getInstance().currentMatch.board.boardLetter.length && j < SquareGame.getInstance().currentMatch.board.boardLetter[0].length) {
                    if (!(i == line && j == col)) {
                        if (!SquareGame.getInstance().currentMatch.board.boardLetter[i][j].isUsedLetter()) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    private void startCrakingStoneAnimation() {
        if (cellType == SquareCellType.STONE) {
            startCellTypeAnimation();
        }
    }

    /**
     * Frames last 100 ms. Per frame index, the letter's x scale grows by 0.04 from 0.8 and its
     * rotation by 1 degree from −5, reaching 1.0 and 0 at frame 5. The finished stone becomes
     * NORMAL but is not marked used.
     */
    private void animateCrakingStoneIfNeeded(SpriteBatch matchWorldBatch, float pb) {
        if (isAnimatingCellType && cellType == SquareCellType.STONE) {
            if (crackingStoneAnimation != null) {
                float stateTime = System.currentTimeMillis() - cellTypeAnimationTickMs;
                if (stateTime < 0) {
                    stateTime = 0;
                }

                TextureRegion currentKeyFrame = crackingStoneAnimation.getKeyFrame(stateTime, false);

                matchWorldBatch.draw(currentKeyFrame, getX(), getY() - getHeight() * cellType.heightAdjust, getWidth(), getHeight() * (1 + cellType.heightAdjust));

                // Letter straightens out as the stone cracks
                int frameId = crackingStoneAnimation.getKeyFrameIndex(stateTime);
                letterSprite.setScale(0.8f + 0.04f * frameId, 1);
                letterSprite.setRotation(-5 + 1f * frameId);
                letterSprite.adjustStoneLetterPosition(frameId);
                letterSprite.draw(matchWorldBatch, pb);

                if (crackingStoneAnimation.isAnimationFinished(stateTime)) {
                    crackingStoneAnimation = null;
                    cellType = SquareCellType.NORMAL;
                    cellTypeAnimationTickMs = 0;
                    isAnimatingCellType = false;
                }
            }
        }
    }

    /**
     * Shared by stone cracking and unfreezing; the tick time becomes the start reference for both,
     * and the sound is chosen by the current type.
     */
    private void startCellTypeAnimation() {
        isAnimatingCellType = true;

        cellTypeAnimationTickMs = System.currentTimeMillis();
        crackingStoneAnimation = new Animation<>(100, SquareGame.getInstance().texManager.matchStoneCell);

        playCellTypeAnimationSoundIfNeeded();
    }

    private void playCellTypeAnimationSoundIfNeeded() {
        if (cellType == SquareCellType.STONE) {
            SquareGame.getInstance().soundManager.playStoneMoveSound();
        }

        if (cellType == SquareCellType.FROZEN) {
            SquareGame.getInstance().soundManager.playOpenCageSound();
        }
    }

    /**
     * round is added to the counter, so a value of −1 counts down; for example, 3 + (−1) = 2. At
     * zero or below the cell's action runs, and it runs again on each later call while the type
     * still has a round action.
     */
    public void updateRoundToActionIfNeeded(int round) {
        if (cellType.hasRoundAction) {
            roundsToAction = roundsToAction + round;
            roundsToActionLbl.setText("" + roundsToAction);

            if (roundsToAction <= 0) {
                executeCellRoundAction();
            }
        }
    }

    /**
     * A time bomb whose count runs out explodes in all directions without giving points.
     */
    private void executeCellRoundAction() {
        if (cellType == SquareCellType.TIME_BOMB) {
            explodeCell(SquareExplosionDirectionType.ALL, false);
        }
    }

    /**
     * Refused for blocked or destroyed cells and while a roulette is already running; it returns
     * whether the brush started.
     */
    public boolean useBrush() {
        boolean isUsed = false;

        if (cellType != SquareCellType.BLOCKED && cellType != SquareCellType.DESTROYED && !isPlayingRoulette) {
            brushAnimation = new Animation<>(50, SquareGame.getInstance().texManager.matchCellBrush, Animation.PlayMode.LOOP_PINGPONG);
            SquareGame.getInstance().soundManager.playBrushSound();
            startUsingBrushMs = System.currentTimeMillis();
            isPlayingRoulette = true;
            isUsed = true;
        }

        return isUsed;
    }

    /**
     * Scales the letter about its centre by the current type's padding factor.
     */
    public void setTypeScale() {
        letterSprite.setOriginCenter();
        letterSprite.setScale(cellType.letterPadAdjust);
    }

    public void setScale(float scale) {
        letterSprite.setOriginCenter();
        letterSprite.setScale(scale);
    }

    /**
     * Gives a stone letter the tilted pose that matches frame 0 of the cracking animation, with x
     * scale 0.8 and −5 degrees of rotation.
     */
    public void setTypePosition() {
        if (cellType == SquareCellType.STONE) {
            letterSprite.setScale(0.8f, 1);
            letterSprite.setRotation(-5);
            letterSprite.adjustStoneLetterPosition(0);
        }
    }
}
