package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.keyboard.ui.HintSuggestionAdapter;
import app.keyboard.ui.KeypadLanguageAdapter;

/**
 * Settings and state shared by the keyboard and its screens. The settings live in the preferences
 * file AllPreferenceKeys.PREF_KEY under the key named beside each field; a setting with no key
 * named is stored under its field name.
 */
public class KeyboardSettings {

    /**
     * Key text colour of the built-in themes; the keyboard's fallback to theme 0 stores it too.
     */
    static final int THEME_TEXT_COLOR = -11129856;

    /**
     * Background of each built-in theme, in the order of the stored "tmpPos" (the customise
     * screen pairs the same drawables with its key backgrounds).
     */
    static final int[] themeBackgroundIds = {R.drawable.top_bg10, R.drawable.top_bg100,
            R.drawable.top_bg110, R.drawable.top_bg120, R.drawable.top_bg20, R.drawable.top_bg30,
            R.drawable.top_bg40, R.drawable.top_bg50, R.drawable.top_bg60, R.drawable.top_bg70,
            R.drawable.top_bg80, R.drawable.top_bg90};

    // 0 plain, 1 three-key, 2 gap, 3 right, 4 left; "flg_lang_change"
    public static int layoutStyle = 0;
    // index into the 52-entry per-language layout tables; "CurrLang"
    public static int languageIndex = 0;
    // position of the current language in selectedLanguages; "SelectLang"
    public static int selectedLanguageIndex = 0;
    // "SelectLangName"; its word list is storagePath/dictionaries/<name>.txt
    public static String selectedLanguageName = "English";
    // "Name.index" entries; "SelectedLanguages" as a JSON array
    public static ArrayList<String> selectedLanguages = new ArrayList<String>(
            Arrays.asList("English(US).0"));
    // "CurrFontStyle"; 0 is the default face
    public static int selectedFont = 0;
    // alpha 0..255 of the key backgrounds; "KeyTrans"
    public static int keyTransparency = 255;
    // alpha 0..255 of the top bar; "transparentTopbg"
    public static int topBgTransparency = 255;
    // "textColorCode"
    public static int textColorCode = THEME_TEXT_COLOR;
    // the user chose textColorCode; "isColorCodeChange"
    public static boolean isColorCodeChanged = false;
    // "templates" (string set)
    public static ArrayList<String> templates = new ArrayList<String>();
    // "userWords" (string set)
    public static ArrayList<String> userWords = new ArrayList<String>();
    // a downloaded theme is in use; "onlineThemeSelected"
    public static boolean onlineThemeSelected = false;
    // "theme_no"
    public static int onlineThemeNumber = 0;
    // built-in theme 0..11; "tmpPos"
    public static int themePosition = 0;
    // "defaultBgColor"
    public static int backgroundColor = Color.BLACK;
    // the keyboard shows backgroundColor instead of its image; "ispotraitbgcolorchange"
    public static boolean portraitColorBackground = false;
    // "islandscapebgcolorchange"
    public static boolean landscapeColorBackground = false;
    // position in the customise screen's colour list; "backgroundColorsetid"
    public static int portraitBgColorId = 0;
    // "backgroundColorsetidLand"
    public static int landscapeBgColorId = 0;
    // "isPhotoSet"
    public static boolean isPhotoSet = false;
    // "isLandScapePhotoSet"
    public static boolean isLandscapePhotoSet = false;
    // "isPermissionGranted"
    public static boolean isPermissionGranted = false;

    // On/off and numeric settings, stored under their field name.
    public static boolean autoCapsEnabled = true;
    public static boolean predictionEnabled = true;
    public static boolean suggestionsOn = true;
    public static boolean typingAssistEnabled = true;
    public static boolean previewOn = true;
    public static boolean soundEnabled = false;
    public static float soundVolume = 0.5f;
    public static boolean vibrationEnabled = false;
    // keyboard height in pixels, -1 when none was saved
    public static int portraitHeight = -1;
    public static int landscapeHeight = -1;

