/*
 * Drives the AnimeSimpleIME keyboard through ImeHarness, which holds the service and an edit
 * field, types keys by code, picks suggestions, slides words and opens menu panels, and checks the
 * resulting text, cursor, key labels and suggestions. Languages, styles, templates, sounds, shake
 * undo and the search screen are reached through shared preferences, KeyboardSettings statics and
 * Robolectric shadows; two shadows here record sound effects and haptic feedback instead of
 * playing them. Of the negative key codes, -5 deletes, -4 enters and -1 shifts; the effect of each
 * other code follows from the assertions after it.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;

import com.manager.AnimeKeyboardSettingActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import keyboard_s.online.AnimeListThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowView;

/**
 * Registers the two recording shadows for every test in the class and fixes screen size and
 * density so key positions stay the same each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AnimeSimpleIMETest.RecordingAudioManager.class,
        AnimeSimpleIMETest.RecordingView.class})
public class AnimeSimpleIMETest {
    // Multi-line text, which is why -4 inserts a newline here instead of sending an editor action.
    static final int TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    @Test
    public void lettersSpaceDeleteAndEnterEditTheField() {
        ImeHarness kb = new ImeHarness(TEXT);
        kb.type("hi yo");
        kb.key(-5);
        // The appended character is two UTF-16 chars, and a single -5 must remove both, leaving Hi
        // y, whose h the sentence start already made capital.
        kb.field.append("\uD83D\uDE00");
        kb.key(-5);
        assertEquals("Hi y", kb.text());
        kb.key(-4);
        assertEquals("Hi y\n", kb.text());
    }

    @Test
    public void shiftCapsLockAndASentenceStartGiveCapitals() {
        ImeHarness kb = new ImeHarness(TEXT);
        kb.type("ab");
        // -1 capitalises only the next letter: ab, shift, cd gives AbCd.
        kb.key(-1);
        kb.type("cd");
        kb.key(-1);
        // After a second shift this code keeps both letters of ef capital until the next -1; then
        // g. h shows a capital after a full stop and a space.
        kb.key(-978903);
        kb.type("ef");
        kb.key(-1);
        kb.type("g. h");
        assertEquals("AbCdEFg. H", kb.text());
        // This code appends .com to the text.
        kb.key(-5242);
        assertEquals("AbCdEFg. H.com", kb.text());
    }

    @Test
    public void numberAndSymbolPagesAndBackToLetters() {
        ImeHarness kb = new ImeHarness(TEXT);
        // -6002 shows the number page, -1762 a symbol page holding π and -2830 the letters again,
        // checked in lower case since labels may show capitals; only the 7 reaches the field.
        kb.key(-6002);
        assertTrue(kb.labels().startsWith("1 2 3"));
        kb.key('7');
        kb.key(-1762);
        assertTrue(kb.labels().contains("π"));
        kb.key(-2830);
        assertTrue(kb.labels().toLowerCase().contains("q w e"));
        assertEquals("7", kb.text());
    }

    @Test
    public void aTappedSuggestionReplacesTheTypedWordAndTheNextWordIsGuessed() {
        ImeHarness kb = new ImeHarness(TEXT);
        // Typing thank offers thanks; picking thank itself commits it with a trailing space, and
        // the strip then guesses the next word, with you first.
        kb.type("thank");
        assertTrue(kb.candidates().contains("thanks"));
        kb.pick("thank");
        assertEquals("Thank ", kb.text());
        assertEquals("you", kb.candidates().get(0));
    }

    @Test
    public void aGuessedNextWordTakesOneSpace() {
        ImeHarness kb = new ImeHarness(TEXT);
        // The field already ends in a space, so the guessed word goes in with no space added
        // before or after it.
        kb.type("hello how are ");
        kb.pick("you");
        assertEquals("Hello how are you", kb.text());
    }

    @Test
    public void aPickWithNoKnownNextWordLeavesNoGuessesOnTheStrip() {
        ImeHarness kb = new ImeHarness(TEXT);
        // Picking hello from a half-typed hel must clear prefix suggestions such as help, as hello
        // has no known next word.
        kb.type("hel");
        kb.pick("hello");
        assertFalse(kb.candidates().contains("help"));
    }

    @Test
    public void aSlideOverLettersTypesAWordOfTheDictionary() {
        ImeHarness kb = new ImeHarness(TEXT);
        // The path h-e-l-o is matched to hero, the only suggestion. A second slide puts a space
        // before its word, a path such as qwx that matches no word adds nothing, and a one-letter
        // slide types that letter onto the word without a space.
        kb.slide("helo");
        assertEquals("hero", kb.text());
        assertEquals(Arrays.asList("hero"), kb.candidates());
        kb.slide("helo");
        kb.slide("qwx");
        assertEquals("hero hero", kb.text());
        kb.slide("a");
        assertTrue(kb.text().equalsIgnoreCase("hero heroa"));
    }

    @Test
    public void touchToAddKeepsANewWord() {
        ImeHarness kb = new ImeHarness(TEXT);
        // zqx is no known word, so the strip offers Touch to add; picking it stores the word in
        // the userWords string set, and after a space, typing zq suggests it.
        kb.type("zqx");
        kb.pick("Touch to add");
        assertTrue(kb.ime.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0)
                .getStringSet("userWords", null).contains("zqx"));
        kb.key(32);
        kb.type("zq");
        assertTrue(kb.candidates().contains("zqx"));
    }

    /** English and one more language with its word list chosen; the second picked in the keyboard's panel. */
    static ImeHarness secondLanguagePicked(String language, String words) throws Exception {
        // Saves English and the given language as the selected pair and writes the word list to
        // dictionaries/<name before the dot>.txt under the files directory, so French.11 gives
        // dictionaries/French.txt.
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit()
                .putString("SelectedLanguages", "[\"English(US).0\",\"" + language + "\"]").commit();
        File list = new File(context.getFilesDir(),
                "dictionaries/" + language.substring(0, language.indexOf('.')) + ".txt");
        list.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(list);
        writer.write(words);
        writer.close();
        ImeHarness kb = new ImeHarness(TEXT);
        // Opens the language panel, whose list row 1 is the second language.
        kb.menu(R.id.btnLanguage);
        ((ListView) kb.ime.inputView.findViewById(R.id.keyboardlang)).getChildAt(1).performClick();
        kb.idle();
        return kb;
    }

    @Test
    public void theLanguagePanelSwitchesLayoutAndDictionary() throws Exception {
        ImeHarness kb = secondLanguagePicked("French.11", "bonjour\nbonsoir\n");
        // French brings the AZERTY layout, and bon is completed from the written word list.
        assertTrue(kb.labels().startsWith("A Z E R T Y"));
        kb.type("bon");
        assertTrue(kb.candidates().contains("bonsoir"));
    }

    @Test
    public void theLanguageChosenInThePanelStaysAfterARestart() throws Exception {
        // The pick happens on one harness; a new one built after it must still use the German word
        // list, so the choice has been saved.
        secondLanguagePicked("German.14", "schule\nschnell\n");
        ImeHarness kb = new ImeHarness(TEXT);
        kb.type("sch");
        assertTrue(kb.candidates().contains("schnell"));
    }

    @Test
    public void theFiveStylesAndTheTwoStyleButtons() {
        ImeHarness kb = new ImeHarness(TEXT);
        kb.menu(R.id.btnLayout);
        android.view.ViewGroup panel = (android.view.ViewGroup) kb.ime.inputView.findViewById(R.id.customMenulay);
        android.widget.GridView styles = (android.widget.GridView) ((android.view.ViewGroup) panel.getChildAt(0)).getChildAt(0);
        // The layout panel's first grid lists five styles; picking index 3 sets style 3, whose
        // first key starts to the right of the left edge.
        assertEquals(5, styles.getAdapter().getCount());
        styles.getChildAt(3).findViewById(R.id.GridItemButton).performClick();
        kb.idle();
        assertEquals(3, KeyboardSettings.layoutStyle);
        assertTrue(kb.keyboard().getKeys().get(0).x > 0);
        kb.menu(R.id.btnLanguage);
        // The two buttons in the language panel switch to style 1 and style 0; style 0 puts the
        // first key back at x = 0.
        kb.click(R.id.setKeyboardLay2Btn);
        assertEquals(1, KeyboardSettings.layoutStyle);
        kb.menu(R.id.btnLanguage);
        kb.click(R.id.setKeyboardLay1Btn);
        assertEquals(0, KeyboardSettings.layoutStyle);
        assertEquals(0, kb.keyboard().getKeys().get(0).x);
    }

    // Style 1 has three letters a key: the key tapped again within 800 ms gives its next letter.
    @Test
    public void styleOneTypesThreeLettersAKeyByTappingAgain() {
        // German is among the selected languages so the panel can switch to it later in the test.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0)
                .edit().putString("SelectedLanguages", "[\"English(US).0\",\"German.14\"]").commit();
        ImeHarness kb = new ImeHarness(TEXT);
        kb.menu(R.id.btnLayout);
        android.view.ViewGroup panel = (android.view.ViewGroup) kb.ime.inputView.findViewById(R.id.customMenulay);
        ((android.view.ViewGroup) ((android.view.ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(1)
                .findViewById(R.id.GridItemButton).performClick();
        kb.idle();
        // Style 1 labels group three letters a key, and labels follow the shift state: ASD at the
        // sentence start, asd after a letter. One tap on ASD gives A and two on asd give s; after
        // a space and a shift, two taps give W and three give e.
        assertTrue(kb.labels().startsWith("QWE RTY UIO P ASD"));
        tap(kb, "ASD", 1);
        tap(kb, "asd", 2);
        kb.key(32);
        kb.key(-1);
        tap(kb, "QWE", 2);
        tap(kb, "qwe", 3);
        // A number typed from the number page, then back to letters, keeps the style.
        kb.key(-6002);
        kb.key('7');
        kb.key(-2830);
        assertTrue(kb.labels().startsWith("qwe rty uio p asd"));
        assertEquals("As We7", kb.text());
        // Choosing German and style 1 again from the panel gives a German three-letter layout,
        // where two taps on PÜ give Ü.
        kb.menu(R.id.btnLanguage);
        ((ListView) kb.ime.inputView.findViewById(R.id.keyboardlang)).getChildAt(1).performClick();
        kb.idle();
        kb.click(R.id.setKeyboardLay2Btn);
        assertTrue(kb.labels().startsWith("QWE RTZ UIO PÜ ASD"));
        tap(kb, "PÜ", 2);
        assertEquals("As We7Ü", kb.text());
    }

    /** Taps the labelled key the given times in a row, then waits till the next tap starts anew. */
    static void tap(ImeHarness kb, String label, int times) {
        android.inputmethodservice.Keyboard.Key key = null;
        // Takes the last key whose label matches; the label must be on the current keyboard.
        for (android.inputmethodservice.Keyboard.Key each : kb.keyboard().getKeys())
            if (label.equals(String.valueOf(each.label)))
                key = each;
        for (int i = 0; i < times; i++) {
            // Down and up share one timestamp and hit the key's centre, and the looper is idled
            // after each tap so it is handled before the next one.
            long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
                AnimeSimpleIME.getKeyboardView(kb.ime).dispatchTouchEvent(android.view.MotionEvent.obtain(
                        now, now, action, key.x + key.width / 2, key.y + key.height / 2, 0));
            kb.idle();
        }
        // Advancing 800 ms of simulated time closes the multi-tap window, so the next tap on any
        // key starts a new letter.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void templatesAreSavedFilteredWhileTypingAndInserted() {
        ImeHarness kb = new ImeHarness(TEXT);
        kb.menu(R.id.btnTemplate);
        int saved = KeyboardSettings.templates.size();
        // nothing typed yet: nothing to add
        kb.click(R.id.addTemplate);
        assertEquals(saved, KeyboardSettings.templates.size());
        // The added text gets a capital and a closing full stop.
        kb.type("see you soon");
        kb.click(R.id.addTemplate);
        assertTrue(KeyboardSettings.templates.contains("See you soon."));
        kb.menu(R.id.btnTemplate);
        // With the template menu open, typed text filters the list: x matches nothing, while se
        // matches the saved template.
        kb.type("x");
        ListView list = (ListView) kb.ime.inputView.findViewById(R.id.list_view);
        assertEquals(0, list.getAdapter().getCount());
        kb.key(-5);
        kb.type("se");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("See you soon.", list.getAdapter().getItem(0));
        // Inserting leaves only the template in the field, with a space on each side, and the
        // cursor after it: 1 + 13 + 1 = 15.
        list.getChildAt(0).findViewById(R.id.llItem).performClick();
        kb.idle();
        assertEquals(" See you soon. ", kb.text());
        assertEquals(15, kb.field.getSelectionStart());
    }

    @Test
    public void theKeyPreviewFollowsTheSetting() {
        ImeHarness kb = new ImeHarness(TEXT);
        // Preview is on by default when a key is pressed; after previewOn is saved false, show
        // reloads the settings and the next press has preview off.
        kb.ime.onPress('a');
        assertTrue(AnimeSimpleIME.getKeyboardView(kb.ime).isPreviewEnabled());
        kb.ime.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit()
                .putBoolean("previewOn", false).commit();
        kb.show(TEXT);
        kb.ime.onPress('a');
        assertFalse(AnimeSimpleIME.getKeyboardView(kb.ime).isPreviewEnabled());
    }

    @Test
    public void theMenuOpensTheScreensAndHidesSpeakWithoutAVoiceInput() {
        ImeHarness kb = new ImeHarness(TEXT);
        // After the first click btnSpeak must be GONE; each of the three buttons inside
        // customMenulay then starts its screen, read in order from the application's started
        // activities.
        kb.click(R.id.btnTheme);
        assertEquals(View.GONE, kb.ime.inputView.findViewById(R.id.btnSpeak).getVisibility());
        Class<?>[] screens = {AnimeListThemeActivity.class, AnimeFontLoadActivity.class,
                AnimeKeyboardSettingActivity.class};
        int[] buttons = {R.id.btnTheme, R.id.btnFonts, R.id.btnSetting};
        for (int i = 0; i < buttons.length; i++) {
            kb.ime.inputView.findViewById(R.id.customMenulay).findViewById(buttons[i]).performClick();
            Intent started = shadowOf(kb.ime.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void editKeysMoveSelectCopyCutAndPaste() {
        ImeHarness kb = new ImeHarness(TEXT);
        // The edit page's codes, by the assertions: -2257 moves the cursor to 0, -2259 to the end
        // at 11, -2250 then -2260 put the whole Hello world on the clipboard, -2261 empties the
        // field, and two -2262 paste it twice.
        kb.type("hello world");
        kb.menu(R.id.btnEdit);
        assertTrue(kb.labels().contains("Copy"));
        kb.key(-2257);
        assertEquals(0, kb.field.getSelectionStart());
        kb.key(-2259);
        assertEquals(11, kb.field.getSelectionStart());
        kb.key(-2250);
        kb.key(-2260);
        ClipboardManager clipboard = (ClipboardManager) kb.ime.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        kb.key(-2261);
        assertEquals("", kb.text());
        kb.key(-2262);
        kb.key(-2262);
        assertEquals("Hello worldHello world", kb.text());
    }

    @Test
    public void anEmojiTappedLandsInTheFieldAndItsBackspaceDeletesIt() {
        ImeHarness kb = new ImeHarness(TEXT);
        // The emoji panel's grid sits two levels inside it; item 0 adds its two-char emoji after
        // the typed A.
        kb.click(R.id.btn_emoji);
        View panel = kb.ime.inputView.findViewById(R.id.emojiLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup)
                ((android.view.ViewGroup) panel).getChildAt(0)).getChildAt(0);
        kb.type("a");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("A\uD83D\uDE00", kb.text());
        View backspace = panel.findViewById(R.id.emojis_backspace);
        // The panel's own backspace works by touch, down then up, and removes the whole emoji; the
        // keyboard's -5 then removes A.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            backspace.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 0, 0, 0));
        assertEquals("A", kb.text());
        kb.key(-5);
        assertEquals("", kb.text());
    }

    // Shadow that records each sound effect instead of playing it; the list is static, so tests
    // clear it before use.
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        static ArrayList<Integer> effects = new ArrayList<Integer>();

        @Implementation
        protected void playSoundEffect(int effect, float volume) {
            effects.add(effect);
        }
    }

    // Shadow of every View that records each haptic feedback constant and reports success.
    @Implements(View.class)
    public static class RecordingView extends ShadowView {
        static ArrayList<Integer> haptics = new ArrayList<Integer>();

        @Implementation
        protected boolean performHapticFeedback(int feedback, int flags) {
            haptics.add(feedback);
            return true;
        }
    }

    @Test
    public void keysSoundAndVibrateOnlyWhenSetTo() {
        // Cleared first because the static lists outlive a single test.
        RecordingAudioManager.effects.clear();
        RecordingView.haptics.clear();
        ImeHarness kb = new ImeHarness(TEXT);
        kb.type("a");
        // With default settings a key makes no sound and no vibration; after both preferences are
        // saved true and show reloads them, one space gives exactly one spacebar click and one
        // keyboard tap.
        assertTrue(RecordingAudioManager.effects.isEmpty() && RecordingView.haptics.isEmpty());
        kb.ime.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit()
                .putBoolean("soundEnabled", true).putBoolean("vibrationEnabled", true).commit();
        kb.show(TEXT);
        kb.key(32);
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_SPACEBAR), RecordingAudioManager.effects);
        assertEquals(Arrays.asList(HapticFeedbackConstants.KEYBOARD_TAP), RecordingView.haptics);
    }

    @Test
    public void aShakePutsBackTheTextBeforeTheLastDeletes() {
        ImeHarness kb = new ImeHarness(TEXT);
        SensorManager sensors = (SensorManager) kb.ime.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        kb.type("good morning");
        // Two deletes leave Good morni.
        kb.key(-5);
        kb.key(-5);
        long time = System.nanoTime();
        // Two accelerometer readings one second apart, first near gravity at 9.8 and then a jump
        // to 40 on z, count as a shake that restores the text and cursor from before the deletes.
        for (float z : new float[] {9.8f, 40f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(time += 1000000000L)
                    .setValues(new float[] {0f, 0f, z}).build());
        }
        kb.idle();
        assertEquals("Good morning", kb.text());
        assertEquals(12, kb.field.getSelectionStart());
        // the phone no longer listens to the accelerometer while the keyboard is hidden
        kb.ime.onWindowHidden();
        assertFalse(ShakeDetector.isRegistered());
        kb.show(TEXT);
        assertTrue(ShakeDetector.isRegistered());
    }

    @Test
    public void theSearchButtonOpensTheSearchAndTheCloseButtonHidesTheKeyboard() {
        ImeHarness kb = new ImeHarness(TEXT);
        // The search button starts the search screen. After ab and a delete leave A, closing the
        // keyboard means a shake of 40 no longer puts back Ab.
        kb.click(R.id.btn_Search);
        assertEquals(AnimeSearchGoogleActivity.class.getName(), shadowOf(kb.ime.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        kb.type("ab");
        kb.key(-5);
        kb.click(R.id.closeImeButton);
        kb.ime.onShake(40f);
        assertEquals("A", kb.text());
    }

    @Test
    public void goSearchesTheEncodedTextInTheSearchScreen() {
        AnimeSearchGoogleActivity search = Robolectric.buildActivity(AnimeSearchGoogleActivity.class).setup().get();
        ImeHarness kb = new ImeHarness(TEXT);
        // GO action on a single-line field: -4 sends the text to the open search screen,
        // percent-encoded with %20 for each space and %26 for the ampersand.
        kb.field.setImeOptions(EditorInfo.IME_ACTION_GO);
        kb.show(InputType.TYPE_CLASS_TEXT);
        kb.type("fish & chips");
        kb.key(-4);
        assertEquals(search.getString(R.string.search_url) + "fish%20%26%20chips",
                shadowOf((WebView) search.findViewById(R.id.searchWeb)).getLastLoadedUrl());
    }

    @Test
    public void goAndBackServeTheSearchScreenOnlyWhileItIsInFront() {
        ActivityController<AnimeSearchGoogleActivity> search =
                Robolectric.buildActivity(AnimeSearchGoogleActivity.class).setup();
        ImeHarness kb = new ImeHarness(TEXT);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // With the search screen paused, back leaves it open and -4 reaches the field's own editor
        // listener as a GO action; once the screen is resumed, back finishes it.
        search.pause();
        kb.ime.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertFalse(search.get().isFinishing());
        final ArrayList<Integer> actions = new ArrayList<Integer>();
        kb.field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // add returns true, marking the action as handled.
                return actions.add(actionId);
            }
        });
        kb.field.setImeOptions(EditorInfo.IME_ACTION_GO);
        kb.show(InputType.TYPE_CLASS_TEXT);
        kb.key(-4);
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO), actions);
        search.resume();
        kb.ime.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(search.get().isFinishing());
    }

    @Test
    public void eachKindOfFieldGetsItsKeyboard() {
        // A phone field shows digits, a password field gets no suggestions, and an email field
        // shows @ and .com keys.
        ImeHarness kb = new ImeHarness(InputType.TYPE_CLASS_PHONE);
        assertTrue(kb.labels().startsWith("1 2 3"));
        kb.show(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        kb.type("hel");
        assertTrue(kb.candidates().isEmpty());
        kb.show(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertTrue(kb.labels().contains("@") && kb.labels().contains(".com"));
    }
}
