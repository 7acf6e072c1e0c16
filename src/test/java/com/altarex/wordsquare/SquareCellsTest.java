/*
 * Checks special cell types by starting boards and tracing real words through them, then reading
 * each cell's type and used state. cellOf scans the grid row by row and returns the first cell of
 * the given type, failing the test if there is none. The tests rely on the board numbered in each
 * comment carrying that cell type.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.type.SquareCellType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareCellsTest {

    private static SquareBoardGridLetter cellOf(SquarePlayer player, SquareCellType type) {
        for (SquareBoardGridLetter[] row : player.cells()) {
            for (SquareBoardGridLetter cell : row) {
                if (cell.cellType == type) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void stoneCageAndGemCells() {
        SquarePlayer player = SquarePlayer.toMainMenu();

        // board 7: a stone needs two words, a cage opens once all its neighbours are used
        // (played on a board where the stone has two words and each neighbour of the cage one)
        SquareBoardGridLetter stone;
        boolean playable;
        // A restart can give a new layout, so board 7 is started again until the whole check is
        // possible: at least two words through the stone, and at least one through every neighbour
        // of the FROZEN cage cell.
        do {
            player.startBoard(7);
            stone = cellOf(player, SquareCellType.STONE);
            playable = player.wordsThrough(stone).size() >= 2;
            for (SquareBoardGridLetter neighbour : player.neighbours(cellOf(player, SquareCellType.FROZEN))) {
                playable &= !player.wordsThrough(neighbour).isEmpty();
            }
        } while (!playable);
        // The first word only turns the stone NORMAL and leaves it unused; the stone is marked
        // used only by the second word.
        assertTrue(player.traceWordThrough(stone));
        player.host.runFor(1000);
        assertEquals(SquareCellType.NORMAL, stone.cellType);
        assertFalse(stone.isUsedLetter());
        assertTrue(player.traceWordThrough(stone));
        assertTrue(stone.isUsedLetter());

        SquareBoardGridLetter cage = cellOf(player, SquareCellType.FROZEN);
        assertFalse(cage.isSelectable());
        // Only neighbours not yet used need a word; three seconds then let the cage open before
        // its type is read.
        for (SquareBoardGridLetter neighbour : player.neighbours(cage)) {
            if (!neighbour.isUsedLetter()) {
                assertTrue(player.traceWordThrough(neighbour));
            }
        }
        player.host.runFor(3000);
        assertEquals(SquareCellType.NORMAL, cage.cellType);
        assertTrue(cage.isSelectable());

        // board 5: a word through the gem cell gives a gem
        player.startBoard(5);
        // The gems are read just before the word, so the +1 comes from that single trace.
        int gems = player.game().gemManager.getCountOfGems();
        assertTrue(player.traceWordThrough(cellOf(player, SquareCellType.GEM)));
        assertEquals(gems + 1, player.game().gemManager.getCountOfGems());
    }

    @Test
    public void singleUseTimeBombAndChangingLetterCells() {
        SquarePlayer player = SquarePlayer.toMainMenu();

        // board 14: a single-use cell explodes once used
        player.startBoard(14);
        SquareBoardGridLetter singleUse = cellOf(player, SquareCellType.SINGLE_USE);
        assertTrue(player.traceWordThrough(singleUse));
        player.host.runFor(2000);
        assertEquals(SquareCellType.DESTROYED, singleUse.cellType);

        // board 23: every word through a changing letter changes it
        player.startBoard(23);
        SquareBoardGridLetter changing = cellOf(player, SquareCellType.CHANGEABLE_LETTER);
        char letter = changing.getCharVal();
        assertTrue(player.traceWordThrough(changing));
        player.host.runFor(2000);
        assertNotEquals(letter, changing.getCharVal());

        // board 25: the time bomb explodes after six words that miss it
        player.startBoard(25);
        SquareBoardGridLetter bomb = cellOf(player, SquareCellType.TIME_BOMB);
        assertEquals(6, bomb.roundsToAction);
        // Every selectable unused cell is visited, and the first word through it that avoids the
        // bomb is traced, each one counting a round down. Cells with no such word are passed over,
        // and tracing stops once the bomb's type changes.
        for (SquareBoardGridLetter[] row : player.cells()) {
            for (SquareBoardGridLetter cell : row) {
                if (bomb.cellType == SquareCellType.TIME_BOMB && !cell.isUsedLetter() && cell.isSelectable()) {
                    player.wordsThrough(cell).stream().filter(path -> !path.contains(bomb)).findFirst().ifPresent(path -> {
                        player.trace(path);
                        // The 1.2 s pause lets each word finish before the next trace starts.
                        player.host.runFor(1200);
                    });
                }
            }
        }
        player.host.runFor(3000);
        assertEquals(SquareCellType.DESTROYED, bomb.cellType);
    }
}