    // Fixed settings that no screen changes.
    public static boolean soundOnPress = true;
    public static boolean fullPanelOnPress = false;
    public static boolean keepBarVisible = true;
    public static boolean showDivider = true;
    public static boolean autoSpaceOn = false;
    public static boolean smartPunctuation = false;
    public static int languagePanelMode = 0;
    public static int hintTextColor = Color.BLACK;
    public static float hintTextSize = 18f;
    // the photo reminder fires daily at alarmHour:alarmMinuteOverride, starting a day from now
    public static long notificationDelayMillis = AlarmManager.INTERVAL_DAY;
    public static int alarmHour = 20;
    public static int alarmMinute = 0;
    public static int alarmMinuteOverride = 0;
    // switched on by the keyboard's online-theme fallback; saves then use apply() and tasks the pool
    public static boolean useApply;
    // asset path of each font position; 0 is the default face
    public static String[] fontPaths = new String[33];

    static {
        fontPaths[0] = "";
        for (int i = 1; i < fontPaths.length; i++)
            fontPaths[i] = "fonts/font" + i + ".ttf";
    }

    // the app's files directory; dictionaries live in storagePath/dictionaries
    public static String storagePath;
    // downloaded themes live in themesPath/theme<N>/
    public static String themesPath;
    public static int screenWidth;
    public static int screenHeight;

    public static ArrayList<String> dictionaryWords = new ArrayList<String>();
    public static KeypadLanguageAdapter languageAdapter;

    // State of the keyboard while it runs.
    public static boolean keyPressed;
    public static boolean shifted;
    public static boolean shiftHeld;
    public static boolean editorMode;
    public static boolean inputViewCreated;
    public static boolean modeChanged;
    public static boolean popupClosed;
    public static boolean keyboardChanged;
    public static boolean skipNextKey;
    public static boolean suppressCommit;
    public static boolean suggestPending;
    public static boolean textTyped;
    public static boolean isClosed;
    public static boolean searchOpen;
    public static boolean googleSearchEnabled;
    public static boolean closeOnBack;
    public static int prevKeyCode;
    public static int currentKeyCode;
    public static int lastKeyCode;
    public static int selectedPanel;
    public static int fontMode;
    public static int folderNumber;
    public static int defaultLandscapeHeight;
    public static String currentInput = "";
    public static String templateFilterText = "";

    /**
     * Runs at the start of every onCreateInputView.
     */
    public static void init(AnimeSimpleIME ime) {
        load(ime);

        File dictionary = new File(storagePath + "/dictionaries/English.txt");
        if (!dictionary.exists()) {
            dictionary.getParentFile().mkdirs();
            try {
                copy(ime.getAssets().open("dictionaries/English.txt"), dictionary);
            } catch (IOException e) {
                dictionary.delete();
            }
        }

        languageAdapter = new KeypadLanguageAdapter(ime, selectedLanguages);
    }

