/*
 * Serves files from stubs/fileserver over a local HttpServer, points the dictionaryUrl preference
 * at it and drives the DictionaryLoad screen. Tapping the row of a dictionary not on the device
 * downloads it, and a second tap loads its words into KeyboardSettings.dictionaryWords. Arabic is
 * requested through onDictionaryClick and is expected to stay unavailable, since the server has no
 * file for it. Both waits poll while idling the main looper, because the download and the load
 * report back asynchronously.
 */
package keyboard_s.Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.keyboard.ui.DictionaryItem;
import fileserver.DictionaryFileServer;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLoadTest {

    @Test
    public void missingDictionaryIsDownloadedThenLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Downloads are saved under storagePath, so it is pointed at the app's files directory
        // before the screen starts; the French.txt check reads from the same place.
        KeyboardSettings.storagePath = context.getFilesDir().getPath();
        // The URL below takes its port from server.getAddress(), so no fixed port is assumed.
        HttpServer server = DictionaryFileServer.start(0, new File("stubs/fileserver"));
        try {
            // commit() writes at once, so the URL is stored before the activity is built and reads
            // it.
            context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit()
                    .putString("dictionaryUrl", "http://localhost:"
                            + server.getAddress().getPort() + "/").commit();
            DictionaryLoad activity = Robolectric.buildActivity(DictionaryLoad.class).setup().get();
            ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content))
                    .getChildAt(0);
            DictionaryItem french = null, arabic = null;
            int frenchRow = 0;
            // Rows are found by name, not by position; frenchRow keeps French's index for
            // clickRow.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                DictionaryItem item = (DictionaryItem) list.getAdapter().getItem(i);
                if (item.name.equals("French")) {
                    french = item;
                    frenchRow = i;
                }
                if (item.name.equals("Arabic"))
                    arabic = item;
            }
            // French must start unavailable, or no download would take place.
            assertFalse(french.available);

            // Arabic is not on the server: it stays missing.
            activity.onDictionaryClick(arabic, null, 0);
            clickRow(list, frenchRow);
            waitFor(french);
            assertTrue(new File(KeyboardSettings.storagePath + "/dictionaries/French.txt").exists());
            assertFalse(arabic.available);

            // A new empty list, so the wait below ends only when the French words arrive.
            KeyboardSettings.dictionaryWords = new ArrayList<String>();
            clickRow(list, frenchRow);
            for (int i = 0; i < 100 && KeyboardSettings.dictionaryWords.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(KeyboardSettings.dictionaryWords.contains("bonjour"));
        } finally {
            // Closing the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Scrolls the row into view and idles so the ListView lays it out, then clicks the row's llm
     * view. getChildAt counts only the children on screen, so the first visible position is
     * subtracted: row 12 with row 9 first on screen is child 3.
     */
    static void clickRow(ListView list, int row) {
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.llm)
                .performClick();
    }

    /**
     * Polls the item's available flag up to 100 times, 50 ms apart (about five seconds), then
     * fails if it is still false.
     */
    static void waitFor(DictionaryItem item) throws InterruptedException {
        for (int i = 0; i < 100 && !item.available; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, item.available);
    }
}
