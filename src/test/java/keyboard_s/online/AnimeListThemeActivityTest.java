/*
 * Makes a theme3 folder and a notatheme folder under files/themes, then checks the theme list
 * screen: its row count and what a tap writes to the PREF_KEY preferences. Opened from the
 * launcher, a tap on row 4 records a built-in choice by position and leaves the screen open.
 * Opened with the fromKbd extra, a tap on row 12 records online theme 3, sets
 * KeyboardSettings.keyboardChanged and finishes the screen.
 */
package keyboard_s.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AnimeListThemeActivityTest {

    @Test
    public void builtInAndDownloadedThemesAreChosen() {
        Context context = RuntimeEnvironment.getApplication();
        File themes = new File(context.getFilesDir(), "themes");
        new File(themes, "theme3").mkdirs();
        new File(themes, "notatheme").mkdirs();
        // The screen loads the settings afresh; themesPath is then files/themes.
        KeyboardSettings.storagePath = null;
        SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY,
                Context.MODE_PRIVATE);

        AnimeListThemeActivity activity = Robolectric.buildActivity(AnimeListThemeActivity.class)
                .setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        assertEquals(13, list.getAdapter().getCount());

        list.performItemClick(null, 4, 4);
        // Each default passed to getBoolean or getInt is a value the screen should not leave
        // behind, so a missing key fails the check.
        assertFalse(prefs.getBoolean("onlineThemeSelected", true));
        assertEquals(4, prefs.getInt("tmpPos", -1));
        assertFalse(activity.isFinishing());

        Intent fromKeyboard = new Intent(context, AnimeListThemeActivity.class)
                .putExtra("fromKbd", true);
        // A second instance over the same preferences; only the fromKbd extra differs.
        activity = Robolectric.buildActivity(AnimeListThemeActivity.class, fromKeyboard)
                .setup().get();
        list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Index 12 is the last of the 13 rows and yields theme number 3, so the downloaded theme3
        // is expected to follow the built-in rows.
        list.performItemClick(null, 12, 12);
        assertTrue(prefs.getBoolean("onlineThemeSelected", false));
        assertEquals(3, prefs.getInt("theme_no", -1));
        assertEquals(3, KeyboardSettings.onlineThemeNumber);
        assertTrue(KeyboardSettings.keyboardChanged);
        assertTrue(activity.isFinishing());
    }
}
