/*
 * Builds the in-match options overlay: a full-screen backdrop, a close button and a tall menu
 * image whose top square holds a round play button ringed by four triangular zones for exit,
 * restart, sound and music. One listener on the menu image handles all touches. It tests each
 * touch point against a circle for play, a wider circle for the ring and four triangles, then
 * shows or hides pressed-state images laid over the menu. Sound and music flags are loaded from
 * preferences at construction, flipped by clicks, written back, and reflected by swapping on/off
 * images. Every visibility change is reported to the parent match screen, and the panel starts
 * hidden until showMatchMenuPanel is called.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.util.SquareUtil;

/**
 * Extends Group so every child is placed in panel coordinates, which match the screen because the
 * panel is sized to it at the origin.
 */
public class SquareHudPanelMatchMenu extends Group {

    /**
     * Current sound-effects state; the default is replaced from preferences at the start of the
     * constructor, before any image that depends on it is shown.
     */
    private boolean enableSound = true;
    private boolean enableMusic = true;

    protected final SquareGame squareGame;
    protected final SquareScreenMatch parentScreenMatch;

    public SquareHudPanelMatchMenu(SquareGame squareGameParam, SquareScreenMatch wordsquareScreenMatch) {
        super();
        squareGame = squareGameParam;
        parentScreenMatch = wordsquareScreenMatch;

        // Flags must be loaded first because updateMusicBtnStatus and updateSoundBtnStatus, called
        // later in this constructor, use them to pick which on/off image to show.
        this.readSoundPrefsAndSetToFlag();
        this.readMusicPrefsAndSetToFlag();

        this.setSize(wordsquareScreenMatch.getScreenWidth(), wordsquareScreenMatch.getScreenHeight());
        this.setPosition(0, 0);

        float screenSizeFactor = wordsquareScreenMatch.screenSizeFactor;

        // Touchable full-screen image behind the other children. In scene2d hit testing it catches
        // touches that miss the buttons, so they do not reach actors under the panel.
        fullScreenDarkBkg = new Image(squareGameParam.texManager.commonWhiteBkg);
        fullScreenDarkBkg.setColor(new Color(223));
        fullScreenDarkBkg.setSize(parentScreenMatch.getScreenWidth(), parentScreenMatch.getScreenHeight());
        fullScreenDarkBkg.setPosition(0, 0);
        fullScreenDarkBkg.setTouchable(Touchable.enabled);
        this.addActor(fullScreenDarkBkg);

        closeBtn = new Button(new TextureRegionDrawable(squareGameParam.texManager.commonCloseBtn.get(0)), new TextureRegionDrawable(squareGameParam.texManager.commonCloseBtn.get(1)));
        closeBtn.setSize(80 * screenSizeFactor, 80 * screenSizeFactor);
        // Inset from the top-right corner by a fifth of the button width; with screenSizeFactor 1
        // the 80-unit button sits at x = width - 96 and y = height - 96.
        closeBtn.setPosition(this.getWidth() - closeBtn.getWidth() - closeBtn.getWidth() * .2f, this.getHeight() - closeBtn.getHeight() - closeBtn.getWidth() * .2f);
        closeBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                squareGame.soundManager.playButtonSound();
                // Calls the overridden setVisible, so closing also notifies the parent screen.
                setVisible(false);
            }
        });
        this.addActor(closeBtn);

        menuButtonsBkg = new Image(squareGameParam.texManager.matchMenuButtonsBkg);
        // Width is three quarters of the screen and height 1.267 times that width. The top square,
        // whose side equals the width, holds the circular menu, and the strip below holds the
        // options label. The image is then centered on screen.
        menuButtonsBkg.setSize(fullScreenDarkBkg.getWidth() * .75f, fullScreenDarkBkg.getWidth() * .75f * 1.267f);
        menuButtonsBkg.setPosition((fullScreenDarkBkg.getWidth() - menuButtonsBkg.getWidth()) / 2f, (fullScreenDarkBkg.getHeight() - menuButtonsBkg.getHeight()) / 2f);
        this.addActor(menuButtonsBkg);

        // Touch areas in menuButtonsBkg local coordinates, centered on the round play button
        playBtnArea = new Circle(menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getHeight() * .99f - menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getWidth() * .21f);
        // Worked numbers for a 750-wide background (height 950.25): the shared center is (375,
        // 565.75), the play circle has radius 157.5 and the ring circle radius 375, reaching the
        // sides of the top square.
        menuCircleArea = new Circle(menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getHeight() * .99f - menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getWidth() * .5f);
        // Each triangle joins the shared center to two corners of the top square (y from height -
        // width to height): exit uses the left corners, refresh the right, sound the bottom and
        // music the top, so together they cover the square around the center.
        menuExitArea = new Polygon(new float[]{
                menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getHeight() * .99f - menuButtonsBkg.getWidth() / 2f,
                0, menuButtonsBkg.getHeight(),
                0, menuButtonsBkg.getHeight() - menuButtonsBkg.getWidth()
        });
        menuRefreshArea = new Polygon(new float[]{
                menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getHeight() * .99f - menuButtonsBkg.getWidth() / 2f,
                menuButtonsBkg.getWidth(), menuButtonsBkg.getHeight(),
                menuButtonsBkg.getWidth(), menuButtonsBkg.getHeight() - menuButtonsBkg.getWidth()
        });
        menuSoundArea = new Polygon(new float[]{
                menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getHeight() * .99f - menuButtonsBkg.getWidth() / 2f,
                0, menuButtonsBkg.getHeight() - menuButtonsBkg.getWidth(),
                menuButtonsBkg.getWidth(), menuButtonsBkg.getHeight() - menuButtonsBkg.getWidth()
        });
        menuMusicArea = new Polygon(new float[]{
                menuButtonsBkg.getWidth() / 2f, menuButtonsBkg.getHeight() * .99f - menuButtonsBkg.getWidth() / 2f,
                0, menuButtonsBkg.getHeight(),
                menuButtonsBkg.getWidth(), menuButtonsBkg.getHeight()
        });

        // scene2d passes x and y to these callbacks in this image's local space, which is the
        // space the area shapes above are built in.
        menuButtonsBkg.addListener(new ClickListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                handleTouchDownOnMenu(x, y);
                // The super result tells the stage whether this listener takes the touch; only
                // then does it receive the drag and up events handled below.
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Pressed images are cleared before super.touchUp, which is where ClickListener
                // fires clicked, so the click action runs with the idle look already restored.
                handleTouchUpOnMenu(x, y);
                super.touchUp(event, x, y, pointer, button);
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // super runs first so ClickListener updates its own pressed and over tracking
                // before the highlights are recomputed.
                super.touchDragged(event, x, y, pointer);
                handleTouchDraggedOnMenu(x, y);
            }

            // Fires only for a touch that ClickListener counts as a click, one released while
            // still over the image.
            public void clicked(InputEvent event, float x, float y) {
                handleTouchClickOnMenu(x, y);
            }
        });

        // For a 750-wide background: bigger side 527.25, smaller side about 376.98 and positionAdj
        // 111.375. These values center the horizontal music and sound images and the vertical exit
        // and refresh images along their edges of the top square.
        float buttonBiggerSide = menuButtonsBkg.getWidth() * .703f;
        float buttonSmallerSide = buttonBiggerSide * .715f;
        float positionAdj = (menuButtonsBkg.getWidth() - buttonBiggerSide) / 2f;

        // Each music and sound control is a pair: an index-0 image shown according to the flag and
        // an index-1 image shown only while the zone is touched. All are non-touchable, so hits
        // fall through to menuButtonsBkg beneath.
        menuMusicOnBtnBkg = new Image(squareGameParam.texManager.matchMenuMusicOnBtnImgs.get(0));
        menuMusicOnBtnBkg.setSize(buttonBiggerSide, buttonSmallerSide);
        menuMusicOnBtnBkg.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - buttonSmallerSide);
        menuMusicOnBtnBkg.setTouchable(Touchable.disabled);
        menuMusicOnBtnBkg.setVisible(false);
        this.addActor(menuMusicOnBtnBkg);

        menuMusicOnBtn = new Image(squareGameParam.texManager.matchMenuMusicOnBtnImgs.get(1));
        menuMusicOnBtn.setSize(buttonBiggerSide, buttonSmallerSide);
        menuMusicOnBtn.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - buttonSmallerSide);
        menuMusicOnBtn.setTouchable(Touchable.disabled);
        menuMusicOnBtn.setVisible(false);
        this.addActor(menuMusicOnBtn);

        menuMusicOffBtnBkg = new Image(squareGameParam.texManager.matchMenuMusicOffBtnImgs.get(0));
        menuMusicOffBtnBkg.setSize(buttonBiggerSide, buttonSmallerSide);
        menuMusicOffBtnBkg.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - buttonSmallerSide);
        menuMusicOffBtnBkg.setTouchable(Touchable.disabled);
        menuMusicOffBtnBkg.setVisible(false);
        this.addActor(menuMusicOffBtnBkg);

        menuMusicOffBtn = new Image(squareGameParam.texManager.matchMenuMusicOffBtnImgs.get(1));
        menuMusicOffBtn.setSize(buttonBiggerSide, buttonSmallerSide);
        menuMusicOffBtn.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - buttonSmallerSide);
        menuMusicOffBtn.setTouchable(Touchable.disabled);
        menuMusicOffBtn.setVisible(false);
        this.addActor(menuMusicOffBtn);

        // Needs all four music images to exist, so it runs only after they are created.
        this.updateMusicBtnStatus();

        menuSoundOnBtnBkg = new Image(squareGameParam.texManager.matchMenuSoundOnBtnImgs.get(0));
        menuSoundOnBtnBkg.setSize(buttonBiggerSide, buttonSmallerSide);
        // Sound images sit at the bottom edge of the top square, one background width below its
        // top, opposite the music images at the top.
        menuSoundOnBtnBkg.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - menuButtonsBkg.getWidth());
        menuSoundOnBtnBkg.setTouchable(Touchable.disabled);
        menuSoundOnBtnBkg.setVisible(false);
        this.addActor(menuSoundOnBtnBkg);

        menuSoundOnBtn = new Image(squareGameParam.texManager.matchMenuSoundOnBtnImgs.get(1));
        menuSoundOnBtn.setSize(buttonBiggerSide, buttonSmallerSide);
        menuSoundOnBtn.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - menuButtonsBkg.getWidth());
        menuSoundOnBtn.setTouchable(Touchable.disabled);
        menuSoundOnBtn.setVisible(false);
        this.addActor(menuSoundOnBtn);

        menuSoundOffBtnBkg = new Image(squareGameParam.texManager.matchMenuSoundOffBtnImgs.get(0));
        menuSoundOffBtnBkg.setSize(buttonBiggerSide, buttonSmallerSide);
        menuSoundOffBtnBkg.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - menuButtonsBkg.getWidth());
        menuSoundOffBtnBkg.setTouchable(Touchable.disabled);
        menuSoundOffBtnBkg.setVisible(false);
        this.addActor(menuSoundOffBtnBkg);

        menuSoundOffBtn = new Image(squareGameParam.texManager.matchMenuSoundOffBtnImgs.get(1));
        menuSoundOffBtn.setSize(buttonBiggerSide, buttonSmallerSide);
        menuSoundOffBtn.setPosition(menuButtonsBkg.getX() + positionAdj, menuButtonsBkg.getTop() - menuButtonsBkg.getWidth());
        menuSoundOffBtn.setTouchable(Touchable.disabled);
        menuSoundOffBtn.setVisible(false);
        this.addActor(menuSoundOffBtn);

        this.updateSoundBtnStatus();

        // Exit and refresh swap the sides, smaller across and bigger down, to fit the left and
        // right triangles. Exit sits flush left and refresh flush right, and both stay hidden
        // except while pressed.
        menuExitBtn = new Image(squareGameParam.texManager.matchMenuPressedExitBtn);
        menuExitBtn.setSize(buttonSmallerSide, buttonBiggerSide);
        menuExitBtn.setPosition(menuButtonsBkg.getX(), menuButtonsBkg.getTop() - menuButtonsBkg.getWidth() + positionAdj);
        menuExitBtn.setTouchable(Touchable.disabled);
        menuExitBtn.setVisible(false);
        this.addActor(menuExitBtn);

        menuRefreshBtn = new Image(squareGameParam.texManager.matchMenuPressedRefreshBtn);
        menuRefreshBtn.setSize(buttonSmallerSide, buttonBiggerSide);
        menuRefreshBtn.setPosition(menuButtonsBkg.getRight() - menuRefreshBtn.getWidth(), menuButtonsBkg.getTop() - menuButtonsBkg.getWidth() + positionAdj);
        menuRefreshBtn.setTouchable(Touchable.disabled);
        menuRefreshBtn.setVisible(false);
        this.addActor(menuRefreshBtn);

        float playPositionFactor = .2865f;
        // Added after the pressed images, so it draws above them. Unlike them it starts visible
        // and is hidden while its circle is pressed.
        menuPlayBtn = new Image(squareGameParam.texManager.matchMenuPlayBtn);
        menuPlayBtn.setSize(menuButtonsBkg.getWidth() * .629f, menuButtonsBkg.getWidth() * .629f);
        menuPlayBtn.setPosition(menuButtonsBkg.getX() + menuButtonsBkg.getWidth() * playPositionFactor, menuButtonsBkg.getTop() - menuPlayBtn.getHeight() - menuButtonsBkg.getWidth() * playPositionFactor);
        menuPlayBtn.setTouchable(Touchable.disabled);
        this.addActor(menuPlayBtn);

        Label.LabelStyle labelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        optionsLbl = new Label(squareGame.translationManager.getOptionsString(), labelStyle);
        optionsLbl.setSize(menuButtonsBkg.getWidth() * .4f, menuButtonsBkg.getHeight() * .06f);
        // Centered horizontally and raised 9% of the background height from its bottom, in the
        // strip under the top square. Its size is set before the label is passed to
        // SquareUtil.forceFontScaleToRect.
        optionsLbl.setPosition(menuButtonsBkg.getX() + (menuButtonsBkg.getWidth() - optionsLbl.getWidth()) / 2f, menuButtonsBkg.getY() + menuButtonsBkg.getHeight() * .09f);
        optionsLbl.setAlignment(Align.center);
        this.addActor(optionsLbl);
        SquareUtil.forceFontScaleToRect(optionsLbl, parentScreenMatch.fontLayout);

        // Goes through the override, so the parent screen is notified once during construction as
        // well.
        this.setVisible(false);
    }

    /**
     * Every show or hide, whether from the close button, a play click or showMatchMenuPanel,
     * reaches the parent screen through this override.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        parentScreenMatch.onModalPanelVisibilityChanged();
    }

    public void showMatchMenuPanel() {
        this.setVisible(true);
    }

    /**
     * Writes the in-memory flag to preferences; callers flip the flag before calling.
     */
    private void readMusicFlagAndSaveToPrefs() {
        squareGame.prefsManager.setMusicOn(enableMusic);
    }

    private void readMusicPrefsAndSetToFlag() {
        enableMusic = squareGame.prefsManager.isMusicOn();
    }

    /**
     * Shows exactly one of the two index-0 images: the on image when the flag is true, the off
     * image otherwise.
     */
    private void updateMusicBtnStatus() {
        menuMusicOnBtnBkg.setVisible(enableMusic);
        menuMusicOffBtnBkg.setVisible(!enableMusic);
        menuMusicOffBtn.setVisible(false);
        menuMusicOffBtn.setVisible(false);
    }

    private void readSoundFlagAndSaveToPrefs() {
        squareGame.prefsManager.setSoundEffectsOn(enableSound);
    }

    private void readSoundPrefsAndSetToFlag() {
        enableSound = squareGame.prefsManager.isSoundEffectsOn();
    }

    /**
     * Same pattern as the music status: one of the two index-0 sound images is visible, chosen by
     * enableSound.
     */
    private void updateSoundBtnStatus() {
        menuSoundOnBtnBkg.setVisible(enableSound);
        menuSoundOffBtnBkg.setVisible(!enableSound);
        menuSoundOffBtn.setVisible(false);
        menuSoundOffBtn.setVisible(false);
    }

    /**
     * The play circle is tested first because it lies inside the ring and overlaps all four
     * triangles; a touch there only hides the play image. Triangle checks are separate ifs, so a
     * point on a shared edge can light two zones. Example with the 750-wide numbers: (375, 800) is
     * 234.25 above the center, outside the play circle but inside the ring, and falls only in the
     * music triangle.
     */
    private void handleTouchDownOnMenu(float x, float y) {
        if (playBtnArea.contains(x, y)) {
            menuPlayBtn.setVisible(false);
        } else if (menuCircleArea.contains(x, y)) {
            if (menuExitArea.contains(x, y)) {
                menuExitBtn.setVisible(true);
            }
            if (menuRefreshArea.contains(x, y)) {
                menuRefreshBtn.setVisible(true);
            }
            if (menuSoundArea.contains(x, y)) {
                this.setPressedSoundBtnVisible(true);
            }
            if (menuMusicArea.contains(x, y)) {
                this.setPressedMusicBtnVisible(true);
            }
        }
    }

    /**
     * Shows the pressed image for the current flag, or hides both. Release hides both before the
     * click flips the flag, so no pressed image is left showing the old state.
     */
    private void setPressedSoundBtnVisible(boolean visible) {
        if (visible) {
            if (enableSound) {
                menuSoundOnBtn.setVisible(true);
            } else {
                menuSoundOffBtn.setVisible(true);
            }
        } else {
            menuSoundOnBtn.setVisible(false);
            menuSoundOffBtn.setVisible(false);
        }
    }

    private void setPressedMusicBtnVisible(boolean visible) {
        if (visible) {
            if (enableMusic) {
                menuMusicOnBtn.setVisible(true);
            } else {
                menuMusicOffBtn.setVisible(true);
            }
        } else {
            menuMusicOnBtn.setVisible(false);
            menuMusicOffBtn.setVisible(false);
        }
    }

    /**
     * Ignores the release point and resets every pressed look, whichever zone the touch started or
     * ended in; the guards only skip redundant setVisible calls.
     */
    private void handleTouchUpOnMenu(float x, float y) {
        if (!menuPlayBtn.isVisible()) {
            menuPlayBtn.setVisible(true);
        }
        if (menuExitBtn.isVisible()) {
            menuExitBtn.setVisible(false);
        }
        if (menuRefreshBtn.isVisible()) {
            menuRefreshBtn.setVisible(false);
        }
        this.setPressedSoundBtnVisible(false);
        this.setPressedMusicBtnVisible(false);
    }

    /**
     * Recomputes all highlights from the current point on each move, so the pressed look follows
     * the finger between zones. Over the play circle only the play image is hidden and ring
     * highlights are cleared; outside the ring everything returns to idle.
     */
    private void handleTouchDraggedOnMenu(float x, float y) {
        if (playBtnArea.contains(x, y)) {
            menuPlayBtn.setVisible(false);
            menuExitBtn.setVisible(false);
            menuRefreshBtn.setVisible(false);
            this.setPressedSoundBtnVisible(false);
            this.setPressedMusicBtnVisible(false);
        } else {
            menuPlayBtn.setVisible(true);
            if (menuCircleArea.contains(x, y)) {
                if (menuExitArea.contains(x, y)) {
                    menuExitBtn.setVisible(true);
                } else {
                    menuExitBtn.setVisible(false);
                }
                if (menuRefreshArea.contains(x, y)) {
                    menuRefreshBtn.setVisible(true);
                } else {
                    menuRefreshBtn.setVisible(false);
                }
                if (menuSoundArea.contains(x, y)) {
                    this.setPressedSoundBtnVisible(true);
                } else {
                    this.setPressedSoundBtnVisible(false);
                }
                if (menuMusicArea.contains(x, y)) {
                    this.setPressedMusicBtnVisible(true);
                } else {
                    this.setPressedMusicBtnVisible(false);
                }
            } else {
                menuExitBtn.setVisible(false);
                menuRefreshBtn.setVisible(false);
                this.setPressedSoundBtnVisible(false);
                this.setPressedMusicBtnVisible(false);
            }
        }
    }

    /**
     * An else-if chain, unlike the press feedback, so a point on a shared triangle edge triggers
     * one action only, checked in the order exit, refresh, sound, music. A click on the background
     * outside the ring does nothing.
     */
    private void handleTouchClickOnMenu(float x, float y) {
        if (playBtnArea.contains(x, y)) {
            this.handleClickOnPlayBtn();
        } else if (menuCircleArea.contains(x, y)) {
            if (menuExitArea.contains(x, y)) {
                this.handleClickOnExitBtn();
            } else if (menuRefreshArea.contains(x, y)) {
                this.handleClickOnRefreshBtn();
            } else if (menuSoundArea.contains(x, y)) {
                this.handleClickOnSoundBtn();
            } else if (menuMusicArea.contains(x, y)) {
                this.handleClickOnMusicBtn();
            }
        }
    }

    private void handleClickOnPlayBtn() {
        squareGame.soundManager.playButtonSound();
        // Goes through the override, so the parent screen hears the panel closing.
        this.setVisible(false);
    }

    private void handleClickOnExitBtn() {
        squareGame.soundManager.playButtonSound();
        // The panel stays visible while the parent screen shows its own dialog.
        parentScreenMatch.showExitGameDialog();
    }

    private void handleClickOnRefreshBtn() {
        squareGame.soundManager.playButtonSound();
        parentScreenMatch.showRestartGameDialog();
    }

    /**
     * The click sound plays last, after the new flag is saved and the images are updated.
     */
    private void handleClickOnSoundBtn() {
        enableSound = !enableSound;
        this.readSoundFlagAndSaveToPrefs();
        this.updateSoundBtnStatus();
        squareGame.soundManager.playButtonSound();
    }

    /**
     * Here the click sound plays before the toggle. The music manager call comes last, after the
     * new value is stored in preferences.
     */
    private void handleClickOnMusicBtn() {
        squareGame.soundManager.playButtonSound();
        enableMusic = !enableMusic;
        this.readMusicFlagAndSaveToPrefs();
        this.updateMusicBtnStatus();
        squareGame.soundManager.readSoundPrefAndPauseOrResumeMusics();
    }

    /**
     * Child actors and hit shapes are built once in the constructor and never reassigned; the
     * touch handlers rely on all of them being set.
     */
    private Image fullScreenDarkBkg;
    private Button closeBtn;
    private Image menuButtonsBkg;
    private Circle playBtnArea;
    private Circle menuCircleArea;
    private Polygon menuExitArea;
    private Polygon menuRefreshArea;
    private Polygon menuSoundArea;
    private Polygon menuMusicArea;
    private Image menuMusicOnBtnBkg;
    private Image menuMusicOnBtn;
    private Image menuMusicOffBtnBkg;
    private Image menuMusicOffBtn;
    private Image menuSoundOnBtnBkg;
    private Image menuSoundOnBtn;
    private Image menuSoundOffBtnBkg;
    private Image menuSoundOffBtn;
    private Image menuExitBtn;
    private Image menuRefreshBtn;
    private Image menuPlayBtn;
    private Label optionsLbl;
}
