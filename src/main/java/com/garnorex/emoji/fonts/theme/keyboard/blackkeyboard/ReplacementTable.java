package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Words as typed on the letter keys (keys) and their written form (values), index for index.
 * Where a key is among the candidates, its value is shown right after it.
 */
public class ReplacementTable {
    public static final ArrayList<String> keys = new ArrayList<String>(Arrays.asList(
            "i", "im", "ive", "ill", "id", "dont", "cant", "wont", "isnt", "arent", "wasnt",
            "didnt", "doesnt", "havent", "couldnt", "wouldnt", "shouldnt", "youre", "theyre",
            "thats", "whats", "lets"));
    public static final ArrayList<String> values = new ArrayList<String>(Arrays.asList(
            "I", "I'm", "I've", "I'll", "I'd", "don't", "can't", "won't", "isn't", "aren't", "wasn't",
            "didn't", "doesn't", "haven't", "couldn't", "wouldn't", "shouldn't", "you're", "they're",
            "that's", "what's", "let's"));
}
