package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

/**
 * All three tables hold five entries, so a position valid in one is valid in the others.
 */
public class ResourceIds {
    public static int[] iconIds = {
            2131689726,
            2131689725,
            2131689728,
            2131689732,
            2131689730,
    };

    public static int[] colorIds = {
            2131689509,
            2131689508,
            2131689511,
            2131689515,
            2131689513,
    };

    public static int[] textIds = {
            2131689620,
            2131689619,
            2131689622,
            2131689626,
            2131689624,
    };

}
