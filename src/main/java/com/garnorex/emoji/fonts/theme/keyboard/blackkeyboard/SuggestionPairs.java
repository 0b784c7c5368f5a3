package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import java.util.ArrayList;

/**
 * Next-word suggestions (firstWords) and the word shown right after each (pairedWords), index for
 * index: the replacement table's pairs.
 */
public class SuggestionPairs {
    public static final ArrayList<String> firstWords = ReplacementTable.keys;
    public static final ArrayList<String> pairedWords = ReplacementTable.values;
}
