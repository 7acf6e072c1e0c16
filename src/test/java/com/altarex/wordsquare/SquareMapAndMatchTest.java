/*
 * Exercises the main menu's language arrows, the board map's layout and toasts, and the flow that
 * follows winning a board. That flow covers the saved best score, a single report to the game
 * server, the daily card pack and the unlocking of the next board. Both tests start from
 * toMainMenu and act through SquarePlayer taps and waits, checking prefs, database headers and the
 * server's received commands after each step. skipTutorial is shared with SquareMatchExtrasTest to
 * get past the tutorial after board 1 starts.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.host.StandInGameServer;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicWordRawData;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareMatchTutorialStateType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.selboard.SquareMapBuild;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareMapAndMatchTest {

    /**
     * A board toast counts as locked when its bkgImageLocked image is visible.
     */
    private static boolean isLocked(Object toast) {
        return SquarePlayer.<Actor>field(toast, "bkgImageLocked").isVisible();
    }

    @Test
    public void languageArrowsCycleTheEnabledLanguagesAndTheMapFollows() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        SquareGame game = player.game();
        // English is set in the prefs and the main menu is shown again, so the arrow cycle starts
        // from a known language.
        game.prefsManager.setLastSelectedLanguage(SquareLanguageType.EN);
        player.game().setCurrentScreen(SquareScreenType.MAIN_MENU);
        player.waitFor(SquareScreenType.MAIN_MENU);

        // From EN, the next arrow goes to PT, FR and ES, then wraps back to EN. The translated
        // play text must be found after each tap, showing the menu was rebuilt in that language.
        for (SquareLanguageType expected : List.of(SquareLanguageType.PT, SquareLanguageType.FR, SquareLanguageType.ES, SquareLanguageType.EN)) {
            player.tap("btnNextLang");
            player.waitFor(SquareScreenType.MAIN_MENU);
            assertEquals(expected, game.getSelectedLangType());
            assertEquals(expected, game.prefsManager.getLastSelectedLanguage());
            assertNotNull(player.find(SquarePlayer.text(game.translationManager.getPlayBtnText())));
        }
        // From EN, the previous arrow wraps to ES, the last language in the cycle.
        player.tap("btnPrevLang");
        player.waitFor(SquareScreenType.MAIN_MENU);
        assertEquals(SquareLanguageType.ES, game.getSelectedLangType());

        player.tap(SquarePlayer.text(game.translationManager.getPlayBtnText()));
        player.waitFor(SquareScreenType.SELECT_BOARD);
        // Opening the map loads the dictionary of the selected language, so an accented Spanish
        // word is found.
        assertEquals(SquareLanguageType.ES, game.dawgManager.loadedLanguageType);
        assertEquals("NIÑO", game.dawgManager.unaccentedSearchStringNew("NINO", null, -1));

        // the map's buildings stand once each on the background stage, which takes no touches
        for (Actor actor : player.<Stage>screenField("mainStage").getActors()) {
            assertFalse(actor instanceof SquareMapBuild);
        }
        int builds = 0;
        for (Actor actor : player.<Stage>screenField("bkgStage").getActors()) {
            builds += actor instanceof SquareMapBuild ? 1 : 0;
        }
        // The count on bkgStage must equal the length of the mapBuilds array, so no building is
        // missing or added twice.
        assertEquals(player.<Object[]>screenField("mapBuilds").length, builds);

        // a toast shown as the screen changes shows again on the next one
        String toast = game.translationManager.getLoadingMatchErrorToastText();
        // The toast is shown and back is tapped at once, so the screen change happens while the
        // toast is up.
        game.showToast(toast);
        player.tap(SquarePlayer.text(game.translationManager.getBackBtnText()));
        player.waitFor(SquareScreenType.MAIN_MENU);
        Label toastLabel = player.screenField("toastLabel");
        assertNotNull(toastLabel);
        assertEquals(toast, toastLabel.getText().toString());
    }

    @Test
    public void aWinUnlocksTheNextBoardAndOnlyTheFirstWinIsReported() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        SquareGame game = player.game();
        player.tap("btnPlay");
        player.waitFor(SquareScreenType.SELECT_BOARD);
        Object[] toasts = player.screenField("boardToasts");
        // On a fresh game, only the first board's toast is open.
        assertFalse(isLocked(toasts[0]));
        assertTrue(isLocked(toasts[1]));

        player.playBoard(1);
        skipTutorial(player);
        player.winBoard();
        // The score is read right after the win; the four seconds that follow let it be saved
        // under world 1, board 1 and the current language.
        int score = game.currentMatch.totalScore;
        assertTrue(game.currentMatch.finishedStars >= 1);
        player.host.runFor(4000);
        assertEquals(score, game.databaseManager.getDynBoardHeaderBySeqNum(1, 1, game.getSelectedLangType()).bestScore);

        // Exactly one command must arrive. The last check of the test reuses this count to show
        // that the replay sent nothing.
        player.host.runUntil("the server's answer", 5000, () -> GameHost.gameServer.received.size() == 1);
        StandInGameServer.Command sent = GameHost.gameServer.received.get(0);
        assertEquals("CmdSquareBoardFinished", sent.name);
        assertEquals(1, sent.params.getInt("worldId"));
        assertEquals(1, sent.params.getInt("boardNum"));
        assertEquals(score, sent.params.getInt("totalScore"));
        assertEquals(game.currentMatch.finishedTimeSeconds, sent.params.getInt("secondsTook"));
        assertEquals("ANDROID_STORE_GOOGLE_PLAY", sent.params.getString("appStoreName"));
        assertEquals(game.prefsManager.getDevId(), sent.params.getString("devId"));

        // Next: the first win of the day opens the daily pack, which adds its three cards (a gem
        // card gives a gem)
        int cards = game.cardDeck.getDeckCount() + game.gemManager.getCountOfGems();
        player.tap(SquarePlayer.text(game.translationManager.getNextBtnText()));
        Actor pack = player.screenField("cardPackPanel");
        assertTrue(pack.isVisible());
        assertEquals(cards + 3, game.cardDeck.getDeckCount() + game.gemManager.getCountOfGems());
        player.tap(SquarePlayer.text(game.translationManager.getSkipBtnText()));
        player.waitFor(SquareScreenType.SELECT_BOARD);
        player.host.runFor(4000);
        toasts = player.screenField("boardToasts");
        assertFalse(isLocked(toasts[1]));
        // girlBoardNumPos must read 2 once the win has unlocked board 2.
        assertEquals(2, (int) player.screenField("girlBoardNumPos"));

        // pausing during a replay saves the match without losing the board's best score
        player.playBoard(1);
        SquareBoardDynamicWordRawData first = game.currentMatch.board.wordHintList.get(0);
        player.trace(player.cells(first));
        // Pausing inside a render call saves the unfinished replay. The header must still hold the
        // first win's score, and the current board must stay 2.
        player.host.whileRendering(() -> player.host.controller.pause());
        assertEquals(score, game.databaseManager.getDynBoardHeaderBySeqNum(1, 1, game.getSelectedLangType()).bestScore);
        assertEquals(2, game.databaseManager.getCurrentBoardNum());
        // The game is resumed so the replay can be won.
        player.host.controller.resume();

        // a replay of the won board is not reported again
        player.winBoard();
        player.host.runFor(3000);
        assertEquals(1, GameHost.gameServer.received.size());
    }

    /**
     * Presses back every 300 ms of game time until the screen has no tutorialHandler or its state
     * is FINISHED. On a match without a tutorial, it returns at once.
     */
    static void skipTutorial(SquarePlayer player) {
        while (player.screenField("tutorialHandler") != null
                && SquarePlayer.field(player.screenField("tutorialHandler"), "tutorialState") != SquareMatchTutorialStateType.FINISHED) {
            player.host.back();
            player.host.runFor(300);
        }
    }
}
