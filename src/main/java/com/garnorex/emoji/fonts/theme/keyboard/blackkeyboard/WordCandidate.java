/*
 * Pairs a partial word with the index in the letters array of the last letter it used.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

/**
 * word sequence
 */
public class WordCandidate {

    public String word;
    public int index;

    public WordCandidate(String word, int index){
        this.word = word;
        this.index = index;
    }

}
