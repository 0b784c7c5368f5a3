/*
 * Drives the keyboard settings screen through Robolectric: it opens the activity, taps a language
 * row and a switch in its list, and checks that each choice reaches both the shared preferences
 * and KeyboardSettings' static fields. Pressing back must then start the home activity and finish
 * this screen.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimeKeyboardSettingActivityTest {

    @Test
    public void languageAndSwitchAreSaved() throws Exception {
        // The screen loads the settings afresh, as in a process the keyboard has not started.
        KeyboardSettings.storagePath = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                AnimeKeyboardSettingActivity.class).putExtra("backflg", true);
        AnimeKeyboardSettingActivity activity = Robolectric.buildActivity(
                AnimeKeyboardSettingActivity.class, intent).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(AllPreferenceKeys.PREF_KEY,
                Context.MODE_PRIVATE);
        // The list is the content view's first child, and its adapter is a HeaderViewListAdapter,
        // so the language rows are reached through getWrappedAdapter.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        ListAdapter languages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(52, languages.getCount());

        // French is language 11 of the keyboard's tables.
        View french = languages.getView(11, null, list);
        // The click is made on the rl_lang view inside the row; the choice is stored as
        // name.index, here French.11.
        french.findViewById(R.id.rl_lang).performClick();
        assertTrue(KeyboardSettings.selectedLanguages.contains("French.11"));
        assertEquals(11, prefs.getInt("CurrLang", -1));
        assertEquals("French", prefs.getString("SelectLangName", ""));

        String key = AnimeKeyboardSettingActivity.switchKeys[0];
        // The tag is both the preference key and the name of a public boolean field of
        // KeyboardSettings, which the last check reads by reflection.
        Switch sw = (Switch) list.findViewWithTag(key);
        boolean was = sw.isChecked();
        sw.performClick();
        // The default given to getBoolean is the old value, so an unsaved key fails this check
        // too.
        assertEquals(!was, prefs.getBoolean(key, was));
        assertEquals(!was, KeyboardSettings.class.getField(key).getBoolean(null));

        activity.onBackPressed();
        assertEquals(AnimeStartHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
