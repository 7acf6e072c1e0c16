/*
 * Checks match features reached through the running game. They cover challenges from listing to
 * reward and the map icon, the match menu's round buttons, and the rating prompt with its link to
 * the store. They also cover screen events, remote parameters and handled errors, each read back
 * from the platform log under its service's tag. music reads a named track field of the sound
 * manager, so the tests can check which music is playing.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.altarex.wordsquare.model.entity.SquareCurrentMatch;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SquareMatchExtrasTest {

    private static Music music(SquarePlayer player, String name) {
        return SquarePlayer.field(player.game().soundManager, name);
    }

    @Test
    public void challengesAreListedSolvedRewardedAndCounted() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        SquareGame game = player.game();
        // Boards 1 to 7 are marked played so that board 8, which has one challenge, can be
        // started.
        for (int board = 1; board <= 7; board++) {
            game.databaseManager.saveFakeMatchHeader(board);
        }
        player.startBoard(8);
        assertEquals(1, game.currentMatch.board.challengeList.length);
        String question = game.currentMatch.board.challengeList[0].challengeQuestion;

        player.tap((Actor) player.screenField("topBoardChallengeIcon"));
        // Tapping the challenge icon must bring up a label that contains the challenge question.
        assertNotNull(player.find(actor -> actor instanceof Label && ((Label) actor).getText().toString().contains(question)));
        player.tap(SquarePlayer.<Actor>field(player.match().panelMatchChallenge, "closeBtn"));

        player.winBoard();
        assertTrue(game.currentMatch.board.isSolvedChallenge[0]);
        assertTrue(music(player, "musicMatchVictory").isPlaying());
        player.host.runUntil("the end panel", 10000, () -> player.match().panelMatchEnd != null && player.match().panelMatchEnd.isVisible());
        player.host.runFor(3000);
        // After the win, the end panel must hold the extra card given for the solved challenge,
        // and the prefs must count one completed challenge in world 1.
        assertNotNull(SquarePlayer.field(player.match().panelMatchEnd, "challengeExtraCard"));
        assertTrue(game.prefsManager.hasCompletedChallenge(1, 8, game.getSelectedLangType()));
        assertEquals(1, game.prefsManager.getNumberOfCompletedChallenges(1));

        player.nextToMap();
        Object[] toasts = player.screenField("boardToasts");
        // toasts[7] is board 8's toast, since the index is the board number minus one, as
        // toasts[1] is board 2 in the map test.
        assertTrue(SquarePlayer.<Actor>field(toasts[7], "completedBoardChallengeIcon").isVisible());
        player.startBoard(8);
        // Once solved, a challenge is no longer offered: board 8 now starts with none.
        assertEquals(0, game.currentMatch.board.challengeList.length);
    }

    @Test
    public void theMatchMenuContinuesSwitchesSoundAndMusicRestartsAndExits() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        SquareGame game = player.game();
        assertTrue(music(player, "musicMainMenu").isPlaying());
        player.playBoard(1);
        SquareMapAndMatchTest.skipTutorial(player);
        assertFalse(music(player, "musicMainMenu").isPlaying());
        // musicMatch holds several tracks, so the one playing is found; turning music off is then
        // checked on that track.
        Music[] matchMusic = SquarePlayer.field(game.soundManager, "musicMatch");
        Music playing = null;
        for (Music track : matchMusic) {
            if (track.isPlaying()) {
                playing = track;
            }
        }
        assertNotNull(playing);

        Actor panel = player.screenField("panelMatchMenu");
        Actor round = SquarePlayer.field(panel, "menuButtonsBkg");
        float w = round.getWidth();
        // The menu buttons sit on a round background, and taps are placed by fractions of its
        // width w around a centre at w/2 and 99% of its height minus w/2. Example with w = 200 and
        // height 400: continue at (100, 296), sound at y 226, music at y 366, restart at x 170,
        // exit at x 30.
        float centreY = round.getHeight() * .99f - w / 2f;

        player.tap((Actor) player.screenField("btnMenu"));
        assertTrue(panel.isVisible());
        player.tap(round, w / 2f, centreY);
        assertFalse(panel.isVisible());

        player.tap((Actor) player.screenField("btnMenu"));
        player.tap(round, w / 2f, centreY - .35f * w);
        assertFalse(game.prefsManager.isSoundEffectsOn());
        player.tap(round, w / 2f, centreY + .35f * w);
        assertFalse(game.prefsManager.isMusicOn());
        assertFalse(playing.isPlaying());

        SquareCurrentMatch before = game.currentMatch;
        // Restart asks for confirmation; yes builds a new match object on the same board 1.
        player.tap(round, w * .85f, centreY);
        player.tap(SquarePlayer.text(game.translationManager.getYesBtnText()));
        player.waitFor(SquareScreenType.MATCH);
        SquareMapAndMatchTest.skipTutorial(player);
        assertNotSame(before, game.currentMatch);
        assertEquals(1, game.currentMatch.board.getBoardNum());

        player.tap((Actor) player.screenField("btnMenu"));
        // The menu panel is fetched again after the restart, while the old w and centreY are
        // reused, so the new background is taken to have the same size.
        player.tap(SquarePlayer.<Actor>field(player.screenField("panelMatchMenu"), "menuButtonsBkg"), w * .15f, centreY);
        player.tap(SquarePlayer.text(game.translationManager.getYesBtnText()));
        player.waitFor(SquareScreenType.SELECT_BOARD);
    }

    @Test
    public void theMapAsksForARatingAfterThreeWinsAndRatingOpensTheStore() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        SquareGame game = player.game();
        // A store activity is registered for the market intent of the game's package, so starting
        // that intent resolves and can be read back from the activity.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.runtimeManager.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(player.host.activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);

        // Three wins, each followed by a return to the map, bring up the rating prompt, which is
        // recognised by its not-now button.
        for (int win = 1; win <= 3; win++) {
            player.startBoard(2);
            player.winBoard();
            player.nextToMap();
        }
        assertNotNull(player.find(SquarePlayer.text(game.translationManager.getNotNowBtnText())));
        player.tap(SquarePlayer.text(game.translationManager.getNotNowBtnText()));

        // later: not asked again before its delay
        player.startBoard(2);
        player.winBoard();
        player.nextToMap();
        assertEquals(null, player.find(SquarePlayer.text(game.translationManager.getNotNowBtnText())));

        // a hundred hours later
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 100 * 3600 * 1000L);
        player.startBoard(2);
        player.winBoard();
        player.nextToMap();
        player.tap(SquarePlayer.text(game.translationManager.getGoToStoreBtnText()));
        player.host.runFor(1000);
        // The next started activity must carry the store link, and the rating must then count as
        // finished.
        Intent started = shadowOf(player.host.activity).getNextStartedActivity();
        assertEquals(store.getData(), started.getData());
        assertTrue(game.prefsManager.isRatingFinished());
    }

    @Test
    public void screenEventsRemoteParamsAndHandledErrorsReachTheirServices() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.startBoard(2);
        // The three screens visited must each appear among the events logged under the analytics
        // tag.
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        for (String screen : new String[] {"SCREEN_MAIN_MENU", "SCREEN_SELECT_BOARD", "SCREEN_MATCH"}) {
            assertTrue(screen, events.contains(screen));
        }
        assertTrue(ShadowLog.getLogsForTag("FirebaseRemoteConfig").toString().contains("activated"));

        // the player database can't be read: the error is handled and reported
        assertTrue(player.game().runtimeManager.getDatabaseFile("wordsquaredyn").delete());
        assertTrue(player.game().runtimeManager.getDatabaseFile("wordsquaredyn").mkdir());
        player.game().databaseManager.getDynBoardHeaderBySeqNum(1, 1, player.game().getSelectedLangType());
        assertFalse(ShadowLog.getLogsForTag("FirebaseCrash").isEmpty());
    }
}
