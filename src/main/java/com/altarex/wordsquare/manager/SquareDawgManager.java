/*
 * Loads one language's packed DAWG word list from a bundled binary asset into an int array and
 * searches it. initializeDictionary must run before any search. It reads a node count, then that
 * many 32-bit nodes, and swaps each one's byte order. Each node packs a charset index, an
 * end-of-sibling-list flag, an end-of-word flag and a child index. unaccentedSearchStringNew walks
 * siblings and children recursively, compares letters with accents stripped, and returns the word
 * as spelled in the dictionary, or null.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.util.SquareUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

public class SquareDawgManager  {

    /**
     * Node layout: bits 0–7 hold the letter index, bit 8 marks end of list, bit 9 marks end of
     * word, and bits 10–31 hold the child index. For example, 0x00000C05 has letter index 5,
     * neither flag set, and child 0xC00 >>> 10 = 3.
     */
    private static final int LETTER_BIT_MASK  = 0x000000FF;
    private static final int END_OF_LIST_BIT_MASK  = 0x00000100;
    private static final int END_OF_WORD_BIT_MASK  = 0x00000200;
    private static final int CHILD_INDEX_BIT_MASK = 0xFFFFFC00;
    private static final int CHILD_BIT_SHIFT  = 0x0000000A;

    private final SquareGame wordsquareGame;

    /**
     * Null until initializeDictionary succeeds at least once; isDictionaryEmpty checks for null or
     * zero length.
     */
    private int[] theDawgArray;
    private int numberOfNodes;

    /**
     * Assigned before the nodes are read, so it names the language even if reading fails partway.
     */
    public SquareLanguageType loadedLanguageType;

    public SquareDawgManager(final SquareGame wordsquareGame) {
        this.wordsquareGame = wordsquareGame;
    }

    public boolean isDictionaryEmpty() {
        return theDawgArray == null || theDawgArray.length == 0;
    }

    public void initializeDictionary(SquareLanguageType langType) {

        BufferedInputStream okReader = null;
        try {
            FileHandle dawgFileHandle = Gdx.files.internal("configs/dawglist_" + langType.name() + ".dat");
            okReader = new BufferedInputStream(dawgFileHandle.read());
            //open data stream
            DataInputStream dawgDataFile = new DataInputStream(okReader);
            // The file stores little-endian ints and DataInputStream reads big-endian, so each
            // value is swapped. Bytes 03 00 00 00 read as 0x03000000, which becomes 3.
            numberOfNodes = endianConversion(dawgDataFile.readInt());

            // A negative count throws NegativeArraySizeException, which the catch below prints,
            // and the previous array stays in place. A truncated file leaves the tail of the new
            // array as zeros.
            theDawgArray = new int[numberOfNodes];

            loadedLanguageType = langType;
            //iterate through file and get nodes
            for (int x = 0; x < numberOfNodes; x++) theDawgArray[x] = endianConversion(dawgDataFile.readInt());
            dawgDataFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        finally {
            // okReader is still null if opening the asset threw; the resulting exception is
            // swallowed here.
            try { okReader.close(); } catch (Exception ex) { }
        }
    }

    private int endianConversion(int thisInteger) {
        // Reverses the four bytes, so 0x11223344 becomes 0x44332211. The parts do not overlap, so
        // + behaves like OR, and >>> keeps the top byte from sign-extending.
        return ((thisInteger & 0x000000FF) << 24)
         + ((thisInteger & 0x0000FF00) << 8)
         + ((thisInteger & 0x00FF0000) >>> 8)
         + ((thisInteger & 0xFF000000) >>> 24);
    }

    //Returns the letter at the specified index.
    private char nodeLetter(int index) {
        // The masked index can be up to 255, so the charset table must be that long for any index
        // the file contains.
        final int letterIndexOnCharset = theDawgArray[index] & LETTER_BIT_MASK;
        return SquareUtil.DAWG_ORDERED_CHARSET[letterIndexOnCharset];
    }

    private boolean nodeEndOfWord( int index ) { return (theDawgArray[ index ]& END_OF_WORD_BIT_MASK) != 0;}

    /**
     * 0 is the "no next sibling" sentinel, so node 0 is never reached as a sibling; searches start
     * at node 1.
     */
    private int nodeNext(int index) { return (theDawgArray[index] & END_OF_LIST_BIT_MASK) == 0 ? index + 1 : 0;}

    /**
     * The unsigned shift keeps the top bit of the 22-bit child index from turning the result
     * negative.
     */
    private int nodeChild(int index) { return (theDawgArray[ index ]& CHILD_INDEX_BIT_MASK) >>> CHILD_BIT_SHIFT;}

    /**
     * Searches starting from node currentNodeIndex, with alreadyFoundWord as the accented prefix
     * matched so far. A null prefix or a negative index restarts at root node 1. The source word
     * must be non-empty. Returns the full accented word, or null.
     */
    public String unaccentedSearchStringNew( String unaccentedSourceWord, String alreadyFoundWord, int currentNodeIndex) {

        if (alreadyFoundWord == null || currentNodeIndex < 0) {
            alreadyFoundWord = "";
            currentNodeIndex = 1;
        } //will return accented word

        //search siblings until match current char or go beyond
        while (currentNodeIndex > 0) {
            // The next letter to match sits at the position equal to the length of the prefix
            // found so far.
            final char currentWordUnaccentedChar = unaccentedSourceWord.charAt(alreadyFoundWord.length());
            final char currentNodeBizarreChar = nodeLetter(currentNodeIndex);
            final char currentNodeAccentedChar = SquareUtil.convertBizarreCharToAccentedChar(currentNodeBizarreChar);
            char currentNodeUnaccentedChar = SquareUtil.convertAccentedCharToUnaccentedChar(currentNodeAccentedChar);

            final boolean isLastChar = (unaccentedSourceWord.length() == alreadyFoundWord.length() + 1);

            // Siblings are in ascending unaccented order, so once a node's letter is greater than
            // the wanted one, the letter cannot appear later in the list.
            if (currentWordUnaccentedChar > currentNodeUnaccentedChar) { //search next sibling
                currentNodeIndex = nodeNext(currentNodeIndex);
            } else if (currentWordUnaccentedChar < currentNodeUnaccentedChar) {
                //mismatch
                return null;
            } else { //if got here, it is a match
                // Match on the last letter at a node marked end-of-word completes the word.
                if (isLastChar && nodeEndOfWord(currentNodeIndex)) {
                    alreadyFoundWord += currentNodeAccentedChar;
                    return alreadyFoundWord;
                }

                // got match but more children, check all siblings
                boolean isFirstLoop = true;
                // Tries this node and each following sibling with the same unaccented letter (such
                // as an accented and a plain vowel), recursing into each one's children, and
                // returns the first complete match.
                while (true) {
                    if (!isFirstLoop) currentNodeIndex = nodeNext(currentNodeIndex);

                    // The sibling list ended with no accented variant leading to a full word.
                    if (currentNodeIndex == 0) return null;

                    isFirstLoop = false;
                    char siblingNodeBizarreChar = nodeLetter(currentNodeIndex);
                    char siblingNodeAccentedChar = SquareUtil.convertBizarreCharToAccentedChar(siblingNodeBizarreChar);
                    char siblingUnaccentedChar = SquareUtil.convertAccentedCharToUnaccentedChar(siblingNodeAccentedChar);
                    if (siblingUnaccentedChar != currentWordUnaccentedChar) return null;

                    String tmpFound = alreadyFoundWord + siblingNodeAccentedChar;

                    // When the candidate has full length, it counts only if this node ends a word;
                    // otherwise the loop moves on to the next sibling.
                    if (tmpFound.length() == unaccentedSourceWord.length()) {
                        if (nodeEndOfWord( currentNodeIndex)) return tmpFound;
                    } else {
                        // A child index of 0 means no children: the recursive call skips its loop
                        // and returns null.
                        final String recResult = unaccentedSearchStringNew( unaccentedSourceWord, tmpFound, nodeChild( currentNodeIndex ) );
                        if (recResult != null && recResult.length() == unaccentedSourceWord.length()) return recResult;
                    }

                    if (siblingUnaccentedChar != currentWordUnaccentedChar) break;
                }
                return null;
            }
        }
        return null;
    }
}
