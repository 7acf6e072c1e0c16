/*
 * Checks, for each enabled language, the static game data. The checks cover board generation from
 * the database, coverage of every board type, word placement, and the dictionary's accent-aware
 * lookup of sample and common words. It then checks that filling a statics table fails on a
 * database without tables. The language is switched through the prefs, and the game's language,
 * common words, challenges and dictionary are reloaded in that order before any board or word is
 * checked.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicWordRawData;
import com.altarex.wordsquare.model.entity.SquareBoardGrid;
import com.altarex.wordsquare.model.entity.SquareStaticCommonWordRawData;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.util.SquareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.DriverManager;
import java.sql.Statement;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SquareGameDataTest {

    // a common word of each language, its accented spelling, and a non-word
    private static final Map<SquareLanguageType, String[]> WORDS = Map.of(
            SquareLanguageType.EN, new String[] {"HOUSE", "HOUSE", "HOUS"},
            SquareLanguageType.PT, new String[] {"ACAO", "AÇÃO", "ACAX"},
            SquareLanguageType.FR, new String[] {"ETE", "ÉTÉ", "ETX"},
            SquareLanguageType.ES, new String[] {"NINO", "NIÑO", "NINX"});

    @Test
    public void everyLanguageHasItsBoardsWordsChallengesAndDictionary() throws Exception {
        GameHost host = GameHost.launch();
        host.runUntil("the main menu", 10000, () -> host.screenType() == SquareScreenType.MAIN_MENU);
        SquareGame game = host.game();

        for (SquareLanguageType lang : SquareLanguageType.values()) {
            if (!lang.enabledLang) {
                continue;
            }
            game.prefsManager.setLastSelectedLanguage(lang);
            game.updateSelectedLangType();
            game.updateCommonWordsIfNeeded();
            game.challengeManager.initializeChallenges(lang);
            game.dawgManager.initializeDictionary(lang);

            // one board of each type, and one with challenges
            EnumSet<SquareMatchBoardType> types = EnumSet.noneOf(SquareMatchBoardType.class);
            // Boards 2, 12, 20 and 25 of world 1 must together cover every board type, which the
            // EnumSet comparison after the loop checks.
            for (int boardNum : new int[] {2, 12, 20, 25}) {
                SquareBoardGrid board = new SquareBoardGrid(game.databaseManager.getBoardData(1, boardNum));
                board.generateNewBoard();
                types.add(game.databaseManager.getBoardType(1, boardNum));
                for (int line = 0; line < board.getBoardSize(); line++) {
                    for (int col = 0; col < board.getBoardSize(); col++) {
                        char letter = board.boardLetter[line][col].getCharVal();
                        // Letters on the grid are plain A to Z; accents appear only in the
                        // dictionary's results, as the WORDS checks show.
                        assertTrue(lang + " board " + boardNum + " letter " + letter, letter >= 'A' && letter <= 'Z');
                    }
                }
                // no placed word passes one of its cells twice, so each can be traced
                for (int round = 0; round < 10; round++) {
                    for (SquareBoardDynamicWordRawData word : board.wordHintList) {
                        Set<Integer> cells = new HashSet<>();
                        for (int i = 0; i < word.lineLettersPos.length; i++) {
                            cells.add(word.lineLettersPos[i] * 10 + word.colLettersPos[i]);
                        }
                        assertEquals(lang + " " + word.wordString, word.lineLettersPos.length, cells.size());
                    }
                    // The board is regenerated after each round, so the ten rounds check ten
                    // layouts.
                    board.generateNewBoard();
                }
            }
            assertEquals(EnumSet.allOf(SquareMatchBoardType.class), types);

            String[] words = WORDS.get(lang);
            // The search takes an unaccented word and returns its dictionary spelling, or null for
            // a non-word.
            assertEquals(words[1], game.dawgManager.unaccentedSearchStringNew(words[0], null, -1));
            assertEquals(lang.tutorialWord, game.dawgManager.unaccentedSearchStringNew(lang.tutorialWord, null, -1));
            assertNull(game.dawgManager.unaccentedSearchStringNew(words[2], null, -1));
            // Every common word, after formatToWordString, must be found in the dictionary of the
            // current language.
            for (SquareStaticCommonWordRawData common : game.commonWords) {
                assertNotNull(lang + " " + common.wordString, game.dawgManager.unaccentedSearchStringNew(
                        SquareUtil.formatToWordString(common.wordString), null, -1));
            }
        }

        // a table that can't be filled fails the statics' creation, so the next start builds them again
        SquareDatabaseStatics statics = SquarePlayer.field(game.databaseManager, "databaseStatics");
        // An in-memory SQLite connection has no tables, so populating STATIC_BOARD_DEF through it
        // must throw a RuntimeException.
        Statement noTables = DriverManager.getConnection("jdbc:sqlite::memory:").createStatement();
        assertThrows(RuntimeException.class, () -> statics.populateTable(noTables, SquareDatabaseTableType.STATIC_BOARD_DEF, null));
    }
}
