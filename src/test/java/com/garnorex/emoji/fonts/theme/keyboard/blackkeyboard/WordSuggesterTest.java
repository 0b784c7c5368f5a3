/*
 * Checks that WordSuggester turns the letters hwelxlo, with extra letters mixed in, into hello
 * from a list that also holds help and world.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class WordSuggesterTest {

    @Test
    public void typedLettersBecomeAWordOfTheList() {
        WordSuggester suggester = new WordSuggester(new String[] {""});
        ArrayList<String> words = new ArrayList<String>(Arrays.asList("help", "hello", "world"));
        assertEquals("hello", suggester.suggest(words, 0, "hwelxlo".toCharArray()));
    }
}
