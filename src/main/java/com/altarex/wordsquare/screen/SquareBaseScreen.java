/*
 * Base class for the game's screens: it owns a main stage and a message stage, and wraps the
 * libGDX Screen callbacks in final methods that call subclass hooks. show() computes
 * screenSizeFactor before calling showInner, so subclass layout can scale by it. render() runs
 * renderInner on every frame and runs onScreenInitialized once, after the first frame. The class
 * also shows a lazily built, fading toast and tracks a single current dialog, which the rating
 * prompt uses. The last toast's time and text are static, so a toast shown shortly before a screen
 * switch is shown again on the next screen.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.others.SquareDefaultDialog;
import com.altarex.wordsquare.util.SquareConfigDebug;

public abstract class SquareBaseScreen implements Screen {
    protected final SquareGame squareGame;
    public final SquareScreenType screenType;
    /**
     * Stays 1 until show() sets it to min(height/800, width/480); for 720x1280 that is min(1.6,
     * 1.5) = 1.5.
     */
    public float screenSizeFactor = 1f;

    public final Stage mainStage;
    public final Stage messageStage;

    protected Group toastContainer;
    private Label toastLabel;
    /**
     * Static and so shared by every screen instance, which lets show() on a new screen repeat a
     * toast fired just before on another one.
     */
    private static long lastShownToastMs;
    private static String lastShownToastText;

    /**
     * Only one dialog is tracked; askForRatingIfApplicable closes it before it assigns a new one.
     */
    public SquareDefaultDialog currentShowingDialog = null;

    private boolean isScreenInitialized = false;
    /**
     * This class only sets the flag, in onModalPanelVisibilityChanged; reading and clearing it are
     * left to subclasses.
     */
    protected boolean isPendingModalPanelVisibilityCheck = false;

    public SquareBaseScreen(SquareGame squareGame, SquareScreenType screenType) {
        this.squareGame = squareGame;
        this.screenType = screenType;

        // Dialogs such as the rating prompt go on messageStage, while the toast goes on mainStage.
        mainStage = new Stage(new RottzScreenViewport());
        messageStage = new Stage(new RottzScreenViewport());

        mainStage.setDebugAll(false);
    }

    public abstract boolean onBackPressed();

    public boolean onMenuKeyPressed() {
        return false;
    }

    public abstract void showInner();

    public abstract void renderInner(float delta);

    /**
     * The vertical position is reset on every call, and the text and time are recorded for show().
     * The alpha sequence waits 0.5 s, fades in over 0.5 s, holds 1.5 s and fades out over 0.5 s,
     * so the whole toast takes 3 s.
     */
    public void showToast(String toastText) {
        createToastIfNeeded();

        // With no banner and a factor of 1.5, the toast sits at y = 45.
        toastContainer.setY(getBannerHeight() + 30f * screenSizeFactor);
        if (screenType == SquareScreenType.MAIN_MENU) {
            toastContainer.setY(getScreenHeight() / 2 - toastContainer.getHeight() * 2f);
        }
        toastLabel.setText(toastText);
        lastShownToastMs = System.currentTimeMillis();
        lastShownToastText = toastText;

        toastContainer.addAction(Actions.sequence(Actions.delay(0.5f), Actions.alpha(1f, 0.5f), Actions.delay(1.5f), Actions.alpha(0f, 0.5f)));
    }

    /**
     * Returns 0 here; screens with a banner override this so the toast is placed above it.
     */
    protected int getBannerHeight() {
        return 0;
    }

    /**
     * Runs only while toastContainer is null, so each screen builds its toast once, sized from the
     * stage width and screenSizeFactor at that moment.
     */
    private void createToastIfNeeded() {
        if (toastContainer == null) {
            float toastWidth = 0.8f * mainStage.getWidth();
            toastContainer = new Group();

            Image toastbkg = new Image(squareGame.texManager.commonToastBkg);
            toastbkg.setSize(toastWidth, 95f * screenSizeFactor);
            // The background is placed at x = width - 0.816 * width; for a width of 480 that is
            // 88.3, which leaves a 7.7-unit gap on the right.
            toastbkg.setPosition(mainStage.getWidth() - toastWidth * 1.02f, 0f);

            toastContainer.setSize(mainStage.getWidth(), toastbkg.getHeight());
            toastContainer.addActor(toastbkg);

            Image toastGirl = new Image(squareGame.texManager.commonToastGirl);
            // The figure is 20% taller than the background and centred on it, so it overhangs by
            // 10% at the top and at the bottom.
            toastGirl.setSize(1.048f * toastbkg.getHeight() * 1.2f, toastbkg.getHeight() * 1.2f);
            toastGirl.setPosition(10f * screenSizeFactor, (toastbkg.getHeight() - toastGirl.getHeight()) / 2f);
            toastContainer.addActor(toastGirl);


            Image toastMsgIcon = new Image(squareGame.texManager.commonToastMsgIcon);
            toastMsgIcon.setSize(toastbkg.getHeight() * 0.75f, toastbkg.getHeight() * 0.75f);
            // The icon's top lands at the background top plus 60% of the icon's height, so it
            // pokes above the toast.
            toastMsgIcon.setPosition(mainStage.getWidth() - toastMsgIcon.getWidth() * 1.05f, toastbkg.getTop() - toastMsgIcon.getHeight() * 0.4f);
            toastContainer.addActor(toastMsgIcon);

            toastContainer.setPosition(0f, 20f);
            mainStage.addActor(toastContainer);
            // The high z-index keeps the toast above the actors that the screen added earlier.
            toastContainer.setZIndex(98);

            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = squareGame.texManager.fontOpenSansLight;
            labelStyle.fontColor = Color.WHITE;

            toastLabel = new Label("", labelStyle);
            toastLabel.setAlignment(Align.left);
            toastLabel.setFontScale(0.55f * screenSizeFactor);
            toastLabel.setWrap(true);
            // The label spans the gap between the figure and the icon, but it starts 15 scaled
            // units to the right of the figure, so its right end runs that far under the icon.
            toastLabel.setSize(toastMsgIcon.getX() - toastGirl.getRight(), toastbkg.getHeight() * 0.98f);
            toastLabel.setPosition(toastGirl.getRight() + 15f * screenSizeFactor, toastbkg.getY());
            toastContainer.addActor(toastLabel);

            // The toast starts fully transparent and untouchable, so it stays invisible until the
            // alpha actions run and never catches input.
            toastContainer.setColor(1f, 1f, 1f, 0f);
            toastContainer.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Returns true only when a visible dialog was hidden and removed; a tracked dialog that is
     * invisible stays referenced and the method returns false.
     */
    public boolean closeShowingDialogfIfOpen() {
        boolean closed = false;
        if (currentShowingDialog != null) {
            if (currentShowingDialog.isVisible()) {
                currentShowingDialog.hide();
                currentShowingDialog.setVisible(false);
                currentShowingDialog.remove();
                currentShowingDialog = null;
                closed = true;
            }
        }
        return closed;
    }

    @Override
    public final void show() {
        // The factor is set before showInner so subclass layout can already use it.
        screenSizeFactor = Math.min(getScreenHeight() / 800f, getScreenWidth() / 480f);
        showInner();

        mainStage.setDebugAll(false);

        //if a toast was shown within the last 2 seconds, show it again on this screen
        if (lastShownToastMs + 2000 > System.currentTimeMillis() && lastShownToastText != null && lastShownToastText.length() > 0) {
            showToast(lastShownToastText);
        }

        sendAnalyticsScreen();
    }

    public abstract void sendAnalyticsScreen();

    @Override
    public final void render(float deltaTime) {
        renderInner(deltaTime);
        // The flag makes onScreenInitialized run once per screen instance, after the first
        // renderInner call.
        if (!isScreenInitialized) {
            isScreenInitialized = true;
            onScreenInitialized();
        }
    }

    public abstract void onScreenInitialized();

    public float getScreenHeight() {
        // The size is cached in SquareGame on the first read while the stored value is 0; later
        // calls return the cached value even if the stage is resized.
        if (squareGame.getGameScreenHeight() == 0) {
            squareGame.setScreenHeight(mainStage.getHeight());
        }
        return squareGame.getGameScreenHeight();
    }

    public float getScreenWidth() {
        if (squareGame.getGameScreenWidth() == 0) {
            squareGame.setScreenWidth(mainStage.getWidth());
        }
        return squareGame.getGameScreenWidth();
    }

    public void clickCardPackExitBtn() {
    }

    public abstract void onIapPurchaseUpdated();

    /**
     * The first matching branch decides: a debug flag forces the prompt; otherwise it is blocked
     * if rating is finished, if no match ended within 2 minutes, or if fewer than 3 matches were
     * finished; only after all these checks is the remind-later delay applied.
     */
    public boolean isAskForRatingPending() {
        boolean pending = true;

        if (SquareConfigDebug.is_DEBUG_FORCE_SHOW_RATING()) {
            //do nothing to force show
        } else if (squareGame.prefsManager.isRatingFinished()) {
            //already rated, don't show
            pending = false;
        } else if (squareGame.lastFinishedMatchMs + 2 * 60 * 1000 < System.currentTimeMillis()) {
            //hasn't played during last 2 minutes
            pending = false;
        } else if (squareGame.prefsManager.getNumberOfMatchesFinished() < 3) {
            //hasn't played at least 3 times
            pending = false;
        } else {
            // 99 h is 356,400,000 ms, which fits in an int before widening; after more than two
            // "remind later" requests it doubles to 198 h.
            long delayForRemindMeLaterMs = 99 * 3600 * 1000;
            if (squareGame.prefsManager.getRemindMeLaterCount() > 2) {
                //requested to be asked later at least 3 times, increase time to re-ask
                delayForRemindMeLaterMs *= 2;
            }
            //check if user requested to be remind later, and enough time has passed to ask again
            long lastRemindMeLaterMs = squareGame.prefsManager.getRateLastRemindMeLater();
            // The prompt stays blocked until the delay has passed since the last "remind later"
            // request.
            if (lastRemindMeLaterMs + delayForRemindMeLaterMs > System.currentTimeMillis()) {
                pending = false;
            }
        }
        return pending;
    }

    public boolean hasShowingDialog() {
        return currentShowingDialog != null && currentShowingDialog.isVisible();
    }

    /**
     * Returns whether the prompt was shown; it replaces any open dialog and puts the new one on
     * messageStage.
     */
    public boolean askForRatingIfApplicable() {
        boolean shown;

        if (!isAskForRatingPending()) {
            shown = false;
        } else {
            closeShowingDialogfIfOpen();
            currentShowingDialog = new SquareDefaultDialog(squareGame, squareGame.translationManager.getRateGameTitle(), squareGame.translationManager.getRateGameText()).addRateButtons(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    squareGame.soundManager.playButtonSound();
                    closeShowingDialogfIfOpen();
                    // Each button first closes the dialog, then hands the SquareGame callback to
                    // runtimeManager to run on the main thread, instead of calling it inside the
                    // click handler.
                    squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            squareGame.userAcceptedToRate();
                        }
                    });
                }
            }, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    squareGame.soundManager.playButtonSound();
                    closeShowingDialogfIfOpen();
                    squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            squareGame.userAskedToRemindLaterRate();
                        }
                    });
                }
            }).show(messageStage);
            shown = true;
        }
        return shown;
    }

    /**
     * Only raises the flag; subclasses act on it.
     */
    public void onModalPanelVisibilityChanged() {
        isPendingModalPanelVisibilityCheck = true;
    }
}
