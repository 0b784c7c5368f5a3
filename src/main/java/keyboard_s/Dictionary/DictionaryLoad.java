/*
 * Lists one dictionary per distinct language name and acts on taps. onCreate marks each
 * DictionaryItem available when its file under storagePath/dictionaries exists. onDictionaryClick
 * loads a ready file with a DictionaryLoadTask, starts a DownloadTask when the network is up, or
 * shows a toast. DownloadTask writes name.txt.part and renames it into place. Back on the main
 * thread it marks the item available and refreshes the list.
 */
package keyboard_s.Dictionary;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.ConnectivityChecker;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.keyboard.ui.DictionaryItem;
import app.keyboard.ui.DictionaryListAdapter;
import dictionary.DictionaryLoadTask;

/**
 * One row per dictionary of the keyboard's languages. A ready one is loaded for the keyboard; a
 * missing one is downloaded from the address in the preference "dictionaryUrl"
 * (R.string.dictionary_url by default) as <Language>.txt.
 */
public class DictionaryLoad extends Activity {

    /**
     * The screen last created and not yet destroyed; null otherwise.
     */
    public static DictionaryLoad instance;

    ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();
    DictionaryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Settings are loaded before the loop, which builds file paths from
        // KeyboardSettings.storagePath.
        KeyboardSettings.loadOnce(getApplicationContext());
        ArrayList<String> names = new ArrayList<String>();
        // The dictionary name is the language's name before "(", as LanguageAdapter keeps it.
        for (String language : getResources().getStringArray(R.array.screen_languages)) {
            // Everything from the first "(" on is dropped and nothing is trimmed. So a name with a
            // space before the bracket keeps that space in its row and file name.
            String name = language.contains("(")
                    ? language.substring(0, language.indexOf("(")) : language;
            // Two languages that share a name, such as two regional variants, give only one row.
            if (!names.contains(name)) {
                names.add(name);
                items.add(new DictionaryItem(name, dictionaryFile(name).exists()));
            }
        }
        adapter = new DictionaryListAdapter(this, items);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    static File dictionaryFile(String name) {
        return new File(KeyboardSettings.storagePath + "/dictionaries/" + name + ".txt");
    }

    public void onDictionaryClick(DictionaryItem item, View view, int position) {
        if (item.available) {
            // Runs on the thread pool, not the default serial executor, so it does not wait behind
            // other AsyncTasks. No bigram model is passed, so only the word list is replaced.
            new DictionaryLoadTask(getApplicationContext()).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, dictionaryFile(item.name));
            // The toast shows as soon as the task starts, before the words are read.
            Toast.makeText(getApplicationContext(), item.name + " dictionary loaded",
                    Toast.LENGTH_SHORT).show();
        } else if (ConnectivityChecker.getInstance(this).isNetworkAvailable(this)) {
            new DownloadTask(item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Fetches <name>.txt into a temporary file and renames it, so a broken download never looks
     * ready.
     */
    class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        DictionaryItem item;
        String address;

        DownloadTask(DictionaryItem item) {
            this.item = item;
            // Read once when the task is built. The name and ".txt" are appended directly, so the
            // stored address must end with the separator the server expects, such as a slash.
            this.address = getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE)
                    .getString("dictionaryUrl", getString(R.string.dictionary_url));
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            File file = dictionaryFile(item.name);
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address
                        + item.name + ".txt").openConnection();
                // Any status other than 200, redirects included, counts as failure before anything
                // is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return false;
                // Creates the dictionaries folder on the first download.
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
                out.close();
                in.close();
                // The result is the rename's own success, so the item becomes available only once
                // the complete file sits at its final name.
                return part.renameTo(file);
            } catch (Exception e) {
                // On any exception the partial file is deleted, and dictionaryFile(name).exists()
                // stays false.
                part.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Runs on the main thread, so the item and the adapter can be changed here.
            if (done) {
                item.available = true;
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(getApplicationContext(), item.name
                            + (done ? " dictionary downloaded" : " dictionary download failed"),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
