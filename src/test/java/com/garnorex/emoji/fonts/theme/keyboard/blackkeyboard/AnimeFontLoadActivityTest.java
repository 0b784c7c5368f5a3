/*
 * Opens the font list with the fontflg extra and checks that tapping a row makes that font the
 * keyboard's current one, in both the static setting and the saved CurrFontStyle preference, and
 * then closes the screen.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimeFontLoadActivityTest {

    @Test
    public void tappedFontIsTheKeyboardFont() {
        // Cleared before the screen opens so a path left by another test cannot affect it.
        KeyboardSettings.storagePath = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                AnimeFontLoadActivity.class).putExtra("fontflg", true);
        AnimeFontLoadActivity activity = Robolectric.buildActivity(AnimeFontLoadActivity.class,
                intent).setup().get();
        // The list is the content view's child at index 0 and must have one row per entry of
        // fontPaths.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        assertEquals(KeyboardSettings.fontPaths.length, list.getAdapter().getCount());
        assertFalse(activity.isFinishing());

        // Row 2 is the third child, which is position 2 while the list is unscrolled; its rlLang
        // view takes the tap.
        list.getChildAt(2).findViewById(R.id.rlLang).performClick();
        assertEquals(2, KeyboardSettings.selectedFont);
        assertEquals(2, activity.getSharedPreferences(AllPreferenceKeys.PREF_KEY,
                Context.MODE_PRIVATE).getInt("CurrFontStyle", -1));
        assertTrue(activity.isFinishing());
    }
}
