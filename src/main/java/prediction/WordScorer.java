/*
 * Static helpers for choosing words; they share no state. distance is a case-insensitive
 * Levenshtein distance. bestMatch uses it with counts as a tie-break, and rankWords orders a
 * word-to-count map.
 */
package prediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class WordScorer {

    /** Edit distance (insertions, deletions, substitutions), ignoring case. */
    public static double distance(String a, String b) {
        a = a.toLowerCase();
        b = b.toLowerCase();
        // Only two rows of the table are kept, swapped after each character of a, instead of the
        // whole matrix.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
            previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                // Example: "cat" against "cut" gives 1 (one substitution); "cat" against "cats"
                // gives 1 (one insertion).
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // After the last swap, previous holds the final row. Its last cell is the distance between
        // the whole strings, or b's length when a is empty.
        return previous[b.length()];
    }

    /** The word closest to word; of equally close ones, the one with the highest count. */
    public static String bestMatch(String word, ArrayList<String> words, ArrayList<Integer> counts) {
        // Stays empty when words is empty.
        String best = "";
        double bestDistance = Double.MAX_VALUE;
        int bestCount = -1;
        for (int i = 0; i < words.size(); i++) {
            double d = distance(word, words.get(i));
            // A word without a count scores 0. bestCount starts at -1, so the first word always
            // replaces the initial empty result.
            int count = i < counts.size() ? counts.get(i) : 0;
            if (d < bestDistance || (d == bestDistance && count > bestCount)) {
                best = words.get(i);
                bestDistance = d;
                bestCount = count;
            }
        }
        return best;
    }

    /** The words, highest count first. */
    public static ArrayList<String> rankWords(final Map<String, Integer> counts) {
        ArrayList<String> words = new ArrayList<String>(counts.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Operands are reversed to sort counts descending. Equal counts fall back to
                // alphabetical order, so the order is deterministic.
                int byCount = counts.get(rhs).compareTo(counts.get(lhs));
                return byCount != 0 ? byCount : lhs.compareTo(rhs);
            }
        });
        return words;
    }
}
