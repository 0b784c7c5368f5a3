package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import java.util.ArrayList;

/**
 * A picked word as shown (displayWords) and the form the next-word lookup knows it by
 * (baseWords), index for index: the replacement table read backwards.
 */
public class WordForms {
    public static final ArrayList<String> displayWords = ReplacementTable.values;
    public static final ArrayList<String> baseWords = ReplacementTable.keys;
}
