/*
 * Exercises KeyboardSettings' static word lists and helpers: prefix and gesture lookups, the shift
 * flag, private IME option matching, and reading stored preferences back into a service. Each test
 * first assigns the static fields it relies on, since static values set by earlier tests stay in
 * place.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {

    @Test
    public void aTypedPrefixFindsDictionaryAndUserWordsInAnyCase() {
        KeyboardSettings.dictionaryWords = new ArrayList<String>(
                Arrays.asList("hello", "world", "Helsinki", "help"));
        KeyboardSettings.userWords = new ArrayList<String>(Arrays.asList("helium", "hat"));
        // HEL matches hello, Helsinki and help in dictionary order, then helium from the user
        // words, so matching ignores case and dictionary matches come before user matches; world
        // and hat are left out.
        assertEquals(Arrays.asList("hello", "Helsinki", "help", "helium"),
                KeyboardSettings.findWordSuggestions("HEL"));
    }

    @Test
    public void aGestureFindsWordsFromItsFirstToItsLastLetter() {
        KeyboardSettings.dictionaryWords = new ArrayList<String>(
                Arrays.asList("hello", "help", "halo", "oh"));
        KeyboardSettings.userWords = new ArrayList<String>(Arrays.asList("hero"));
        // The last letter comes first: "o","h" finds words from h to o, giving hello and halo from
        // the dictionary, then hero, while help ends in p and oh starts with o.
        assertEquals(Arrays.asList("hello", "halo", "hero"),
                KeyboardSettings.findCandidates("o", "h"));
    }

    @Test
    public void shiftModeLastsWhileACapitalIsPending() {
        KeyboardSettings.shifted = true;
        assertTrue(KeyboardSettings.isShiftMode());
        KeyboardSettings.shifted = false;
        assertFalse(KeyboardSettings.isShiftMode());
    }

    @Test
    public void aPrivateOptionMatchesAWholeEntryOfItsPackage() {
        EditorInfo info = new EditorInfo();
        // Entries are comma-separated; a qualified entry matches only with its package, and a bare
        // name never matches the tail of a qualified one.
        info.privateImeOptions = "com.example.noMicrophoneKey,nm";
        assertTrue(KeyboardSettings.hasPrivateOption("com.example", "noMicrophoneKey", info));
        assertTrue(KeyboardSettings.hasPrivateOption(null, "nm", info));
        assertFalse(KeyboardSettings.hasPrivateOption(null, "noMicrophoneKey", info));
        assertFalse(KeyboardSettings.hasPrivateOption("com.other", "noMicrophoneKey", info));
    }

    @Test
    public void whatTheScreensStoredIsWhatTheKeyboardUsesAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit()
                .putInt("textColorCode", Color.RED).putBoolean("isColorCodeChange", true)
                .putString("SelectedLanguages", "[\"English.0\",\"Hindi.3\"]").commit();
        // Zeroing these fields makes the assertions pass only if init reads the values just
        // committed.
        KeyboardSettings.textColorCode = 0;
        KeyboardSettings.isColorCodeChanged = false;
        KeyboardSettings.selectedLanguages = new ArrayList<String>();

        AnimeSimpleIME ime = Robolectric.buildService(AnimeSimpleIME.class).get();
        KeyboardSettings.init(ime);
        KeyboardSettings.applySettings(ime);

        assertEquals(Color.RED, ime.keyTextColor);
        assertEquals(Arrays.asList("English.0", "Hindi.3"), KeyboardSettings.selectedLanguages);
        assertEquals(2, KeyboardSettings.languageAdapter.getCount());
    }
}
