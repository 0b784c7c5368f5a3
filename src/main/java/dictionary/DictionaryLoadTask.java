/*
 * Work runs in a fixed order: doInBackground reloads the bigram model first, then reads the files
 * into a private list, and onPostExecute publishes that list only if one was built. The shared
 * dictionaryWords list is never touched off the main thread.
 */
package dictionary;

import android.content.Context;
import android.os.AsyncTask;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads dictionary files (plain text, one word per line, UTF-8) into
 * KeyboardSettings.dictionaryWords. Built with a BigramDictionary, it also loads that model for
 * the selected language.
 */
public class DictionaryLoadTask extends AsyncTask<File, Void, Void> {
    private final Context context;
    private final BigramDictionary bigramModel;
    private ArrayList<String> words;

    public DictionaryLoadTask(Context context) {
        this(context, null);
    }

    public DictionaryLoadTask(Context context, BigramDictionary bigramModel) {
        this.context = context;
        this.bigramModel = bigramModel;
    }

    @Override
    protected Void doInBackground(File... files) {
        // The bigram model loads even when no files are given, so a task run with no arguments
        // only refreshes the bigrams.
        if (bigramModel != null)
            bigramModel.load(KeyboardSettings.selectedLanguageName);
        if (files == null || files.length == 0)
            return null;
        // The list is created only when there are files. Left null otherwise, which tells
        // onPostExecute to keep the current words.
        words = new ArrayList<String>();
        for (File file : files) {
            // A file that cannot be opened or read is skipped silently. Lines read from it before
            // the error are kept.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.length() > 0)
                            words.add(line);
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /** The new words replace the old on the main thread, where the lookups start. */
    @Override
    protected void onPostExecute(Void result) {
        if (words == null)
            return;
        KeyboardSettings.dictionaryWords.clear();
        KeyboardSettings.dictionaryWords.addAll(words);
    }
}
