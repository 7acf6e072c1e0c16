/*
 * Unit tests of string helpers, run without the Android runtime. ValuePairs must list its columns
 * in insertion order and render its values as SQL literals. SquareUtil must reduce a word to
 * unaccented capitals with other signs removed, while a single letter only loses its accent.
 */
package com.altarex.wordsquare.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SquareUtilTest {

    @Test
    public void valuePairsQuoteStringsAndKeepTheirOrder() {
        ValuePairs values = new ValuePairs();
        values.put("challenge_num", 3);
        values.put("challenge_question", "What's this?");
        values.put("challenge_answer", null);

        assertEquals("challenge_num, challenge_question, challenge_answer", values.getColumns());
        // Numbers stay bare, a string is quoted with its apostrophe doubled, and null becomes
        // NULL.
        assertEquals("3, 'What''s this?', NULL", values.getValues());
    }

    @Test
    public void wordStringIsUpperCaseWithoutAccentsOrOtherSigns() {
        assertEquals("ETE", SquareUtil.formatToWordString("été"));
        assertEquals("ACAO", SquareUtil.formatToWordString("ação"));
        assertEquals("NINOS", SquareUtil.formatToWordString("Niño's"));
    }

    @Test
    public void dictionaryLettersLoseTheirAccentsOnly() {
        assertEquals('C', SquareUtil.convertAccentedCharToUnaccentedChar('Ç'));
        assertEquals('N', SquareUtil.convertAccentedCharToUnaccentedChar('Ñ'));
        assertEquals('Q', SquareUtil.convertAccentedCharToUnaccentedChar('Q'));
    }
}
