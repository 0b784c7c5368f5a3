/*
 * Loads the English bigram file from the assets folder, by a path relative to the working
 * directory. It then checks the lookups for words that follow "good", and WordScorer's ranking,
 * closest match and distance on those words.
 */
package dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

import prediction.WordScorer;

public class BigramDictionaryTest {

    @Test
    public void nextWordsAreRankedAndTheClosestOneFound() throws Exception {
        BigramDictionary model = new BigramDictionary(null);
        model.load(new FileInputStream("src/main/assets/dictionaries/English-bigrams.txt"));

        // The first word is looked up as "Good" and counted as "good", so both calls are expected
        // to reach the same entry; an unknown first word gives null, not an empty set.
        HashSet<String> next = model.getNextWords("Good");
        assertTrue(next.contains("morning"));
        assertEquals(40, model.getCount("good", "morning"));
        assertNull(model.getNextWords("zebra"));

        ArrayList<String> words = new ArrayList<String>(next);
        ArrayList<Integer> counts = new ArrayList<Integer>();
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (String word : words) {
            counts.add(model.getCount("good", word));
            map.put(word, model.getCount("good", word));
        }
        assertEquals("morning", WordScorer.rankWords(map).get(0));
        assertEquals("night", WordScorer.bestMatch("nigt", words, counts));
        // A distance of exactly 1.0 between "nigt" and "Night" means the case difference costs
        // nothing and only the missing h counts.
        assertEquals(1.0, WordScorer.distance("nigt", "Night"), 0);
    }
}
