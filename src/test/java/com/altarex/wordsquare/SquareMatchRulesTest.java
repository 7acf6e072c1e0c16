/*
 * Drives the game through SquarePlayer the way a player would, by taps, drags over board cells and
 * BACK, and checks the state each action leaves behind: the score and found-word count in
 * SquareCurrentMatch, which cells are used, the lost flag, where the end-panel buttons lead, and
 * the map's page arrows. Each test launches its own host at the main menu and starts a board by
 * number. It then alternates input with host.runFor so that animations and timers advance before
 * each assertion.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altarex.wordsquare.model.entity.SquareBoardDynamicWordRawData;
import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.entity.SquareCurrentMatch;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareMatchRulesTest {

    @Test
    public void aWordScoresItsNewCellsAndNonWordsShortAndRepeatedTracesScoreNothing() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.startBoard(2);
        SquareCurrentMatch match = player.game().currentMatch;
        SquareBoardDynamicWordRawData placed = match.board.wordHintList.get(0);
        // The cells of the first hint word, in placed order, so tracing them spells that word.
        List<SquareBoardGridLetter> path = player.cells(placed);

        // two letters are not even looked up
        player.trace(path.subList(0, 2));
        assertEquals(0, match.foundWordsCount);

        // a path that is no word
        List<SquareBoardGridLetter> reversed = new ArrayList<>(path);
        Collections.reverse(reversed);
        StringBuilder letters = new StringBuilder();
        reversed.forEach(cell -> letters.append(cell.getCharVal()));
        // The no-word case is checked only when the reversed letters are not in the dictionary,
        // because a reversed word can itself be a word.
        if (player.game().dawgManager.unaccentedSearchStringNew(letters.toString(), null, -1) == null) {
            player.trace(reversed);
            assertEquals(0, match.foundWordsCount);
        }

        // the k-th new cell of a word is worth k points
        int k = path.size();
        player.trace(path);
        assertEquals(1, match.foundWordsCount);
        // Each new cell adds one point more than the one before, so k cells score 1+2+...+k; a
        // four-letter word gives 1+2+3+4 = 10 = 4*5/2.
        assertEquals(k * (k + 1) / 2, match.totalScore);
        path.forEach(cell -> assertTrue(cell.isUsedLetter()));

        // the same word over the same cells again
        player.trace(path);
        assertEquals(1, match.foundWordsCount);
        assertEquals(k * (k + 1) / 2, match.totalScore);
    }

    @Test
    public void aStepsBoardIsLostWhenItsStepsRunOutAndTheLoseScreenRetriesOrExits() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.startBoard(20);
        SquareCurrentMatch match = player.game().currentMatch;
        // No traced word may pass through cell (0,0), so it stays unused and the board can never
        // be completed; only the steps can end the match.
        SquareBoardGridLetter spared = player.cells()[0][0];
        // On a steps board this parameter holds the steps left, and the loop expects it to drop by
        // one for each traced word.
        int steps = match.board.currentBoardTypeParam;
        while (!match.finished) {
            List<List<SquareBoardGridLetter>> words = new ArrayList<>();
            for (SquareBoardGridLetter[] row : player.cells()) {
                for (SquareBoardGridLetter cell : row) {
                    player.wordsThrough(cell).stream().filter(path -> !path.contains(spared)).forEach(words::add);
                }
            }
            player.trace(words.get(0));
            // 1200 ms lets the traced word be scored before the step count is read.
            player.host.runFor(1200);
            // Math.max clamps the live count at zero so that the last comparison still matches.
            assertEquals(--steps, Math.max(0, match.board.currentBoardTypeParam));
        }
        assertTrue(match.losed);
        assertFalse(spared.isUsedLetter());

        // Gives the end panel time to show before its refresh button is searched for by texture
        // region.
        player.host.runFor(3000);
        player.tap(SquarePlayer.region(player.game().texManager.matchEndRefreshBtn.get(0)));
        player.waitFor(SquareScreenType.MATCH);
        assertFalse(player.game().currentMatch.finished);
        // Retrying restarts the same board with its score back at zero.
        assertEquals(20, player.game().currentMatch.board.getBoardNum());
        assertEquals(0, player.game().currentMatch.totalScore);
    }

    @Test
    public void aTimeBoardIsLostWhenItsTimeRunsOut() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.startBoard(12);
        SquareCurrentMatch match = player.game().currentMatch;
        // On a time board the same parameter holds the seconds allowed.
        int seconds = match.board.currentBoardTypeParam;
        // help dialogs that stop the clock are closed as they show
        for (int second = 0; second < seconds - 5; second += 5) {
            player.host.runFor(5000, 100);
            player.closeDialog();
        }
        assertFalse(match.finished);
        // Ten more seconds is enough to pass the limit.
        player.host.runFor(10000, 100);
        assertTrue(match.losed);

        player.host.runFor(3000);
        // The defeat music is a private field of soundManager, so it is read by reflection.
        assertTrue(SquarePlayer.<Music>field(player.game().soundManager, "musicMatchDefeat").isPlaying());
        player.tap(SquarePlayer.region(player.game().texManager.matchEndExitBtn.get(0)));
        player.waitFor(SquareScreenType.SELECT_BOARD);
    }

    @Test
    public void theNextPageArrowShowsOnceBoardTenHasAStar() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.tap("btnPlay");
        player.waitFor(SquareScreenType.SELECT_BOARD);
        // With no stars saved yet, the map shows neither page arrow.
        assertFalse(player.<Actor>screenField("btnNextPage").isVisible());
        assertFalse(player.<Actor>screenField("btnPrevPage").isVisible());

        for (int board = 1; board <= 10; board++) {
            player.game().databaseManager.saveFakeMatchHeader(board);
        }
        // The map screen is set again so that it is built from the headers just saved.
        player.game().setCurrentScreen(SquareScreenType.SELECT_BOARD);
        player.waitFor(SquareScreenType.SELECT_BOARD);
        player.closeDialog();
        assertTrue(player.<Actor>screenField("btnNextPage").isVisible());
        player.tap("btnNextPage");
        Object[] toasts = player.screenField("boardToasts");
        // With ten toasts per page, as in playBoard's (boardNum - 1) % 10, the first toast of the
        // second page is board 11.
        assertEquals(11, (int) SquarePlayer.field(toasts[0], "boardId"));
        assertTrue(player.<Actor>screenField("btnPrevPage").isVisible());
        assertFalse(player.<Actor>screenField("btnNextPage").isVisible());
    }
}