    /**
     * Reads the stored settings. Words the keyboard added since the last save are kept.
     */
    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY,
                Context.MODE_PRIVATE);
        storagePath = context.getFilesDir().getAbsolutePath();
        themesPath = storagePath + "/themes";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        layoutStyle = prefs.getInt("flg_lang_change", 0);
        languageIndex = prefs.getInt("CurrLang", 0);
        selectedLanguageIndex = prefs.getInt("SelectLang", 0);
        selectedLanguageName = prefs.getString("SelectLangName", "English");
        ArrayList<String> languages = new ArrayList<String>();
        try {
            JSONArray stored = new JSONArray(prefs.getString("SelectedLanguages", "[]"));
            for (int i = 0; i < stored.length(); i++)
                languages.add(stored.getString(i));
        } catch (JSONException e) {
        }
        if (languages.isEmpty())
            languages.add("English(US).0");
        selectedLanguages = languages;
        selectedFont = prefs.getInt("CurrFontStyle", 0);
        keyTransparency = prefs.getInt("KeyTrans", 255);
        topBgTransparency = prefs.getInt("transparentTopbg", 255);
        textColorCode = prefs.getInt("textColorCode", THEME_TEXT_COLOR);
        isColorCodeChanged = prefs.getBoolean("isColorCodeChange", false);
        templates = new ArrayList<String>(prefs.getStringSet("templates", new HashSet<String>()));
        for (String word : prefs.getStringSet("userWords", new HashSet<String>())) {
            if (!userWords.contains(word))
                userWords.add(word);
        }
        onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
        onlineThemeNumber = prefs.getInt("theme_no", 0);
        backgroundColor = prefs.getInt("defaultBgColor", Color.BLACK);
        portraitColorBackground = prefs.getBoolean("ispotraitbgcolorchange", false);
        landscapeColorBackground = prefs.getBoolean("islandscapebgcolorchange", false);
        isPhotoSet = prefs.getBoolean("isPhotoSet", false);
        isLandscapePhotoSet = prefs.getBoolean("isLandScapePhotoSet", false);
        isPermissionGranted = prefs.getBoolean("isPermissionGranted", false);

        autoCapsEnabled = prefs.getBoolean("autoCapsEnabled", true);
        predictionEnabled = prefs.getBoolean("predictionEnabled", true);
        suggestionsOn = prefs.getBoolean("suggestionsOn", true);
        typingAssistEnabled = prefs.getBoolean("typingAssistEnabled", true);
        previewOn = prefs.getBoolean("previewOn", true);
        soundEnabled = prefs.getBoolean("soundEnabled", false);
        soundVolume = prefs.getFloat("soundVolume", 0.5f);
        vibrationEnabled = prefs.getBoolean("vibrationEnabled", false);
        portraitHeight = prefs.getInt("portraitHeight", -1);
        landscapeHeight = prefs.getInt("landscapeHeight", -1);
    }

    /**
     * Runs after the theme is loaded and before its drawables reach the keyboard view.
     */
    public static void applySettings(AnimeSimpleIME ime) {
        // the key text colour the theme or the customise screen chose, as its preview shows it
        ime.keyTextColor = textColorCode;
        ime.soundEnabled = soundEnabled;
        ime.vibrationEnabled = vibrationEnabled;
        ime.previewEnabled = previewOn;
        AnimeSimpleIME.predictionEnabled = predictionEnabled;
        ime.settingsApplied = true;
    }

    /**
     * Makes built-in theme pos (0..11) the current theme, with its own text colour and, where the
     * user set no photo, its own background.
     */
    public static void selectTheme(Context context, int pos) {
        loadOnce(context);
        themePosition = pos;
        onlineThemeSelected = false;
        textColorCode = THEME_TEXT_COLOR;
        isColorCodeChanged = false;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit();
        editor.putInt("tmpPos", pos);
        editor.putBoolean("onlineThemeSelected", false);
        editor.putInt("textColorCode", textColorCode);
        editor.putBoolean("isColorCodeChange", false);
        editor.commit();
        if (!isPhotoSet)
            resetPortraitImage(context, pos);
        if (!isLandscapePhotoSet)
            resetLandscapeImage(context, pos);
    }

    // Screens read the fields directly; in a process where the keyboard has not started yet they
    // are loaded by the first call that brings a Context.
    public static void loadOnce(Context context) {
        if (storagePath == null)
            load(context);
    }

    /**
     * The directory of keyboard_image.png and keyboard_image_land.png.
     */
    public static String getImageDir(Context context) {
        loadOnce(context);
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void resetPortraitImage(Context context, int themePos) {
        writeImage(context, context.getResources().getDrawable(themeBackgroundIds[themePos]),
                new File(getImageDir(context), "keyboard_image.png"), false);
    }

    public static void resetLandscapeImage(Context context, int themePos) {
        writeImage(context, context.getResources().getDrawable(themeBackgroundIds[themePos]),
                new File(getImageDir(context), "keyboard_image_land.png"), true);
    }

    public static void resetPortraitThemeImage(Context context) {
        String imageDir = getImageDir(context);
        writeImage(context, Drawable.createFromPath(themesPath + "/theme" + onlineThemeNumber
                + "/top_bg.png"), new File(imageDir, "keyboard_image.png"), false);
    }

    public static void resetLandscapeThemeImage(Context context) {
        String imageDir = getImageDir(context);
        writeImage(context, Drawable.createFromPath(themesPath + "/theme" + onlineThemeNumber
                + "/top_bg.png"), new File(imageDir, "keyboard_image_land.png"), true);
    }

    /**
     * Draws the background at the keyboard's default size (a third of the screen in portrait,
     * half in landscape) into file. Without a background the file goes, and the keyboard keeps
     * its layout's own background.
     */
    private static void writeImage(Context context, Drawable background, File file,
                                   boolean landscape) {
        if (background == null) {
            file.delete();
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        int longSide = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
        int width = landscape ? longSide : shortSide;
        int height = Math.max(1, landscape ? shortSide / 2 : longSide / 3);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, width, height);
        background.draw(new Canvas(bitmap));
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * A file path for a picked image. A content URI need not have a file behind it, so its bytes
     * are copied to a cache file.
     */
    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
            throw new FileNotFoundException(uri.toString());
        File file = new File(context.getCacheDir(), "picked_image");
        copy(in, file);
        return file.getAbsolutePath();
    }

    /**
     * The file path the media store keeps for uri.
     */
    public static String getRealPathFromUri(Context context, Uri uri) throws IOException {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null)
            throw new FileNotFoundException(uri.toString());
        try {
            if (!cursor.moveToFirst() || cursor.getString(0) == null)
                throw new FileNotFoundException(uri.toString());
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0)
            return inSampleSize;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight)
            inSampleSize *= 2;
        return inSampleSize;
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A text size in sp as pixels, following the user's font scale.
     */
    public static int scaleSize(Context context, int sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The public method of cls called name, or null on a platform that lacks it.
     */
    public static Method findMethod(Class cls, String name) {
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name))
                return method;
        }
        return null;
    }

    /**
     * True while a one-shot capital is pending, so the view's shift flag follows the caps state.
     */
    public static boolean isShiftMode() {
        return shifted;
    }

    public static boolean isAutoShiftEnabled() {
        return autoCapsEnabled;
    }

    /**
     * Replacement words are offered next to the words they replace.
     */
    public static boolean isReplacementOn() {
        return typingAssistEnabled && predictionEnabled;
    }

    /**
     * EditorInfo.privateImeOptions holds comma-separated options; one meant for a single input
     * method is named "<package>.<option>".
     */
    public static boolean hasPrivateOption(String packageName, String option, EditorInfo info) {
        if (info == null || info.privateImeOptions == null)
            return false;
        String wanted = packageName != null ? packageName + "." + option : option;
        for (String found : info.privateImeOptions.split(",")) {
            if (found.trim().equals(wanted))
                return true;
        }
        return false;
    }

    /**
     * The language list changed on a screen: the keyboard reloads its layout, and the next input
     * view loads the word list of the language that is then current.
     */
    public static void onSelectedLanguagesChanged(Context context) {
        keyboardChanged = true;
        dictionaryWords.clear();
        if (languageAdapter != null)
            languageAdapter.notifyDataSetChanged();
    }

    /**
     * Words of the dictionary and the user's words that start with first and end with last.
     */
    public static ArrayList<String> findCandidates(String last, String first) {
        ArrayList<String> found = new ArrayList<String>();
        addMatches(dictionaryWords, first.toLowerCase(), last.toLowerCase(), found);
        addMatches(userWords, first.toLowerCase(), last.toLowerCase(), found);
        return found;
    }

    /**
     * Words of the dictionary and the user's words that start with what was typed, in any case.
     */
    public static ArrayList<String> findWordSuggestions(String typed) {
        ArrayList<String> found = new ArrayList<String>();
        addMatches(dictionaryWords, typed.toLowerCase(), "", found);
        addMatches(userWords, typed.toLowerCase(), "", found);
        return found;
    }

    // Read by index: a dictionary may still be filling the list on another thread.
    private static void addMatches(ArrayList<String> words, String prefix, String suffix,
                                   ArrayList<String> found) {
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            if (word == null)
                continue;
            String lower = word.toLowerCase();
            if (lower.startsWith(prefix) && lower.endsWith(suffix))
                found.add(word);
        }
    }

    public static HintSuggestionAdapter createCandidateAdapter(Context context,
                                                               ArrayList<String> items,
                                                               int width, int height) {
        return new HintSuggestionAdapter(context, items, width, height);
    }
}
