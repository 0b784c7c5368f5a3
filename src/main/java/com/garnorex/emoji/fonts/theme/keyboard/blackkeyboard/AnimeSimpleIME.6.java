package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import com.manager.ad_preferences.AllPreferenceKeys;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ninepatch.NinePatchFactory;

/**
 * setBackground is only called behind the autoCapitalize2 check, and older releases use
 * setBackgroundDrawable instead.
 */
@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ShakeListener {

    View inputView;

    public static int[] unsetCodes = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};

    public boolean inputStarted = false;

    boolean editorMode = false;
    boolean isKeyboardReady;
    boolean fullPanelShown;

    boolean isKeyRepeat = false;

    static boolean autoCapitalize = true;
    static String currentText = "";

    public static boolean sPopupShown;
    private static boolean sAnimating;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    View.OnClickListener popupClickListener;

    Drawable capsIcon;
    Drawable keyBgD;
    Drawable keyBgE;
    Drawable keyBgB;
    Drawable altDrawable;
    Drawable capsDrawable;
    Drawable backgroundDrawable;

    NinePatchDrawable keyPressedPatch;
    NinePatchDrawable keyUnpressedPatch;
    NinePatchDrawable menuBgPatch;
    NinePatchDrawable emojiBgPatch;
    NinePatchDrawable closeBgPatch;
    NinePatchDrawable searchBgPatch;
    NinePatchDrawable artBgPatch;
    NinePatchDrawable arrow2Patch;
    NinePatchDrawable arrow1Patch;
    NinePatchDrawable arrow4Patch;
    NinePatchDrawable arrow3Patch;

    private ScalableKeyboard currentKeyboard;
    private VoiceRecognitionTrigger voiceTrigger;
    boolean autoCapMode;
    boolean fullScreenFlag = false;
    boolean autoShiftOn = false;
    // true on API 16+, where View.setBackground is available
    boolean autoCapitalize2;
    boolean typingStarted = false;
    boolean composing = false;
    boolean isThemeChanged;
    boolean settingsApplied;
    int candidateIndex2 = 0;
    String lastText;

    private Map<Keyboard.Key, View> keyViewMap;

    private AnimeMyKeypadKeyboardView keyboardView;
    private RelativeLayout bodyLayout;
    private RelativeLayout candidateHolder;
    static LinearLayout topPanel;
    LinearLayout candidateLayout;
    private RelativeLayout bottomLayout;
    ImageButton searchButton, closeButton, backButton;

    private int[] iconIdsA = {2131099769, 2131099769, 2131099769, 2131099769, 2131099769, 2131099769, 2131099769, 2131099769,
            2131099769, 2131099769, 2131099769, 2131099769};
    private int[] emojiResIds = {2131099787, 2131099787, 2131099787, 2131099787, 2131099787, 2131099787, 2131099787, 2131099787,
            2131099787, 2131099787, 2131099787, 2131099787};
    private int[] menuResIds = {2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776,
            2131099776, 2131099776, 2131099776, 2131099776};
    private int[] artResIds = {2131099782, 2131099782, 2131099782, 2131099782, 2131099782, 2131099782, 2131099782, 2131099782,
            2131099782, 2131099782, 2131099782, 2131099782};
    private int[] closeResIds = {2131099784, 2131099784, 2131099784, 2131099784, 2131099784, 2131099784, 2131099784, 2131099784,
            2131099784, 2131099784, 2131099784, 2131099784};
    private int[] keyIconIds = {2131100894, 2131100895, 2131100896, 2131100897, 2131100898, 2131100899, 2131100900, 2131100901,
            2131100902, 2131100903, 2131100904, 2131100905};
    private int[] alternateIconIds = {2131100906, 2131100907, 2131100908, 2131100909, 2131100910, 2131100911, 2131100912, 2131100913,
            2131100914, 2131100915, 2131100916, 2131100917};
    private int[] keyHintIds = {2131100998, 2131100999, 2131101000, 2131101001, 2131101002, 2131101003, 2131101004, 2131101005,
            2131101006, 2131101007, 2131101008, 2131101009};

    /**
     * This only takes effect until onCreateInputView runs, because both theme branches overwrite
     * it.
     */
    int defaultKeyCode = AnimeSimpleIME.unsetCodes[0];

    @Override
    public View onCreateInputView() {

        // The service instance outlives each input view, and this method runs again on every
        // rebuild, including the nested call from the fallback below. Instance and static state
        // are therefore reset here instead of in field initializers.
        inputStarted = false;
        isKeyRepeat = false;

        KeyboardSettings.init(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            autoCapitalize2 = true;

        // The dictionary is static, so it is loaded once and kept across view rebuilds unless it
        // has been emptied.
        if(KeyboardSettings.dictionaryWords.size()<1) loadDictionary();

        resetState();

        autoCapitalize = true;

        KeyboardSettings.modeChanged = false;
        fullScreenFlag = false;
        isKeyboardReady = false;
        autoCapMode = false;
        autoShiftOn = false;
        editorMode = false;
        sAnimating = false;
        composing = false;
        isThemeChanged = false;
        lastText = "";
        KeyboardSettings.inputViewCreated = true;
        currentText = "";
        fullPanelShown = false;

        dismissDialog();

        // load preferences
        if(prefs==null){
            prefs = getApplicationContext().getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
            prefsEditor = prefs.edit();
        }

        KeyboardSettings.onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);

        // load keyboard layout
        inputView = getLayoutInflater().inflate(
                R.layout.mykeypad_green10, null);


        LinearLayout topLayout = (LinearLayout) inputView
                .findViewById(R.id.llTopBg);

        ImageButton btn_theme = (ImageButton) inputView
                .findViewById(R.id.btnTheme);
        // The listener is read from the field now, so assigning popupClickListener afterwards does
        // not rebind this button.
        btn_theme.setOnClickListener(popupClickListener);

        closeButton = (ImageButton) inputView.findViewById(R.id.closeImeButton);
        backButton =  (ImageButton) inputView.findViewById(R.id.btn_emoji);
        searchButton = (ImageButton) inputView.findViewById(R.id.btn_Search);

        bottomLayout= (RelativeLayout) inputView.findViewById(R.id.emojiLayout);

        selectKeyboard();
        Log.d("main", "onlineThemeSelected: " + KeyboardSettings.onlineThemeSelected);
        if (KeyboardSettings.onlineThemeSelected) {
            String pathNew_right = KeyboardSettings.themesPath;
            int themeNo = KeyboardSettings.onlineThemeNumber;
            try {

                pathNew_right = KeyboardSettings.themesPath + "/theme"
                        + KeyboardSettings.onlineThemeNumber + "/";

                int density = getResources().getDisplayMetrics().densityDpi;

                String ninePatch1_path = "";
                String ninePatch2_path = "";
                String popupBG_path = "";

                // 320 and 480 are the xhdpi and xxhdpi densities. Low density reuses the mdpi
                // assets, and any density not listed, such as 400 or 640, falls back to xhdpi. For
                // example, theme 3 on a 240 dpi screen reads themesPath +
                // "/theme3/drawable-hdpi/key_presed.9.png".
                switch (density) {
                    case DisplayMetrics.DENSITY_MEDIUM:
                        ninePatch1_path = pathNew_right
                                + "drawable-mdpi/key_presed.9.png";
                        ninePatch2_path = pathNew_right
                                + "drawable-mdpi/key_unpresed.9.png";
                        popupBG_path = pathNew_right
                                + "drawable-mdpi/popup_bg.9.png";
                        break;

                    case DisplayMetrics.DENSITY_LOW:
                        ninePatch1_path = pathNew_right
                                + "drawable-mdpi/key_presed.9.png";
                        ninePatch2_path = pathNew_right
                                + "drawable-mdpi/key_unpresed.9.png";
                        popupBG_path = pathNew_right
                                + "drawable-mdpi/popup_bg.9.png";
                        break;

                    case DisplayMetrics.DENSITY_HIGH:
                        ninePatch1_path = pathNew_right
                                + "drawable-hdpi/key_presed.9.png";
                        ninePatch2_path = pathNew_right
                                + "drawable-hdpi/key_unpresed.9.png";
                        popupBG_path = pathNew_right
                                + "drawable-hdpi/popup_bg.9.png";
                        break;

                    case 320:
                        ninePatch1_path = pathNew_right
                                + "drawable-xhdpi/key_presed.9.png";
                        ninePatch2_path = pathNew_right
                                + "drawable-xhdpi/key_unpresed.9.png";
                        popupBG_path = pathNew_right
                                + "drawable-xhdpi/popup_bg.9.png";
                        break;

                    case 480:
                        ninePatch1_path = pathNew_right
                                + "drawable-xxhdpi/key_presed.9.png";
                        ninePatch2_path = pathNew_right
                                + "drawable-xxhdpi/key_unpresed.9.png";
                        popupBG_path = pathNew_right
                                + "drawable-xxhdpi/popup_bg.9.png";
                        break;

                    default:
                        ninePatch1_path = pathNew_right
                                + "drawable-xhdpi/key_presed.9.png";
                        ninePatch2_path = pathNew_right
                                + "drawable-xhdpi/key_unpresed.9.png";
                        popupBG_path = pathNew_right
                                + "drawable-xhdpi/popup_bg.9.png";
                        break;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null if the file is absent or not a valid image. The same
                // ARGB_8888 options are reused for all three nine-patch decodes.
                Bitmap bitmap = BitmapFactory.decodeFile(ninePatch1_path,
                        options);
                keyPressedPatch = NinePatchFactory.create(
                        getResources(), bitmap, null);

                bitmap = BitmapFactory.decodeFile(ninePatch2_path, options);
                keyUnpressedPatch = NinePatchFactory.create(
                        getResources(), bitmap, null);

                // These field-to-array pairings (menuBgPatch from artResIds, emojiBgPatch from
                // closeResIds, and so on) are the same ones the built-in branch uses with pos.
                // Keep the two branches in step.
                this.menuBgPatch = (NinePatchDrawable) getResources()
                        .getDrawable(artResIds[0]);
                this.emojiBgPatch = (NinePatchDrawable) getResources()
                        .getDrawable(closeResIds[0]);
                this.artBgPatch = (NinePatchDrawable) getResources()
                        .getDrawable(emojiResIds[0]);
                this.searchBgPatch = (NinePatchDrawable) getResources()
                        .getDrawable(iconIdsA[0]);
                this.closeBgPatch = (NinePatchDrawable) getResources()
                        .getDrawable(menuResIds[0]);

                defaultKeyCode = KeyboardSettings.themeColor;

                bitmap = BitmapFactory.decodeFile(popupBG_path, options);
                keyBgE = NinePatchFactory.create(
                        getResources(), bitmap, null);

                this.arrow2Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_2);
                this.arrow1Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_1);
                this.arrow4Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_4);
                this.arrow3Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_3);

                String path = pathNew_right + "menu_presed.png";
                String path1 = pathNew_right + "menu_unpresed.png";

                String path2 = pathNew_right + "emoji_presed.png";
                String path3 = pathNew_right + "emoji_unpresed.png";

                String path4 = pathNew_right + "art_presed.png";
                String path5 = pathNew_right + "art_unpresed.png";

                String path6 = pathNew_right + "search_presed.png";
                String path7 = pathNew_right + "search_unpresed.png";

                String path8 = pathNew_right + "close_presed.png";
                String path9 = pathNew_right + "close_unpresed.png";

                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(path));
                drawable.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(path1));

                StateListDrawable drawable1 = new StateListDrawable();
                drawable1.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(path2));
                drawable1.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(path3));

                StateListDrawable drawable2 = new StateListDrawable();
                drawable2.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(path4));
                drawable2.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(path5));

                StateListDrawable drawable22 = new StateListDrawable();
                drawable22.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(path4));
                drawable22.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(path5));

                StateListDrawable drawable3 = new StateListDrawable();
                drawable3.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(path6));
                drawable3.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(path7));

                StateListDrawable drawable4 = new StateListDrawable();
                drawable4.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(path8));
                drawable4.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(path9));

                // SRC_IN paints themeColor over the icon's visible pixels and keeps each pixel's
                // alpha, so transparent areas stay transparent.
                if (KeyboardSettings.tintIcons) {
                    drawable4.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                    drawable2.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                    drawable3.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                    drawable1.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                    drawable22.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                }

                keyBgD = Drawable.createFromPath(pathNew_right + "top_bg.png");
                // Drawable.createFromPath returns null when top_bg.png is missing or can't be
                // decoded, so this call then throws and sends control to the built-in fallback in
                // the catch block.
                keyBgD.setAlpha(KeyboardSettings.topBarAlpha);

                if (autoCapitalize2) {

                    topLayout.setBackground(keyBgD);
                    btn_theme.setBackground(drawable);
                    backButton.setBackground(drawable1);
                    searchButton.setBackground(drawable3);
                    closeButton.setBackground(drawable4);

                } else {

                    topLayout.setBackgroundDrawable(keyBgD);
                    btn_theme.setBackgroundDrawable(drawable);
                    backButton.setBackgroundDrawable(drawable1);
                    searchButton.setBackgroundDrawable(drawable3);
                    closeButton.setBackgroundDrawable(drawable4);
                }

            } catch (Exception ex) {
                // fall back to the first built-in theme and rebuild the view
                KeyboardSettings.onlineThemeSelected = false;
                prefsEditor.putBoolean("onlineThemeSelected", KeyboardSettings.onlineThemeSelected);
                KeyboardSettings.selectTheme(getApplicationContext(), 0);

                prefsEditor.putBoolean("isSelectedAll", false);
                prefsEditor.putBoolean("staticTheme", true);
                prefsEditor.putString("selectedTheme",
                        "0kitty1/kitty1 1.png");
                prefsEditor.putString("folderName", "0kitty1");
                prefsEditor.putInt("folderPosition", 0);
                prefsEditor.putString("packName", this.getPackageName());
                prefsEditor.putBoolean("isFirst", false);
                prefsEditor.putInt("textColorCode", -11129856);
                prefsEditor.putInt("tmpPos", 0);


                // useApply is only ever switched on here. Once set, every later save uses the
                // asynchronous apply().
                if (Build.VERSION.SDK_INT >= 11) {
                    KeyboardSettings.useApply = true;
                }
                if (KeyboardSettings.useApply)
                    prefsEditor.apply();
                else
                    prefsEditor.commit();
                onCreateInputView();
            }
        } else {
// load built-in theme
            int themeNo = prefs.getInt("theme_no", 0);
            // Only the assignment has an effect: folderNumber becomes folderPosition + 1, and the
            // comparison result is never used. For example, folderPosition 2 and theme_no 5 give
            // "35", which parses to 35. A negative theme_no gives a string like "3-1", and
            // parseInt then throws.
            if (Integer.parseInt("" + (KeyboardSettings.folderNumber = prefs.getInt("folderPosition", 0) + 1) + themeNo) < 10) {
            }

            // pos indexes the twelve-entry arrays declared above, so tmpPos must be in 0..11. Any
            // other value throws ArrayIndexOutOfBoundsException, and this branch has no catch.
            int pos = prefs.getInt("tmpPos", 0);
            KeyboardSettings.themePosition = pos;

            candidateIndex2 = pos;
            // loaded without keeping the result
            getResources().getDrawable(artResIds[pos]);
            getResources().getDrawable(closeResIds[pos]);

            getResources().getDrawable(emojiResIds[pos]);
            getResources().getDrawable(toolbarResIds[pos]);
            getResources().getDrawable(menuResIds[pos]);
            getResources().getDrawable(iconIdsA[pos]);
            altDrawable = getResources().getDrawable(
                    altResIds[pos]);
            capsDrawable = getResources().getDrawable(
                    capsResIds[pos]);
            getResources().getDrawable(
                    extraResIds[pos]);

            backgroundDrawable = getResources().getDrawable(
                    backgroundResIds[pos]);
            keyBgB = getResources().getDrawable(
                    keyBgBResIds[pos]);
            capsIcon = getResources().getDrawable(
                    capsIconResIds[pos]);
            keyBgD = getResources().getDrawable(
                    keyBgDResIds[pos]);

            // Drawable alpha runs from 0 (invisible) to 255 (opaque).
            keyBgD.setAlpha(KeyboardSettings.topBarAlpha);

            if (autoCapitalize2) {
                topLayout.setBackground(keyBgD);
            } else {
                topLayout.setBackgroundDrawable(keyBgD);
            }

            // Every entry of unsetCodes is declared as -1, so built-in themes pass -1 here, while
            // online themes pass themeColor. The array is public, static and mutable.
            defaultKeyCode = unsetCodes[pos];

            keyPressedPatch = (NinePatchDrawable) getResources()
                    .getDrawable(keyIconIds[pos]);
            keyUnpressedPatch = (NinePatchDrawable) getResources()
                    .getDrawable(alternateIconIds[pos]);
            menuBgPatch = (NinePatchDrawable) getResources()
                    .getDrawable(artResIds[pos]);
            emojiBgPatch = (NinePatchDrawable) getResources()
                    .getDrawable(closeResIds[pos]);
            artBgPatch = (NinePatchDrawable) getResources()
                    .getDrawable(emojiResIds[pos]);
            searchBgPatch = (NinePatchDrawable) getResources()
                    .getDrawable(iconIdsA[pos]);
            closeBgPatch = (NinePatchDrawable) getResources()
                    .getDrawable(menuResIds[pos]);

            keyBgE = getResources().getDrawable(keyHintIds[pos]);

            arrow2Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_2);
            arrow1Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_1);
            arrow4Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_4);
            arrow3Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_3);

            if (KeyboardSettings.tintIcons) {
                capsIcon.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                altDrawable.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                keyBgB.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                capsDrawable.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
                backgroundDrawable.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.themeColor, PorterDuff.Mode.SRC_IN));
            }

            if (autoCapitalize2) {

                btn_theme.setBackground(altDrawable);
                backButton.setBackground(capsDrawable);

                searchButton.setBackground(keyBgB);
                closeButton.setBackground(capsIcon);

            } else {

                btn_theme.setBackgroundDrawable(altDrawable);
                backButton.setBackgroundDrawable(capsDrawable);

                searchButton.setBackgroundDrawable(keyBgB);
                closeButton.setBackgroundDrawable(capsIcon);
            }

        }


        // The map is recreated with each view, so entries for keys of a previous keyboard are
        // dropped.
        keyViewMap = new HashMap<>();

        settingsApplied = false;
        KeyboardSettings.applySettings(this); // Apply any preference settings necessary

        typingStarted = false;
        sPopupShown = false;
        bodyLayout = (RelativeLayout) inputView.findViewById(R.id.contents);
        candidateHolder = (RelativeLayout) inputView.findViewById(R.id.contents1);
        keyboardView = (AnimeMyKeypadKeyboardView) inputView.findViewById(R.id.keyboard);
        candidateLayout = (LinearLayout) inputView.findViewById(R.id.keyboardly);

        initMenuViews(this.inputView);

        bindBackButton();

        Bitmap bitmap2;
        BitmapDrawable drawable;

        // 1 is Configuration.ORIENTATION_PORTRAIT; every other orientation uses the landscape
        // settings and image.
        if (getResources().getConfiguration().orientation == 1) {
            if (KeyboardSettings.portraitColorBackground) {
                bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
            }  else {
                bitmap2 = BitmapFactory.decodeFile(KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image.png");
                // If the image file is missing, decodeFile returns null and the layout keeps its
                // existing background.
                if (bitmap2 != null) {
                    drawable = new BitmapDrawable(bitmap2);
                    bodyLayout.setBackgroundDrawable(drawable);
                }
            }
        } else {
           if (KeyboardSettings.landscapeColorBackground) {
                bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
            } else {
                bitmap2 = BitmapFactory.decodeFile(KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image_land.png");
                if (bitmap2 != null) {
                    drawable = new BitmapDrawable(bitmap2);
                    bodyLayout.setBackgroundDrawable(drawable);
                }
            }
        }

        // currentKeyboard is only set by selectKeyboard() above, so this loop must stay after that
        // call. Each key is assumed to have at least one code.
        List<Keyboard.Key> keysss = currentKeyboard.getKeys();
        for (Keyboard.Key key : keysss) {

            int x = key.codes[0];
            x = Integer.parseInt(x + "");

            // Clears the icon for shift (-1), space (32), delete (-5), done (-4) and the two
            // custom codes. Keys coded -6003, -6002, -2831 and -2830 keep their icon and label
            // unchanged.
            if (x == -978903 || x == -2264 || x == -1 || x == 32) {
                key.icon=null;
            } else if (x == -6003 || x == -6002 || x == -2831
                    || x == -2830) {
                key.label=key.label;
            } else if (x == -5 || x == -4) {
                key.icon=null;
            }
        }
        // The key alpha is applied before the patches are handed to the view, and it uses the same
        // 0 to 255 range.
        keyPressedPatch.setAlpha(KeyboardSettings.keyAlpha);
        keyUnpressedPatch.setAlpha(KeyboardSettings.keyAlpha);
        keyboardView.setThemeDrawables(keyPressedPatch, keyUnpressedPatch, defaultKeyCode,artBgPatch, menuBgPatch, emojiBgPatch,searchBgPatch,closeBgPatch,keyBgE,arrow2Patch,arrow1Patch,arrow4Patch,arrow3Patch);

        // A BitmapDrawable with no bitmap draws nothing. It replaces any background the keyboard
        // view had from the layout.
        keyboardView.setBackgroundDrawable(new BitmapDrawable());
        keyboardView.setKeyboard(currentKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.invalidate();

        return this.inputView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // voiceTrigger is unregistered only if it was created, and the shake detector is stopped
        // only while it is registered.
        if (voiceTrigger != null)
            voiceTrigger.unregister(this);
        if (ShakeDetector.isRegistered())
            ShakeDetector.stop();

        lastText = "";
    }

    @Override
    public boolean onEvaluateInputViewShown() {

        // This method can be called before onCreateInputView has built the view. It repeats the
        // background logic from onCreateInputView so the color or image matches the current
        // orientation each time the view is evaluated, so the two copies have to change together.
        if (inputView != null) {
            Bitmap bitmap2;
            BitmapDrawable drawable;

            if (getResources().getConfiguration().orientation == 1) {
                if (KeyboardSettings.portraitColorBackground) {
                    bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
                }  else {
                    bitmap2 = BitmapFactory.decodeFile(KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image.png");
                    if(bitmap2!=null){
                        drawable = new BitmapDrawable(bitmap2);
                        bodyLayout.setBackgroundDrawable(drawable);
                    }
                }
            } else {
                if (KeyboardSettings.landscapeColorBackground) {
                    bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
                } else {
                    bitmap2 = BitmapFactory.decodeFile(KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image_land.png");
                    if(bitmap2!=null){
                        drawable = new BitmapDrawable(bitmap2);
                        bodyLayout.setBackgroundDrawable(drawable);
                    }
                }
            }
        }

        return super.onEvaluateInputViewShown();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    };
}
