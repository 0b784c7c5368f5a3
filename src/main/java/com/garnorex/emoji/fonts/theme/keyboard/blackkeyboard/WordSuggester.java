/*
 * Builds a word from a sequence of letters by keeping the first letter and choosing later letters
 * in order. suggest seeds two-letter candidates that some dictionary word both starts with and
 * ends in the last letter. expand then grows the candidates one letter at a time, breadth first,
 * while a dictionary word still starts with them. Results land in suggestion and in the
 * suggestions list, which getSuggestions deduplicates.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WordSuggester {
    String prefix;
    String suffix;
    private ArrayList<String> words;
    public String suggestion = "";
    ArrayList<String> suggestions = new ArrayList();
    int i;
    char[] letters;
    public String[] options;

    public WordSuggester(String[] words) {
        this.options = words;
        // This is the default result until suggest finds something; an empty array throws here.
        this.suggestion = words[0];
    }

    private boolean hasMatchingWord(char[] prefix) {
        int size = prefix.length;
        String wordStart = "";
        for (int i = 0; i < size; i++) {
            wordStart = wordStart + prefix[i];
        }
        Iterator iterator = this.words.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            String w = (String) iterator.next();
            // A word must both start with this text and end with the last input letter.
            found = w.startsWith(wordStart) && w.endsWith(this.suffix);
            if (found) {
                break;
            }
        }
        return found;
    }

    private boolean hasWordPrefix(char[] prefix, boolean matchFull) {
        int size = prefix.length;
        String wordStart = "";
        for (int i = 0; i < size; i++) {
            wordStart = wordStart + prefix[i];
        }
        Iterator iterator = this.words.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            found = ((String) iterator.next()).startsWith(wordStart);
            if (found) {
                break;
            }
        }
        return found;
    }

    private void expand(ArrayList<WordCandidate> cands) {
        ArrayList<WordCandidate> newCands = new ArrayList();
        Iterator iterator = cands.iterator();
        while (iterator.hasNext()) {
            WordCandidate cand = (WordCandidate) iterator.next();
            // A candidate that has used the final letter is complete and is kept as a suggestion.
            if (cand.index + 1 == this.letters.length) {
                this.suggestions.add(cand.word);
            } else {
                for (int i = cand.index + 1; i < this.letters.length; i++) {
                    if (hasWordPrefix((cand.word + this.letters[i]).toCharArray(), false)) {
                        newCands.add(new WordCandidate(cand.word + this.letters[i], i));
                    }
                }
            }
        }
        // Recurses while any candidate grew. Otherwise the last complete word wins; if there is
        // none, the first candidate of the final round becomes the suggestion and all candidates
        // of that round become suggestions. Example: the letters h,e,l,l,o with the dictionary
        // word hello grow he, hel, hell, hello, and hello wins because it used the last letter.
        if (newCands.size() >= 1) {
            expand(newCands);
        } else if (this.suggestions.size() > 0) {
            this.suggestion = this.suggestions.get(this.suggestions.size() - 1);
        } else {
            this.suggestion = cands.get(0).word;
            Iterator candIterator = cands.iterator();
            while (candIterator.hasNext()) {
                this.suggestions.add(((WordCandidate) candIterator.next()).word);
            }
        }
    }

    public String suggest(ArrayList<String> words, int index, char[] letters) {
        this.letters = letters;
        this.words = words;
        this.prefix = letters[0] + "";
        this.suffix = letters[letters.length - 1] + "";
        ArrayList<WordCandidate> candidates = new ArrayList();
        for (this.i = 1; this.i < letters.length; this.i++) {
            if (hasMatchingWord((this.prefix + this.letters[this.i]).toCharArray()) && !candidates.contains(this.prefix + this.letters[this.i])) {
                candidates.add(new WordCandidate(this.prefix + this.letters[this.i], this.i));
            }
        }
        // The list is cleared only after seeding, and suggestion is not reset. So when no seed
        // matches, the previous call's suggestion is returned and the list is empty.
        this.suggestions.clear();
        if (candidates.size() > 0) {
            expand(candidates);
        }
        return this.suggestion;
    }

    public ArrayList<String> getSuggestions() {
        // Removes duplicates through a HashSet, so the returned list loses its order and is the
        // same object that the next suggest call clears.
        if (this.suggestions != null) {
            Set<String> hs = new HashSet();
            hs.addAll(this.suggestions);
            this.suggestions.clear();
            this.suggestions.addAll(hs);
        }
        return this.suggestions;
    }
}
