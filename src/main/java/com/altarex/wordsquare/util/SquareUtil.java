package com.altarex.wordsquare.util;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers: the dictionary charset and accents, text fitting, time and string formats.
 */
public class SquareUtil {

    /**
     * Letters of the dictionary files, by the index stored in each node. Index 0 is unused.
     */
    public static final char[] DAWG_ORDERED_CHARSET = "\0ABCDEFGHIJKLMNOPQRSTUVWXYZÀÁÂÃÄÇÈÉÊËÌÍÎÏÑÒÓÔÕÖÙÚÛÜ".toCharArray();

    // the charset holds the letters themselves
    public static char convertBizarreCharToAccentedChar(char bizarreChar) {
        return bizarreChar;
    }

    // for example É gives E and Ç gives C
    public static char convertAccentedCharToUnaccentedChar(char accentedChar) {
        return Normalizer.normalize(String.valueOf(accentedChar), Normalizer.Form.NFD).charAt(0);
    }

    /**
     * Upper case A-Z only: accents are removed and anything else is dropped, so "été" gives "ETE".
     */
    public static String formatToWordString(String word) {
        String unaccented = Normalizer.normalize(word.toUpperCase(Locale.ENGLISH), Normalizer.Form.NFD);
        return unaccented.replaceAll("[^A-Z]", "");
    }

    /**
     * Scales the label's font, the same in x and y, so that its text fits its width and height.
     */
    public static void forceFontScaleToRect(Label label, GlyphLayout glyphLayout) {
        glyphLayout.setText(label.getStyle().font, label.getText());
        if (glyphLayout.width <= 0 || glyphLayout.height <= 0) {
            return;
        }
        label.setFontScale(Math.min(label.getWidth() / glyphLayout.width, label.getHeight() / glyphLayout.height));
    }

    // 75 seconds gives "1:15"
    public static String formatTime(int seconds) {
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
    }

    // the same day at local midnight
    public static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // the groupIndex-th group of groupSize characters as a number: ("001002", 3, 1) gives 2
    public static int getIntFromString(String text, int groupSize, int groupIndex) {
        return Integer.parseInt(text.substring(groupIndex * groupSize, (groupIndex + 1) * groupSize));
    }

    public static String generateRandomDeviceId() {
        return UUID.randomUUID().toString();
    }

    /**
     * " @Class.method" of the method that called the caller of this one, or "" when unknown.
     */
    public static String getCallerMethodName() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length < 4) {
            return "";
        }
        String className = stack[3].getClassName();
        return " @" + className.substring(className.lastIndexOf('.') + 1) + "." + stack[3].getMethodName();
    }
}
