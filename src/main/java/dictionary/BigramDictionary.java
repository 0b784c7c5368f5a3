package dictionary;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;

/**
 * How often each word followed another. The data is the asset
 * dictionaries/&lt;language&gt;-bigrams.txt, one "first next count" line per pair; "-s-" stands for
 * the start of a sentence. Keys are kept lower-case.
 */
public class BigramDictionary {
    private final Context context;
    private volatile HashMap<String, HashMap<String, Integer>> pairs = new HashMap<String, HashMap<String, Integer>>();

    public BigramDictionary(Context context) {
        this.context = context;
    }

    /** Replaces the pairs with those of the language's asset; a language without one has none. */
    public void load(String languageName) {
        try {
            InputStream in = context.getAssets().open("dictionaries/" + languageName + "-bigrams.txt");
            try {
                load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            pairs = new HashMap<String, HashMap<String, Integer>>();
        }
    }

    public void load(InputStream in) throws IOException {
        // built aside and swapped in whole, as lookups may run meanwhile
        HashMap<String, HashMap<String, Integer>> loaded = new HashMap<String, HashMap<String, Integer>>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length != 3)
                continue;
            try {
                add(loaded, parts[0], parts[1], Integer.parseInt(parts[2]));
            } catch (NumberFormatException e) {
            }
        }
        pairs = loaded;
    }

    private static void add(HashMap<String, HashMap<String, Integer>> map, String first, String next, int count) {
        HashMap<String, Integer> followers = map.get(first.toLowerCase());
        if (followers == null) {
            followers = new HashMap<String, Integer>();
            map.put(first.toLowerCase(), followers);
        }
        Integer old = followers.get(next);
        followers.put(next, old == null ? count : old + count);
    }

    /** The words seen after word, or null when none. */
    public HashSet<String> getNextWords(String word) {
        HashMap<String, Integer> followers = pairs.get(word.toLowerCase());
        return followers == null ? null : new HashSet<String>(followers.keySet());
    }

    public int getCount(String word, String next) {
        HashMap<String, Integer> followers = pairs.get(word.toLowerCase());
        Integer count = followers == null ? null : followers.get(next);
        return count == null ? 0 : count;
    }
}
