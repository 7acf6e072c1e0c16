/*
 * Plays board 1's tutorial in four languages, one after another, checking each tutorial state
 * along the way: the opening panel, the word to select after BACK, a refused off-script trace, the
 * accepted trace, the score panel, the final message and FINISHED. Between languages the test
 * leaves the board, goes through the map back to the main menu and taps btnNextLang, which must
 * select the next language in the list. After the last language it wins board 1 again and checks
 * that replaying the board builds no tutorial handler.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareMatchTutorialStateType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.util.SquareConfigConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareTutorialTest {

    /**
     * The state is read by field name from the current screen's tutorialHandler, so these strings
     * must match those fields.
     */
    private static SquareMatchTutorialStateType state(SquarePlayer player) {
        return SquarePlayer.field(player.screenField("tutorialHandler"), "tutorialState");
    }

    @Test
    public void boardOneTeachesItsWordInEveryLanguageUntilItIsWon() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        SquareGame game = player.game();
        // EN is forced and the main menu is set again, so the loop, which expects EN first, starts
        // from that language.
        game.prefsManager.setLastSelectedLanguage(SquareLanguageType.EN);
        game.setCurrentScreen(SquareScreenType.MAIN_MENU);
        player.waitFor(SquareScreenType.MAIN_MENU);

        for (SquareLanguageType lang : List.of(SquareLanguageType.EN, SquareLanguageType.PT, SquareLanguageType.FR, SquareLanguageType.ES)) {
            assertEquals(lang, game.getSelectedLangType());
            player.playBoard(1);
            assertEquals(SquareMatchTutorialStateType.INITIAL_PANEL, state(player));
            player.host.back();
            assertEquals(SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT, state(player));

            List<SquareBoardGridLetter> scripted = new ArrayList<>();
            StringBuilder word = new StringBuilder();
            // Reading the scripted cells in order must spell the language's tutorial word, which
            // shows the board was built for the selected language.
            for (Integer[] position : SquareConfigConstants.FIRST_WORD_TUTORIAL_POSITION) {
                SquareBoardGridLetter cell = player.cells()[position[0]][position[1]];
                scripted.add(cell);
                word.append(cell.getCharVal());
            }
            assertEquals(lang.tutorialWord, word.toString());

            // a letter off the script is refused
            player.trace(List.of(scripted.get(0), player.cells()[1][0], player.cells()[0][0]));
            // The partial trace starts on the scripted first cell, so the refusal can only come
            // from the later cells, and no word may be counted.
            assertEquals(0, game.currentMatch.foundWordsCount);

            player.trace(scripted);
            assertEquals(1, game.currentMatch.foundWordsCount);
            // The score panel follows the win only after some frames, so the test waits up to 5000
            // ms of game time instead of checking at once.
            player.host.runUntil("the score panel", 5000, () -> state(player) == SquareMatchTutorialStateType.BOARD_SCORE_PANEL);
            player.host.back();
            assertEquals(SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL, state(player));
            player.host.back();
            assertEquals(SquareMatchTutorialStateType.FINISHED, state(player));

            // ES is last in the list, so the loop breaks here with no language switch, and the
            // steps after the loop continue in ES from the finished tutorial.
            if (lang == SquareLanguageType.ES) {
                break;
            }
            player.host.back();
            // The yes button is found by its translated text, and confirming leads to board
            // selection.
            player.tap(SquarePlayer.text(game.translationManager.getYesBtnText()));
            player.waitFor(SquareScreenType.SELECT_BOARD);
            player.mapToMainMenu();
            player.tap("btnNextLang");
            player.waitFor(SquareScreenType.MAIN_MENU);
        }

        // once won, board 1 plays without the tutorial
        player.winBoard();
        player.nextToMap();
        player.playBoard(1);
        assertNull(player.screenField("tutorialHandler"));
    }
}
