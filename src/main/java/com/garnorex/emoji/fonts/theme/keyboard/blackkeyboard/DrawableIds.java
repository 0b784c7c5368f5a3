/*
 * Holds five constant arrays of literal integer ids, read by position. The array references are
 * final, but their elements can still be changed, since Java arrays are mutable.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

public final class DrawableIds {
    /**
     * Eight entries, so valid indexes run from 0 to 7.
     */
    public static final int[] keyboardIcons = {
            2130837602,
            2130837603,
            2130837604,
            2130837605,
            2130837606,
            2130837607,
            2130837608,
            2130837609
    };

    public static final int[] themeIcons = {
            2130837554,
            2130837555,
            2130837700,
            2130837723,
            2130837739
    };

    public static final int[] tabIcons = {
            2130837688,
            2130837689,
            2130837690,
            2130837691,
            2130837692
    };

    /**
     * Four entries, indexes 0 to 3.
     */
    public static final int[] styleAttrs = {
            16842976,
            16843049,
            16843685,
            2130837651
    };

    /**
     * Ten entries, indexes 0 to 9.
     */
    public static final int[] bannerIcons = {
            2130837885,
            2130837886,
            2130837887,
            2130837888,
            2130837889,
            2130837890,
            2130837891,
            2130837892,
            2130837893,
            2130837894
    };
}
