package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lint's NewApi check is off for the whole class. A call above the app's minimum API level gets no
 * warning here, so any version guard has to be checked by hand.
 */
@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ShakeListener {
    /**
     * These static fields are shared by every instance of the service and keep their values as
     * long as the class stays loaded. A new instance does not reset them, and a change made
     * through one instance is seen by all.
     */
    public static boolean predictionEnabled = true;
    static LinearLayout addWordLayout;
    static LinearLayout defaultLayout;
    static FrameLayout keyboardFrame;
    public static InputMethodService activeService;
    public static boolean capsLocked;
    private static boolean sAnimating;
    // one entry per theme
    public static int[] unsetCodes = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static boolean autoCapitalize = true;
    static String currentText = "";
    Drawable capsIcon;
    boolean pendingCommit;
    Drawable backgroundDrawable;
    boolean dialogShown;
    Drawable keyBgB;
    Drawable keyBgD;
    boolean soundEnabled;
    Drawable keyBgE;
    private Map<String, Integer> keyCodeMap;
    dictionary.BigramDictionary bigramModel;
    private AudioManager audioManager;
    private VibratorHelper vibratorHelper;
    View inputView;
    boolean previewEnabled;
    String previousWord;
    private VoiceRecognitionTrigger voiceTrigger;
    View candidateView;
    private AnimeMyKeypadKeyboardView keyboardView;
    ListView suggestionList;
    RelativeLayout bottomLayout;
    LinearLayout candidateLayout;
    app.keyboard.ui.TemplateAdapter suggestionAdapter;
    private Map<Keyboard.Key, View> keyViewMap;
    private RelativeLayout extraPanel;
    ListView candidateList;
    private RelativeLayout candidateHolder;
    RelativeLayout panelLayout;
    private RelativeLayout bodyLayout;
    SharedPreferences.Editor prefsEditor;
    private RelativeLayout topLayout;
    ImageButton backButton;
    ListView languageList;
    ImageButton searchButton;
    ImageButton closeButton;
    private ScalableKeyboard keyboard;
    NinePatchDrawable keyBgNormal;
    NinePatchDrawable keyBgLong;
    HorizontalListView candidateStrip;
    NinePatchDrawable keyBgNormalAlt;
    NinePatchDrawable keyBgLongAlt;
    SharedPreferences prefs;
    NinePatchDrawable keyTranslucentAlt;
    NinePatchDrawable keyBgPressRed;
    NinePatchDrawable menuBgPatch;
    NinePatchDrawable emojiBgPatch;
    NinePatchDrawable closeBgPatch;
    NinePatchDrawable searchBgPatch;
    boolean hasSuggestions;
    NinePatchDrawable artBgPatch;
    boolean isKeyboardReady;
    Drawable altDrawable;
    boolean isThemeChanged;
    Drawable capsDrawable;
    boolean autoShiftOn;
    int candidateIndex = 0;
    boolean capsLock = false;
    public boolean inputStarted = false;
    int selectedIndex = 0;
    boolean altPressed = false;
    boolean symbolMode = false;
    boolean composing = false;
    boolean isKeyRepeat = false;
    boolean autoComplete = false;
    boolean editorMode = false;

    /**
     * Each layout set has three pages. Entry 0 is the only one that differs between the gap, right
     * and left sets; entries 1 and 2 are the same resources in every set of the same case. Keep
     * the plain, caps and capson sets in the same order so that one index picks the matching page
     * in each case.
     */
    int[] defaultLayouts = {
            R.xml.eng_gap_default_querty,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2,
    };
    int[] capsLayouts = {
            R.xml.caps_eng_gap_default_querty,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2,
    };
    int[] capsOnLayouts = {
            R.xml.capson_eng_gap_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2,
    };
    /**
     * layoutSetB and layoutSetC are the right and left counterparts of defaultLayouts. The caps
     * and capsOn arrays beside each follow the same three-entry pattern.
     */
    int[] layoutSetB = {
            R.xml.eng_right_default_querty,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2,
    };
    int[] capsRightLayouts = {
            R.xml.caps_eng_right_default_querty,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2,
    };
    int[] capsOnRightLayouts = {
            R.xml.capson_eng_right_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2,
    };
    int[] layoutSetC = {
            R.xml.eng_left_default_querty,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2,
    };
    int[] capsLeftLayouts = {
            R.xml.caps_eng_left_default_querty,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2,
    };
    int[] capsOnLeftLayouts = {
            R.xml.capson_eng_left_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2,
    };

    // per-theme resource tables, one entry per theme
    private int[] keyBgResIds = {
            2131099769, 2131099769, 2131099769, 2131099769, 2131099769, 2131099769,
            2131099769, 2131099769, 2131099769, 2131099769, 2131099769, 2131099769,
    };
    private int[] emojiResIds = {
            2131099787, 2131099787, 2131099787, 2131099787, 2131099787, 2131099787,
            2131099787, 2131099787, 2131099787, 2131099787, 2131099787, 2131099787,
    };
    private int[] spaceResIds = {
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
    };
    private int[] symbolResIds = {
            2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776,
            2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776,
    };
    private int[] artResIds = {
            2131099782, 2131099782, 2131099782, 2131099782, 2131099782, 2131099782,
            2131099782, 2131099782, 2131099782, 2131099782, 2131099782, 2131099782,
    };
    private int[] closeResIds = {
            2131099784, 2131099784, 2131099784, 2131099784, 2131099784, 2131099784,
            2131099784, 2131099784, 2131099784, 2131099784, 2131099784, 2131099784,
    };

    /**
     * Every per-theme table, here and above, must keep exactly twelve entries to match unsetCodes.
     * An index of 12 or more into any of them throws ArrayIndexOutOfBoundsException, so adding a
     * theme means extending all of them together.
     */
    private int[] menuPressResIds = {
            R.drawable.menupressxml10,
            R.drawable.menupressxml100,
            R.drawable.menupressxml100,
            R.drawable.menupressxml100,
            R.drawable.menupressxml20,
            R.drawable.menupressxml30,
            R.drawable.menupressxml40,
            R.drawable.menupressxml50,
            R.drawable.menupressxml60,
            R.drawable.menupressxml70,
            R.drawable.menupressxml80,
            R.drawable.menupressxml90,
    };

    private int[] emojiPressResIds = {
            R.drawable.emojipressxml10,
            R.drawable.emojipressxml100,
            R.drawable.emojipressxml100,
            R.drawable.emojipressxml100,
            R.drawable.emojipressxml20,
            R.drawable.emojipressxml30,
            R.drawable.emojipressxml40,
            R.drawable.emojipressxml50,
            R.drawable.emojipressxml60,
            R.drawable.emojipressxml70,
            R.drawable.emojipressxml80,
            R.drawable.emojipressxml90,
    };

    private int[] artPressResIds = {
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
    };

    private int[] gifPressResIds = {
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
    };

    private int[] searchPressResIds = {
            R.drawable.searchpressxml10,
            R.drawable.searchpressxml100,
            R.drawable.searchpressxml100,
            R.drawable.searchpressxml100,
            R.drawable.searchpressxml20,
            R.drawable.searchpressxml30,
            R.drawable.searchpressxml40,
            R.drawable.searchpressxml50,
            R.drawable.searchpressxml60,
            R.drawable.searchpressxml70,
            R.drawable.searchpressxml80,
            R.drawable.searchpressxml90,
    };

    private int[] closePressResIds = {
            R.drawable.closepressxml10,
            R.drawable.closepressxml100,
            R.drawable.closepressxml100,
            R.drawable.closepressxml100,
            R.drawable.closepressxml20,
            R.drawable.closepressxml30,
            R.drawable.closepressxml40,
            R.drawable.closepressxml50,
            R.drawable.closepressxml60,
            R.drawable.closepressxml70,
            R.drawable.closepressxml80,
            R.drawable.closepressxml90,
    };

    /**
     * Unlike the pressed-state tables, each of the twelve positions here names a distinct
     * drawable.
     */
    private int[] topBgResIds = {
            R.drawable.top_bg10,
            R.drawable.top_bg100,
            R.drawable.top_bg110,
            R.drawable.top_bg120,
            R.drawable.top_bg20,
            R.drawable.top_bg30,
            R.drawable.top_bg40,
            R.drawable.top_bg50,
            R.drawable.top_bg60,
            R.drawable.top_bg70,
            R.drawable.top_bg80,
            R.drawable.top_bg90,
    };

    /**
     * The three icon and hint tables each hold consecutive values, one per theme position. Keep
     * them in step with each other and with the other per-theme tables when a theme is added or
     * removed.
     */
    private int[] keyIconIds = {
            2131100894, 2131100895, 2131100896, 2131100897, 2131100898, 2131100899,
            2131100900, 2131100901, 2131100902, 2131100903, 2131100904, 2131100905,
    };

    private int[] keyPressedIconIds = {
            2131100906, 2131100907, 2131100908, 2131100909, 2131100910, 2131100911,
            2131100912, 2131100913, 2131100914, 2131100915, 2131100916, 2131100917,
    };

    private int[] keyHintIds = {
            2131100998, 2131100999, 2131101000, 2131101001, 2131101002, 2131101003,
            2131101004, 2131101005, 2131101006, 2131101007, 2131101008, 2131101009,
    };

    /**
     * unsetCodes is static, so it is filled in before any instance field initializer runs.
     * selectedCode therefore takes whatever unsetCodes[0] holds when this instance is built: -1,
     * unless other code has written to the public array first.
     */
    int selectedCode = AnimeSimpleIME.unsetCodes[0];
    emojicon.EmojiPanelController emojiController = null;
    boolean vibrationEnabled;
    String lastText;
    /**
     * suggestions has no initializer, nor do lastText, deletedSuffix and dialog, so they all start
     * null.
     */
    ArrayList<String> suggestions;
    private long lastTapTime;
    int themeIndex;
    boolean isPortrait;
    View.OnClickListener popupClickListener;
    /**
     * These layout arrays have no initializer, so they are null until assigned, and indexing one
     * before that throws NullPointerException.
     */
    int[] currentLayouts;
    int[] currentCapsLayouts;
    int[] currentCapsOnLayouts;
    int[] alternateLayouts;
    int[] alphaLayouts;
    int[] symbolLayouts;
    String deletedSuffix;
    AdapterView.OnItemClickListener itemClickListener;
    Dialog dialog;
    boolean popupShown;
}
