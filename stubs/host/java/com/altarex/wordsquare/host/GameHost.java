// Host stand-in for the device's GL thread and input: it gives the game a GPU stand-in and a
// surface, runs its frames, and delivers taps, drags and the BACK key to the window as a device
// does. The start and the tests drive the app through it.
package com.altarex.wordsquare.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.altarex.wordsquare.SquareAndroidActivity;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public class GameHost {

    public static final long FRAME_MS = 16;

    public final ActivityController<SquareAndroidActivity> controller;
    public final SquareAndroidActivity activity;
    private final GL20 gl = StandInGL.create();
    private AndroidGraphics graphics;
    private long downTime;

    private GameHost(ActivityController<SquareAndroidActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    // the game's server, started once, on this machine
    public static StandInGameServer gameServer;

    public static GameHost launch() {
        return launch(new StandInBillingService());
    }

    /**
     * Offers the services the game uses, builds the activity through create, start and resume,
     * then gives the game its surface.
     */
    public static GameHost launch(StandInBillingService store) {
        // the device's clock shows today's date, as the game's dates do
        SystemClock.setCurrentTimeMillis(Math.max(Instant.now().toEpochMilli(), System.currentTimeMillis()));
        // the device's media player: every sound file plays, silently, for an hour
        ShadowMediaPlayer.setMediaInfoProvider((DataSource dataSource) -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
        offerBillingService(store);
        startGameServer();
        GameHost host = new GameHost(Robolectric.buildActivity(SquareAndroidActivity.class).setup());
        host.graphics = (AndroidGraphics) host.activity.getGraphics();
        host.graphics.setGL20(host.gl);
        View view = host.graphics.getView();
        int width = view.getWidth() > 0 ? view.getWidth() : host.activity.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : host.activity.getResources().getDisplayMetrics().heightPixels;
        host.graphics.onSurfaceChanged((GL10) host.gl, width, height);
        return host;
    }

    /**
     * Google Play's billing service, offered as the device offers it, and Google Play as the
     * app's installer.
     */
    private static void offerBillingService(StandInBillingService store) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(component);
        packageManager.addIntentFilterForService(component, new IntentFilter(bindIntent.getAction()));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, store);
    }

    private static void startGameServer() {
        if (gameServer == null) {
            try {
                gameServer = new StandInGameServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("wordsquare.api.url", gameServer.url());
        }
        gameServer.received.clear();
    }

    public SquareGame game() {
        return activity.squareGame;
    }

    public SquareBaseScreen screen() {
        return (SquareBaseScreen) game().getScreen();
    }

    public SquareScreenType screenType() {
        return screen() == null ? null : screen().screenType;
    }

    /**
     * One frame: the clock moves on, the main thread runs what is due, then the game renders.
     */
    public void frame() {
        frame(FRAME_MS);
    }

    public void frame(long frameMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMs));
        graphics.onDrawFrame((GL10) gl);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    public void runFor(long millis) {
        frames((int) (millis / FRAME_MS) + 1);
    }

    // a long stretch of time in longer frames
    public void runFor(long millis, long frameMs) {
        for (long ms = 0; ms <= millis; ms += frameMs) {
            frame(frameMs);
        }
    }

    /**
     * Runs frames until the condition holds; fails after maxMillis of game time.
     */
    public void runUntil(String what, long maxMillis, BooleanSupplier condition) {
        for (long ms = 0; !condition.getAsBoolean(); ms += FRAME_MS) {
            if (ms > maxMillis) {
                throw new AssertionError("timed out waiting for " + what);
            }
            frame();
        }
    }

    // a touch at window coordinates, y growing downward
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    // the window coordinates of the middle of an actor on its stage
    public Vector2 windowPoint(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    public void tap(Actor actor) {
        Vector2 point = windowPoint(actor);
        tap(point.x, point.y);
    }

    public void back() {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    /**
     * Runs a lifecycle step that waits for the GL thread, such as pause or destroy, while frames
     * keep coming from another thread as on a device.
     */
    public void whileRendering(Runnable lifecycleStep) {
        AtomicBoolean stepDone = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!stepDone.get()) {
                graphics.onDrawFrame((GL10) gl);
                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(FRAME_MS));
            }
        });
        glThread.start();
        try {
            lifecycleStep.run();
        } finally {
            stepDone.set(true);
            try {
                glThread.join();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
