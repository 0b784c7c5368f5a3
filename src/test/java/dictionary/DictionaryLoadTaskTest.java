/*
 * Runs DictionaryLoadTask on the English word file and checks the static
 * KeyboardSettings.dictionaryWords list it fills, together with the prefix and slide lookups that
 * read that list.
 */
package dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLoadTaskTest {

    @Test
    public void theEnglishListIsLoadedForTheLookups() throws Exception {
        // The list is static and shared between tests, so it is emptied first; leftover words
        // would end the wait below at once.
        KeyboardSettings.dictionaryWords.clear();
        File english = new File("src/main/assets/dictionaries/English.txt");
        new DictionaryLoadTask(RuntimeEnvironment.getApplication()).execute(english);
        // Up to 100 polls, 20 ms apart (about two seconds), idling the main looper each time so
        // results posted to the main thread are delivered.
        for (int i = 0; i < 100 && KeyboardSettings.dictionaryWords.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // "the" at index 0 means the file's word order is kept.
        assertEquals("the", KeyboardSettings.dictionaryWords.get(0));
        ArrayList<String> typed = KeyboardSettings.findWordSuggestions("hel");
        assertTrue(typed.contains("hello"));
        assertTrue(typed.contains("help"));
        // a slide from h to o
        assertTrue(KeyboardSettings.findCandidates("o", "h").contains("hello"));
    }
}
