/*
 * Runs a soft keyboard as an Android InputMethodService. It inflates the input view and picks a
 * key layout XML from parallel resource tables, chosen by KeyboardSettings.layoutStyle and indexed
 * by languageIndex. It themes the view either from built-in drawables or from image files of an
 * online theme, and turns key codes from the keyboard view into edits on the current
 * InputConnection. onCreateInputView builds the views, onStartInputView rebuilds them for each
 * focused field, and onKey dispatches every code while keeping capsLocked, capsLock and altPressed
 * in step with the shown layout. Candidate words come from three AsyncTasks that fill the
 * horizontal candidate bar, and a template list, an emoji panel, a menu panel and a language panel
 * take turns in the keyboard's place. Much of the state is static or lives in KeyboardSettings, so
 * the static helpers reach the running instance through activeService or an AnimeSimpleIME
 * argument.
 */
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
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.Toast;
import app.keyboard.ui.TemplateAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;
import app.keyboard.ui.StyleGridAdapter;
import com.manager.AnimeKeyboardSettingActivity;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import keyboard_s.online.AnimeListThemeActivity;
import app.keyboard.ui.KeypadLanguageAdapter;
import dictionary.DictionaryLoadTask;
import java.io.File;
import android.view.HapticFeedbackConstants;
import android.view.inputmethod.ExtractedText;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import com.manager.ad_preferences.AllPreferenceKeys;
import java.util.HashMap;
import java.util.List;
import ninepatch.NinePatchFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import emojicon.EmojiPanelController;
import dictionary.BigramDictionary;
import listener.TouchListeners;
import java.util.Collections;
import java.util.Comparator;
import prediction.WordScorer;

/**
 * Receives key callbacks as the keyboard view's OnKeyboardActionListener, which onCreateInputView
 * registers, and shake callbacks as a ShakeListener. ShakeDetector is started in onStartInputView
 * when a sensor is available. It is stopped when the window hides, when the close button is
 * tapped, on every onKeyUp and in onDestroy, so onShake only fires while the keyboard is on
 * screen.
 */
@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ShakeListener {
    /**
     * Static, so every reader shares one value. onStartInputView clears it for number fields and
     * for password, e-mail, URI, filter, no-suggestion and auto-complete text fields, while
     * initKeyboardSizes sets it back to true for each new input view. The item click handler
     * reloads it from KeyboardSettings.predictionEnabled, and auto-shift, the '.' shift and
     * updateCurrentWord all require it.
     */
    public static boolean predictionEnabled = true;
    /**
     * addWordLayout and defaultLayout are shown in turn: code that shows one of them hides the
     * other. Many paths restore defaultLayout when they find it GONE. Both are static so that the
     * static commitSuggestion can switch them.
     */
    static LinearLayout addWordLayout;
    static LinearLayout defaultLayout;
    static FrameLayout keyboardFrame;
    /**
     * Assigned in the constructor, so static code such as commitSuggestion and the template
     * handling reaches the newest service instance and its current InputConnection through it.
     */
    public static InputMethodService activeService;

	/**
	 * Static shift state. While it is true, the character branch of onKey commits letters in upper
	 * case, and the -1 shift key flips it to choose between the shifted and the plain layout. The
	 * instance field capsLock records whether a one-shot shift has already been used.
	 */
	public static boolean capsLocked = false;
    /**
     * When true, the next typed character first empties currentText. It is set by
     * setSuppressRefresh(true) after a template is added, and cleared by
     * setSuppressRefresh(false), by commitSuggestion, by the -5000 key and by that first
     * character.
     */
    private static boolean sAnimating;
    // one entry per theme
    public static int[] unsetCodes = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * onPress calls keyboardView.handleKey only while this and KeyboardSettings.previewOn are both
     * set. The template menu button clears it, and the menu toggle, the search button and
     * commitSuggestion set it again.
     */
    static boolean autoCapitalize = true;
    /**
     * Static mirror of the text typed while the template list is open. onKey appends committed
     * characters to it and trims it on backspace. getLastSentence cuts its last sentence out as
     * the template filter, and outside the template list each commit resets it to empty.
     */
    static String currentText = "";
    Drawable closeButtonBg;
    /**
     * Read only in onStartInputView, which rebuilds the whole input view whenever it is false.
     * This class only ever assigns false to it.
     */
    boolean pendingCommit;
    Drawable backgroundDrawable;
    /**
     * Set by the -2254 toggle in the editor layout. While it is set, the -2257 and -2259 cursor
     * keys select text instead of moving the cursor, and most other editor keys clear it again.
     */
    boolean selectionMode = false;
    Drawable searchButtonBg;
    Drawable topBarBg;
    boolean soundEnabled;
    Drawable popupBg;
    private Map<String, Integer> keyCodeMap;
    /**
     * Created anew in every onStartInputView and filled by an asynchronous DictionaryLoadTask.
     * PredictionTask reads next-word sets and pair counts from whichever instance is current, so a
     * prediction can run before the load has finished.
     */
    dictionary.BigramDictionary bigramModel;
    private AudioManager audioManager;
    /**
     * Obtained in initMenuViews. vibrateOnKey uses it only when vibrationDuration is zero or more.
     */
    private VibratorHelper vibratorHelper;
    View inputView;
    boolean previewEnabled;
    String previousWord;
    /**
     * Created and registered in onCreate and unregistered in onDestroy. checkVoiceInstalled reads
     * it to decide whether the menu keeps its speak button.
     */
    private VoiceRecognitionTrigger voiceTrigger;
    View candidateView;
    /**
     * Found in onCreateInputView. Nearly every method here calls it, so they can only run once an
     * input view exists.
     */
    private AnimeMyKeypadKeyboardView keyboardView;
    ListView suggestionList;
    RelativeLayout bottomLayout;
    LinearLayout languagePanel;
    /**
     * Adapter of the template list. It stays null until the template menu button or the
     * add-template button creates one.
     */
    app.keyboard.ui.TemplateAdapter suggestionAdapter;
    /**
     * Created empty in onCreateInputView. The editor keys in onKey only ever clear it.
     */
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
    /**
     * shiftIconPatch through enterIconPatch, together with the key patches, popupBg and the four
     * arrow patches, are loaded in onCreateInputView and handed to keyboardView.setThemeDrawables
     * in a single call.
     */
    NinePatchDrawable shiftIconPatch;
    NinePatchDrawable capsLockIconPatch;
    NinePatchDrawable enterIconPatch;
    NinePatchDrawable deleteIconPatch;
    /**
     * Set by onRelease's prediction after it commits a suggested word, so deletedSuffix holds that
     * word. The next backspace then removes deletedSuffix plus one character and clears the flag.
     * A candidate tap also clears it, and updateCurrentWord starts SuggestionLoadTask only while
     * it is false.
     */
    boolean hasSuggestions;
    NinePatchDrawable spaceIconPatch;
    /**
     * When set, loadKeyboardLayout, loadKeyboardLayoutWithIcons and reloadKeyboard take their
     * layout from the ResourceIds e-mail tables by layoutStyle instead of the language tables, and
     * onRelease skips prediction.
     */
    boolean emailLayoutOn;
    Drawable menuButtonBg;

    /**
     * Works with lastText and composing so that onShake can put back the text as it was before a
     * run of backspaces.
     */
    boolean lastTextSaved = false;
    Drawable emojiButtonBg;
    boolean emailField = false;
    /**
     * Pixel height set by initKeyboardSizes and passed as the height argument of every
     * ScalableKeyboard built here. It is zero until initKeyboardSizes has run.
     */
    int keyboardHeight = 0;
    /**
     * False while capsLocked is true marks a one-shot shift whose release has not been scheduled
     * yet. The letter branch of onKey sets it to true when it posts that release, and a lower-case
     * a to z sets it as well.
     */
    boolean capsLock = false;
    public boolean inputStarted = false;
    int selectedIndex = 0;
    /**
     * Set by the -978903 key, and by the shift key when auto-caps is off, to hold the caps-on
     * layout from reloadKeyboard. While it is set, Enter and backspace do not re-apply auto-shift,
     * and the -2830/-2831 return reloads the caps-on layout instead of the plain one.
     */
    boolean altPressed = false;
    /**
     * True while a number or symbol layout is showing. Backspace skips auto-shift while it is set,
     * and the -2830/-2831 return to letters clears it.
     */
    boolean symbolMode = false;
    /**
     * Set on the first backspace of a run, at the moment lastText is captured. While it is set,
     * onShake commits lastText alone, without the words that precede the last space. A candidate
     * tap and onShake clear it again.
     */
    boolean composing = false;
    /**
     * Set by a space in updateCurrentWord and by the first candidate tap, and cleared at the start
     * of every onKey. While it is set, a further candidate tap appends the item after the text
     * instead of replacing the word before the cursor.
     */
    boolean isKeyRepeat = false;
    /**
     * Used only when auto-caps is off. The first -1 sets it and loads the caps-on layout through
     * reloadKeyboard, and the next -1 clears it and loads the plain layout.
     */
    boolean autoComplete = false;
    /**
     * Toggled by the -5000 key. onWindowHidden and the menu button reset it to false, so the next
     * -5000 opens the emoji panel again.
     */
    boolean emojiPanelShown = false;

    /**
     * defaultLayouts, capsLayouts and capsOnLayouts are the plain, shifted and caps-on sets for
     * layoutStyle 2, indexed by languageIndex. Each holds only three entries, unlike the full
     * language tables further down.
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
     * plainRightLayouts and plainLeftLayouts are the right and left counterparts of defaultLayouts. The caps
     * and capsOn arrays beside each follow the same three-entry pattern.
     */
    int[] plainRightLayouts = {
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
    int[] plainLeftLayouts = {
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
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete,
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete,
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete,
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete,
    };
    /**
     * The online-theme branch of onCreateInputView reads entry 0 of this table and its sibling
     * icon tables. The built-in branch reads the entry at the saved theme position.
     */
    private int[] spaceIconIds = {
            R.drawable.key_icon_space, R.drawable.key_icon_space, R.drawable.key_icon_space,
            R.drawable.key_icon_space, R.drawable.key_icon_space, R.drawable.key_icon_space,
            R.drawable.key_icon_space, R.drawable.key_icon_space, R.drawable.key_icon_space,
            R.drawable.key_icon_space, R.drawable.key_icon_space, R.drawable.key_icon_space,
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
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
    };
    private int[] shiftIconIds = {
            R.drawable.key_icon_shift, R.drawable.key_icon_shift, R.drawable.key_icon_shift,
            R.drawable.key_icon_shift, R.drawable.key_icon_shift, R.drawable.key_icon_shift,
            R.drawable.key_icon_shift, R.drawable.key_icon_shift, R.drawable.key_icon_shift,
            R.drawable.key_icon_shift, R.drawable.key_icon_shift, R.drawable.key_icon_shift,
    };
    private int[] capsLockIconIds = {
            R.drawable.key_icon_shift_lock, R.drawable.key_icon_shift_lock,
            R.drawable.key_icon_shift_lock, R.drawable.key_icon_shift_lock,
            R.drawable.key_icon_shift_lock, R.drawable.key_icon_shift_lock,
            R.drawable.key_icon_shift_lock, R.drawable.key_icon_shift_lock,
            R.drawable.key_icon_shift_lock, R.drawable.key_icon_shift_lock,
            R.drawable.key_icon_shift_lock, R.drawable.key_icon_shift_lock,
    };

    /**
     * menuPressResIds, emojiPressResIds, searchPressResIds and closePressResIds give the top-bar
     * button backgrounds for the built-in theme at the saved position. While isColorCodeChanged is
     * set, each is tinted with textColorCode.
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

    /**
     * Its drawable is stored in backgroundDrawable and tinted together with the button
     * backgrounds.
     */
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
     * Top-bar background for each built-in theme. Its alpha comes from
     * KeyboardSettings.topBgTransparency before it is set on the llTopBg layout.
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
     * keyPressedPatchIds and keyUnpressedPatchIds, further down, give the pressed and normal key
     * nine-patches for the built-in themes. Their alpha is set from keyTransparency before they go
     * to setThemeDrawables.
     */
    private int[] keyPressedPatchIds = {
            R.drawable.key_pressed10, R.drawable.key_pressed100, R.drawable.key_pressed110,
            R.drawable.key_pressed120, R.drawable.key_pressed20, R.drawable.key_pressed30,
            R.drawable.key_pressed40, R.drawable.key_pressed50, R.drawable.key_pressed60,
            R.drawable.key_pressed70, R.drawable.key_pressed80, R.drawable.key_pressed90,
    };

    private int[] keyUnpressedIconIds = {
            R.drawable.key_unpressed10, R.drawable.key_unpressed100, R.drawable.key_unpressed110,
            R.drawable.key_unpressed120, R.drawable.key_unpressed20, R.drawable.key_unpressed30,
            R.drawable.key_unpressed40, R.drawable.key_unpressed50, R.drawable.key_unpressed60,
            R.drawable.key_unpressed70, R.drawable.key_unpressed80, R.drawable.key_unpressed90,
    };

    /**
     * Key popup background for the built-in themes. The online branch decodes popup_bg.9.png from
     * the theme folder instead.
     */
    private int[] popupBgIds = {
            R.drawable.key_popup10, R.drawable.key_popup100, R.drawable.key_popup110,
            R.drawable.key_popup120, R.drawable.key_popup20, R.drawable.key_popup30,
            R.drawable.key_popup40, R.drawable.key_popup50, R.drawable.key_popup60,
            R.drawable.key_popup70, R.drawable.key_popup80, R.drawable.key_popup90,
    };

    int selectedCode = AnimeSimpleIME.unsetCodes[0];
    /**
     * Rebuilt in every onStartInputView around the InputConnection of that moment, and refreshed
     * in onWindowShown. It is null before the first start, so onWindowShown wraps its refresh in a
     * try block.
     */
    emojicon.EmojiPanelController emojiController = null;
    /**
     * onPress calls vibrateOnKey only while this is set.
     */
    boolean vibrationEnabled;

    /**
     * Text before the cursor, saved on the first backspace of a run for onShake to restore. It is
     * emptied after a restore and whenever the close button is tapped, a key goes up in onKeyUp,
     * the service is destroyed or a new input view is built.
     */
    String lastText ="";
    /**
     * Shared by SuggestionLoadTask, PredictionTask, the task built in onRelease and the click
     * handler. Each of these replaces or edits it and then passes it to createCandidateAdapter, so
     * the candidate bar shows whichever list was written last.
     */
    ArrayList<String> suggestions = null;
    /**
     * -1 selects the haptic-feedback path in vibrateOnKey. A value of zero or more is passed to
     * VibratorHelper as the duration.
     */
    private long vibrationDuration = -1;
    int themeIndex;
    boolean isPortrait;

    /**
     * Menu button handler. When fullPanelShown is false, the tap opens the menu panel through
     * showMenuPopup. When it is true, the tap fades the candidate holder out, hides the language
     * and emoji panels and shows the keyboard view again. fullPanelShown records which of the two
     * the next tap does.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            emojiPanelShown = false;
            // Clears sAnimating so that typing after the menu toggle keeps currentText.
            setSuppressRefresh(false);
            KeyboardSettings.popupClosed = true;
            suggestionFrame.setVisibility(View.GONE);
            if (popupContainer.getVisibility() == View.VISIBLE) {
                popupContainer.setVisibility(View.GONE);
            }
            // Emptied even when it was already hidden, so no popup view survives a menu toggle.
            popupContainer.removeAllViews();

            if (!fullPanelShown) {
                fullScreenFlag = true;
                autoCapitalize = true;
                showMenuPopup(AnimeSimpleIME.this);
                fullPanelShown = true;
            } else {
                // When KeyboardSettings.keyboardChanged is set, the close path rebuilds the
                // keyboard through reloadKeyboard and fades it in. The flag is cleared at the end
                // of either path.
                if (KeyboardSettings.keyboardChanged) {
                    reloadKeyboard(AnimeSimpleIME.this);
                    getKeyboardView(AnimeSimpleIME.this).setKeyboard(getCurrentKeyboard(AnimeSimpleIME.this));
                    getKeyboardView(AnimeSimpleIME.this).setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }

                fullPanelShown = false;
                Animation fadeoutPopup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout_popup);
                fadeoutPopup.setAnimationListener(new Animation.AnimationListener() {
                    // The candidate holder is hidden and emptied only when the fade-out ends, so
                    // the animation stays visible while it plays.
                    public void onAnimationEnd(Animation animation) {
                        getCandidateHolder(AnimeSimpleIME.this).setVisibility(View.GONE);
                        getCandidateHolder(AnimeSimpleIME.this).removeAllViews();
                        languagePanel.setVisibility(View.GONE);
                    }
                    public void onAnimationRepeat(Animation animation) {
                    }
                    public void onAnimationStart(Animation animation) {
                    }
                });
                getCandidateHolder(AnimeSimpleIME.this).startAnimation(fadeoutPopup);

                clearKeyIcons(AnimeSimpleIME.this, false);
                // fullScreenFlag is still true when no menu button cleared it after the menu
                // opened. In that case the keyboard reappears without the fade-in.
                if (!fullScreenFlag) {
                    getKeyboardView(AnimeSimpleIME.this).setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }
                getKeyboardView(AnimeSimpleIME.this).setVisibility(View.VISIBLE);
                getBottomLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
            }
            // Cleared on both paths, so one settings change triggers at most one rebuild here.
            KeyboardSettings.keyboardChanged = false;
        }
    };
    int[] currentLayouts;
    int[] currentCapsLayouts;
    int[] currentCapsOnLayouts;

    /**
     * Caps-on layouts for layoutStyle 1, read by reloadKeyboard and indexed by languageIndex.
     * languageIndex must stay below the table length, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] alternateLayouts = {
            R.xml.capson_eng_default_querty3key0,
            R.xml.capson_eng_default_querty3key1,
            R.xml.capson_eng_default_querty3key2,
            R.xml.capson_arabic_default_querty3key7,
            R.xml.capson_bulgarian_default_querty3key4,
            R.xml.capson_catalan_default_querty3key12,
            R.xml.capson_croatian_default_querty3key17,
            R.xml.capson_czech_default_querty3key41,
            R.xml.capson_danish_default_querty3key13,
            R.xml.capson_dutch_default_querty3key23,
            R.xml.capson_dutch1_default_querty3key43,
            R.xml.capson_french_default_querty3key16,
            R.xml.capson_finnish_default_querty3key29,
            R.xml.capson_german_default_querty3key14,
            R.xml.capson_german_default_querty3key14,
            R.xml.capson_greek_default_querty3key3,
            R.xml.capson_hebrew_default_querty3key9,
            R.xml.capson_hindi_default_querty3key8,
            R.xml.capson_hun_default_querty3key21,
            R.xml.capson_indonesian_default_querty3key18,
            R.xml.capson_italian_default_querty3key19,
            R.xml.capson_japanese_default_querty3key39,
            R.xml.capson_korean_default_querty3key11,
            R.xml.capson_korean1_default_querty3key45,
            R.xml.capson_lithu_default_querty3key20,
            R.xml.capson_malay_default_querty3key22,
            R.xml.capson_norwe_default_querty3key24,
            R.xml.capson_persian_default_querty3key34,
            R.xml.capson_polish_default_querty3key25,
            R.xml.capson_portug_default_querty3key26,
            R.xml.capson_roman_default_querty3key27,
            R.xml.capson_russian_default_querty3key5,
            R.xml.capson_serbian_default_querty3key33,
            R.xml.capson_spanish_default_querty3key15,
            R.xml.capson_slovak_default_querty3key28,
            R.xml.capson_swedish_default_querty3key30,
            R.xml.capson_tagalog_default_querty3key31,
            R.xml.capson_thai_default_querty3key35,
            R.xml.capson_turkish_default_querty3key37,
            R.xml.capson_turkishfkey_default_querty3key42,
            R.xml.capson_ukrai_default_querty3key32,
            R.xml.capson_urdu_default_querty3key6,
            R.xml.capson_viet_default_querty3key40,
            R.xml.capson_chai1_default_querty3key36,
            R.xml.capson_chai2_default_querty3key38,
            R.xml.capson_chai3_default_querty3key44,
            R.xml.capson_belarusian_default_querty3key0,
            R.xml.capson_estonian_default_querty3key0,
            R.xml.capson_icelandic_default_querty3key0,
            R.xml.capson_kirghiz_default_querty3key0,
            R.xml.capson_latvian_default_querty3key0,
            R.xml.capson_macedonain_default_querty3key0,
    };

    /**
     * Letter layouts for layoutStyle 0, indexed by languageIndex. capsKeyboardLayouts and
     * capsOnKeyboardLayouts below are its shifted and caps-on partners, entry for entry.
     */
    int[] alphaLayouts = {
            R.xml.eng_default_querty0,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2,
            R.xml.arabic_default_querty7,
            R.xml.bulgarian_default_querty4,
            R.xml.catalan_default_querty12,
            R.xml.croatian_default_querty17,
            R.xml.czech_default_querty41,
            R.xml.danish_default_querty13,
            R.xml.dutch_default_querty23,
            R.xml.dutch1_default_querty43,
            R.xml.french_default_querty16,
            R.xml.finnish_default_querty29,
            R.xml.georgian_default_querty10,
            R.xml.german_default_querty14,
            R.xml.greek_default_querty3,
            R.xml.hebrew_default_querty9,
            R.xml.hindi_default_querty8,
            R.xml.hun_default_querty21,
            R.xml.indonesian_default_querty18,
            R.xml.italian_default_querty19,
            R.xml.japanese_default_querty39,
            R.xml.korean_default_querty11,
            R.xml.korean1_default_querty45,
            R.xml.lithu_default_querty20,
            R.xml.malay_default_querty22,
            R.xml.norwe_default_querty24,
            R.xml.persian_default_querty34,
            R.xml.polish_default_querty25,
            R.xml.portug_default_querty26,
            R.xml.roman_default_querty27,
            R.xml.russian_default_querty5,
            R.xml.serbian_default_querty33,
            R.xml.spanish_default_querty15,
            R.xml.slovak_default_querty28,
            R.xml.swedish_default_querty30,
            R.xml.tagalog_default_querty31,
            R.xml.thai_default_querty35,
            R.xml.turkish_default_querty37,
            R.xml.turkishfkey_default_querty42,
            R.xml.ukrai_default_querty32,
            R.xml.urdu_default_querty6,
            R.xml.viet_default_querty40,
            R.xml.chai1_default_querty36,
            R.xml.chai2_default_querty38,
            R.xml.chai3_default_querty44,
            R.xml.belarusian_default_querty0,
            R.xml.estonian_default_querty0,
            R.xml.icelandic_default_querty0,
            R.xml.kirghiz_default_querty0,
            R.xml.latvian_default_querty0,
            R.xml.macedonain_default_querty0,
    };
    int[] symbolLayouts;
    /**
     * Text that the next backspace removes while hasSuggestions is set. onRelease stores the
     * suggested word here, and the click handler stores all of the text before the cursor.
     */
    String deletedSuffix;

    // Commits the tapped suggestion, or adds the current word to the user's word list.
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Clears the prediction state first, so the next backspace deletes normally and
                // predictionEnabled follows the saved setting again.
                hasSuggestions = false;
                predictionEnabled = KeyboardSettings.predictionEnabled;
                composing = false;

                String item = (String) parent.getItemAtPosition(position);
                // An empty currentWord leaves nothing to replace or add, so the tap does nothing.
                if (!currentWord.equals("")) {
                    lastText = currentWord;
                    // A "Touch to add" item, or an item wrapped in double quotes, is what
                    // SuggestionLoadTask offers for an unknown word. Tapping it stores the
                    // lower-case currentWord in userWords and persists the set.
                    if (item.equals("Touch to add") || (item.startsWith("\"") && item.endsWith("\"") )) {
                        if (!KeyboardSettings.userWords.contains(currentWord.toLowerCase()))
                            try {
                                suggestions.add(currentWord.toLowerCase());
                            } catch (Exception e) {
                            }

                        KeyboardSettings.userWords.add(currentWord.toLowerCase());
                        // The word list is copied into a new HashSet before putStringSet, and
                        // commit writes the preference synchronously.
                        prefsEditor.putStringSet("userWords", new HashSet<String>(KeyboardSettings.userWords)).commit();
                        Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();
                        currentWord = "";
                        addWordLayout.setVisibility(View.GONE);
                    } else {

                        // While the list still holds the "Touch to add" entry, tapping the word
                        // itself adds it as well.
                        if (suggestions.contains("Touch to add")) {
                            if (!KeyboardSettings.userWords.contains(currentWord.toLowerCase()))
                                KeyboardSettings.userWords.add(currentWord.toLowerCase());
                            prefsEditor.putStringSet("userWords", new HashSet<String>(KeyboardSettings.userWords)).commit();

                            Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();
                            currentWord = "";
                            addWordLayout.setVisibility(View.GONE);
                        } else {

                            // The trimmed text is not kept. If getExtractedText returns null, this
                            // line throws, and the outer catch ends the tap with a log line before
                            // anything is committed.
                            getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString().trim();

                            if (!isKeyRepeat) {

                                // Reads all text before the cursor to find the word to replace.
                                // The same text is kept in deletedSuffix.
                                CharSequence textBefore = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                deletedSuffix = textBefore + "";

                                String wordToReplace = (textBefore + "").trim();
                                String textToCommit = "";

                                if (wordToReplace.contains(" ")) {
                                    getCurrentInputConnection().deleteSurroundingText(wordToReplace.substring(wordToReplace.lastIndexOf(" "), wordToReplace.length()).length(), 1);
                                    textToCommit = " "+item;
                                } else {
                                    getCurrentInputConnection().deleteSurroundingText(wordToReplace.length(), 1);
                                    textToCommit = item.substring(0,1).toUpperCase()+item.substring(1,item.length())+" ";
                                }
                                getCurrentInputConnection().commitText(textToCommit, 1);
                                // Marks the pick, so a second tap on another candidate appends
                                // that item instead of replacing again.
                                isKeyRepeat = true;
                            } else {
                                CharSequence textBefore = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                deletedSuffix = textBefore + "";

                                String wordToReplace = (textBefore + "").trim();
                                String textToCommit = "";

                                // Nothing is removed, so the item lands after whatever already
                                // precedes the cursor, with one space between unless one is there.
                                if (wordToReplace.contains(" ") && !deletedSuffix.endsWith(" ")) {
                                    textToCommit = " " + item;
                                } else {
                                    textToCommit = item;
                                }
                                getCurrentInputConnection().commitText(textToCommit, 1);

                            }
                            // currentWord becomes the picked item for PredictionTask. A display
                            // form listed in WordForms is first mapped to its base word, and
                            // lastIndexOf picks the last matching display form when it appears
                            // more than once.
                            currentWord = "";

                            if (WordForms.displayWords.contains(item.trim())) {
                                int index1 = WordForms.displayWords.lastIndexOf(item.trim());
                                item = WordForms.baseWords.get(index1);
                            }
                            currentWord = item.trim();

                            if (suggestionAdapter != null)
                                if (suggestionFrame.getVisibility() == View.VISIBLE) {

                                    // The template filter is refreshed, and currentText is
                                    // replaced by the full field text only when it does not
                                    // already contain it.
                                    if (currentText.length() > 0) {
                                        suggestionList.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        if(!currentText.contains((String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text)){
                                            currentText = (String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
                                        }

                                        suggestionAdapter.getFilter().filter(getLastSentenceOf(AnimeSimpleIME.this));
                                    }
                                }

                            // Both paths start a PredictionTask and return, so the defaultLayout
                            // line below is reached only by the add-word cases.
                            if (KeyboardSettings.useApply) {
                                new PredictionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                return;
                            }
                            new PredictionTask().execute();
                            return;
                        }
                    }
                    defaultLayout.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                Log.d("ExtractedText:","NullPointerException Error");
            }
        }
    };
    Dialog dialog = null;
    boolean popupShown;
    int themePosition = 0;
    private int[] deleteIconIds = new int[]{
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete,
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete,
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete,
            R.drawable.key_icon_delete, R.drawable.key_icon_delete, R.drawable.key_icon_delete
    };
    private int[] iconIdsB = new int[]{
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter};
    /**
     * The word the suggestion tasks work on. updateCurrentWord sets it from the text before the
     * cursor, a candidate tap sets it to the picked word, and PredictionTask appends separators to
     * it while it runs, so its value changes under a running task.
     */
    String currentWord = "";
    /**
     * Static so that commitSuggestion can hide it. It is visible while the template list is open,
     * and most currentText updates check exactly that.
     */
    static FrameLayout suggestionFrame;
    /**
     * showEmptyView shows it in place of suggestionList, and the template paths hide it again.
     */
    RelativeLayout emptyView;
    HorizontalListView candidateBar;
    private ScalableKeyboard currentKeyboard;
    /**
     * Starts at 6 and is replaced in initKeyboardSizes by dpToPx of 3.0. Panels that take the
     * keyboard's place get the keyboard height plus this value.
     */
    int extraHeight = 6;
    /**
     * Records whether the menu toggle is open. onKey and the layout switches reset it to false.
     */
    boolean fullPanelShown = false;
    RelativeLayout popupContainer;
    NinePatchDrawable arrow1Patch;
    int[] capsKeyboardLayouts = {
            R.xml.caps_eng_default_querty0,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2,
            R.xml.caps_arabic_default_querty7,
            R.xml.caps_bulgarian_default_querty4,
            R.xml.caps_catalan_default_querty12,
            R.xml.caps_croatian_default_querty17,
            R.xml.caps_czech_default_querty41,
            R.xml.caps_danish_default_querty13,
            R.xml.caps_dutch_default_querty23,
            R.xml.caps_dutch1_default_querty43,
            R.xml.caps_french_default_querty16,
            R.xml.caps_finnish_default_querty29,
            R.xml.caps_georgian_default_querty10,
            R.xml.caps_german_default_querty14,
            R.xml.caps_greek_default_querty3,
            R.xml.caps_hebrew_default_querty9,
            R.xml.caps_hindi_default_querty8,
            R.xml.caps_hun_default_querty21,
            R.xml.caps_indonesian_default_querty18,
            R.xml.caps_italian_default_querty19,
            R.xml.caps_japanese_default_querty39,
            R.xml.caps_korean_default_querty11,
            R.xml.caps_korean1_default_querty45,
            R.xml.caps_lithu_default_querty20,
            R.xml.caps_malay_default_querty22,
            R.xml.caps_norwe_default_querty24,
            R.xml.caps_persian_default_querty34,
            R.xml.caps_polish_default_querty25,
            R.xml.caps_portug_default_querty26,
            R.xml.caps_roman_default_querty27,
            R.xml.caps_russian_default_querty5,
            R.xml.caps_serbian_default_querty33,
            R.xml.caps_spanish_default_querty15,
            R.xml.caps_slovak_default_querty28,
            R.xml.caps_swedish_default_querty30,
            R.xml.caps_tagalog_default_querty31,
            R.xml.caps_thai_default_querty35,
            R.xml.caps_turkish_default_querty37,
            R.xml.caps_turkishfkey_default_querty42,
            R.xml.caps_ukrai_default_querty32,
            R.xml.caps_urdu_default_querty6,
            R.xml.caps_viet_default_querty40,
            R.xml.caps_chai1_default_querty36,
            R.xml.caps_chai2_default_querty38,
            R.xml.caps_chai3_default_querty44,
            R.xml.caps_belarusian_default_querty0,
            R.xml.caps_estonian_default_querty0,
            R.xml.caps_icelandic_default_querty0,
            R.xml.caps_kirghiz_default_querty0,
            R.xml.caps_latvian_default_querty0,
            R.xml.caps_macedonain_default_querty0,
    };

    int[] capsOnKeyboardLayouts = {
            R.xml.capson_eng_default_querty0,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2,
            R.xml.capson_arabic_default_querty7,
            R.xml.capson_bulgarian_default_querty4,
            R.xml.capson_catalan_default_querty12,
            R.xml.capson_croatian_default_querty17,
            R.xml.capson_czech_default_querty41,
            R.xml.capson_danish_default_querty13,
            R.xml.capson_dutch_default_querty23,
            R.xml.capson_dutch1_default_querty43,
            R.xml.capson_french_default_querty16,
            R.xml.capson_finnish_default_querty29,
            R.xml.capson_georgian_default_querty10,
            R.xml.capson_german_default_querty14,
            R.xml.capson_greek_default_querty3,
            R.xml.capson_hebrew_default_querty9,
            R.xml.capson_hindi_default_querty8,
            R.xml.capson_hun_default_querty21,
            R.xml.capson_indonesian_default_querty18,
            R.xml.capson_italian_default_querty19,
            R.xml.capson_japanese_default_querty39,
            R.xml.capson_korean_default_querty11,
            R.xml.capson_korean1_default_querty45,
            R.xml.capson_lithu_default_querty20,
            R.xml.capson_malay_default_querty22,
            R.xml.capson_norwe_default_querty24,
            R.xml.capson_persian_default_querty34,
            R.xml.capson_polish_default_querty25,
            R.xml.capson_portug_default_querty26,
            R.xml.capson_roman_default_querty27,
            R.xml.capson_russian_default_querty5,
            R.xml.capson_serbian_default_querty33,
            R.xml.capson_spanish_default_querty15,
            R.xml.capson_slovak_default_querty28,
            R.xml.capson_swedish_default_querty30,
            R.xml.capson_tagalog_default_querty31,
            R.xml.capson_thai_default_querty35,
            R.xml.capson_turkish_default_querty37,
            R.xml.capson_turkishfkey_default_querty42,
            R.xml.capson_ukrai_default_querty32,
            R.xml.capson_urdu_default_querty6,
            R.xml.capson_viet_default_querty40,
            R.xml.capson_chai1_default_querty36,
            R.xml.capson_chai2_default_querty38,
            R.xml.capson_chai3_default_querty44,
            R.xml.capson_belarusian_default_querty0,
            R.xml.capson_estonian_default_querty0,
            R.xml.capson_icelandic_default_querty0,
            R.xml.capson_kirghiz_default_querty0,
            R.xml.capson_latvian_default_querty0,
            R.xml.capson_macedonain_default_querty0,
    };


    /**
     * Shifted layouts for layoutStyle 1, used by loadKeyboardLayoutWithIcons. threeKeyLayouts
     * below is the plain set and alternateLayouts the caps-on set.
     */
    int[] capsThreeKeyLayouts = {
            R.xml.caps_eng_default_querty3key0,
            R.xml.caps_eng_default_querty3key1,
            R.xml.caps_eng_default_querty3key2,
            R.xml.caps_arabic_default_querty3key7,
            R.xml.caps_bulgarian_default_querty3key4,
            R.xml.caps_catalan_default_querty3key12,
            R.xml.caps_croatian_default_querty3key17,
            R.xml.caps_czech_default_querty3key41,
            R.xml.caps_danish_default_querty3key13,
            R.xml.caps_dutch_default_querty3key23,
            R.xml.caps_dutch1_default_querty3key43,
            R.xml.caps_french_default_querty3key16,
            R.xml.caps_finnish_default_querty3key29,
            R.xml.caps_german_default_querty3key14,
            R.xml.caps_german_default_querty3key14,
            R.xml.caps_greek_default_querty3key3,
            R.xml.caps_hebrew_default_querty3key9,
            R.xml.caps_hindi_default_querty3key8,
            R.xml.caps_hun_default_querty3key21,
            R.xml.caps_indonesian_default_querty3key18,
            R.xml.caps_italian_default_querty3key19,
            R.xml.caps_japanese_default_querty3key39,
            R.xml.caps_korean_default_querty3key11,
            R.xml.caps_korean1_default_querty3key45,
            R.xml.caps_lithu_default_querty3key20,
            R.xml.caps_malay_default_querty3key22,
            R.xml.caps_norwe_default_querty3key24,
            R.xml.caps_persian_default_querty3key34,
            R.xml.caps_polish_default_querty3key25,
            R.xml.caps_portug_default_querty3key26,
            R.xml.caps_roman_default_querty3key27,
            R.xml.caps_russian_default_querty3key5,
            R.xml.caps_serbian_default_querty3key33,
            R.xml.caps_spanish_default_querty3key15,
            R.xml.caps_slovak_default_querty3key28,
            R.xml.caps_swedish_default_querty3key30,
            R.xml.caps_tagalog_default_querty3key31,
            R.xml.caps_thai_default_querty3key35,
            R.xml.caps_turkish_default_querty3key37,
            R.xml.caps_turkishfkey_default_querty3key42,
            R.xml.caps_ukrai_default_querty3key32,
            R.xml.caps_urdu_default_querty3key6,
            R.xml.caps_viet_default_querty3key40,
            R.xml.caps_chai1_default_querty3key36,
            R.xml.caps_chai2_default_querty3key38,
            R.xml.caps_chai3_default_querty3key44,
            R.xml.caps_belarusian_default_querty3key0,
            R.xml.caps_estonian_default_querty3key0,
            R.xml.caps_icelandic_default_querty3key0,
            R.xml.caps_kirghiz_default_querty3key0,
            R.xml.caps_latvian_default_querty3key0,
            R.xml.caps_macedonain_default_querty3key0,
    };
    /**
     * Plain layouts for layoutStyle 1. At index 13 the three-key tables repeat the german entry,
     * while alphaLayouts, capsKeyboardLayouts and capsOnKeyboardLayouts hold a separate entry
     * there. showGridPopup and updateSetLayoutButton list 13 among the indices that get a single
     * layout.
     */
    int[] threeKeyLayouts = {
            R.xml.eng_default_querty3key0,
            R.xml.eng_default_querty3key1,
            R.xml.eng_default_querty3key2,
            R.xml.arabic_default_querty3key7,
            R.xml.bulgarian_default_querty3key4,
            R.xml.catalan_default_querty3key12,
            R.xml.croatian_default_querty3key17,
            R.xml.czech_default_querty3key41,
            R.xml.danish_default_querty3key13,
            R.xml.dutch_default_querty3key23,
            R.xml.dutch1_default_querty3key43,
            R.xml.french_default_querty3key16,
            R.xml.finnish_default_querty3key29,
            R.xml.german_default_querty3key14,
            R.xml.german_default_querty3key14,
            R.xml.greek_default_querty3key3,
            R.xml.hebrew_default_querty3key9,
            R.xml.hindi_default_querty3key8,
            R.xml.hun_default_querty3key21,
            R.xml.indonesian_default_querty3key18,
            R.xml.italian_default_querty3key19,
            R.xml.japanese_default_querty3key39,
            R.xml.korean_default_querty3key11,
            R.xml.korean1_default_querty3key45,
            R.xml.lithu_default_querty3key20,
            R.xml.malay_default_querty3key22,
            R.xml.norwe_default_querty3key24,
            R.xml.persian_default_querty3key34,
            R.xml.polish_default_querty3key25,
            R.xml.portug_default_querty3key26,
            R.xml.roman_default_querty3key27,
            R.xml.russian_default_querty3key5,
            R.xml.serbian_default_querty3key33,
            R.xml.spanish_default_querty3key15,
            R.xml.slovak_default_querty3key28,
            R.xml.swedish_default_querty3key30,
            R.xml.tagalog_default_querty3key31,
            R.xml.thai_default_querty3key35,
            R.xml.turkish_default_querty3key37,
            R.xml.turkishfkey_default_querty3key42,
            R.xml.ukrai_default_querty3key32,
            R.xml.urdu_default_querty3key6,
            R.xml.viet_default_querty3key40,
            R.xml.chai1_default_querty3key36,
            R.xml.chai2_default_querty3key38,
            R.xml.chai3_default_querty3key44,
            R.xml.belarusian_default_querty3key0,
            R.xml.estonian_default_querty3key0,
            R.xml.icelandic_default_querty3key0,
            R.xml.kirghiz_default_querty3key0,
            R.xml.latvian_default_querty3key0,
            R.xml.macedonain_default_querty3key0,
    };
    /**
     * Set when the menu panel opens and cleared by most panel actions. popupClickListener skips
     * the keyboard fade-in while it is still set.
     */
    boolean fullScreenFlag = false;


    /**
     * Each new service instance replaces activeService, so the static helpers always act on the
     * newest instance.
     */
    public AnimeSimpleIME() {
        new ArrayList<>();
        activeService = this;
    }
    /**
     * showMenuPopup recomputes it through checkVoiceInstalled just before it hides or keeps the
     * speak button. The values onStartInputView assigns therefore last only until the menu opens.
     */
    boolean speechEnabled;
    View menuView;
    static LinearLayout optionLayout;
    /**
     * Selects setBackground, added in API 16, over the older setBackgroundDrawable wherever
     * backgrounds are set.
     */
    boolean jellyBeanOrLater;
    int[] layoutSetG;

    /**
     * Picks the layout XML from the array that matches KeyboardSettings.layoutStyle (0 to 4),
     * indexed by languageIndex. Any other mode leaves currentKeyboard as it was.
     * defaultLayouts, plainRightLayouts and plainLeftLayouts hold three entries each, so modes 2 to 4 need an
     * index of 0 to 2, or the lookup throws ArrayIndexOutOfBoundsException. keyboardHeight is
     * passed as the third argument to every ScalableKeyboard built here.
     */
    private void selectKeyboard() {
        int i = KeyboardSettings.layoutStyle;
        if (i == 0) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    alphaLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
        } else if (i == 1) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    threeKeyLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
        } else if (i == 2) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    defaultLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
        } else if (i == 3) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    plainRightLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
        } else if (i == 4) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    plainLeftLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
        }
    }

    /**
     * Empties extraPanel, hides the keyboard view and shows a three-column grid of numbered layout
     * choices in a padded box. The number of choices depends on languageIndex.
     */
    private void showGridPopup() {
        extraPanel.removeAllViews();
        keyboardView.setVisibility(View.GONE);
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        linearParams.setMargins(10, 0, 10, 15);
        linearLayout.setGravity(0x11);
        linearLayout.setBackgroundResource(R.drawable.popup_box_bg);
        linearLayout.setLayoutParams(linearParams);

        GridView gridView = new GridView(getApplicationContext());
        gridView.setNumColumns(3);
        LinearLayout.LayoutParams gridlinearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(gridlinearParams);
        gridView.setVerticalSpacing(15);

        final ArrayList<String> list = new ArrayList<String>();
        // The number of grid entries depends only on languageIndex. Index 0 gives five, the
        // indices listed below give one, and every other index gives two.
        int num = KeyboardSettings.languageIndex;
        if (num == 0) {
            list.add("1");
            list.add("2");
            list.add("3");
            list.add("4");
            list.add("5");
        } else if ((num == 3) || (num == 13) || (num == 17) || (num == 21)
                || (num == 22) || (num == 23) || (num == 27) || (num == 32) || (num == 37) || (num == 41) || (num == 42)
                || (num == 43) || (num == 44) || (num == 45)) {
            list.add("1");
        } else {
            list.add("1");
            list.add("2");
        }

        gridView.setAdapter(new StyleGridAdapter(
                getApplicationContext(), list));
        linearLayout.addView(gridView);

        linearLayout.setAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fadein));

        // getHeight still returns the last laid-out height here, because hiding the keyboard view
        // at the start of the method only takes effect at the next layout pass.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, keyboardView.getHeight()
                + extraHeight);
        extraPanel.setLayoutParams(params);
        extraPanel.setBackgroundDrawable(null);
        extraPanel.setVisibility(View.VISIBLE);
        extraPanel.addView(linearLayout);
    }

    /**
     * Inflates the menu, wires its buttons and shows it in extraPanel at the keyboard view's
     * height. The popup, language and emoji panels are cleared first, and the keyboard view itself
     * is not hidden here.
     */
    private void showMenuPopup() {
        // The inflated view is also kept in menuView, so the edit and template buttons can later
        // remove it from extraPanel.
        View menuLayout = menuView = getLayoutInflater().inflate(
                R.layout.menu_poup_kb_green, null);
        // Opens the language panel, which hides the menu panel and the keyboard view.
        menuLayout.findViewById(R.id.btnLanguage).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLanguagePanel(AnimeSimpleIME.this);
                        fullScreenFlag = false;
                    }
                });
        // The theme, font and settings buttons start activities from the service, which has no
        // activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed. CLEAR_TASK and CLEAR_TOP
        // start the activity afresh.
        menuLayout.findViewById(R.id.btnTheme).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScreenFlag = false;
                        Intent intent = new Intent(
                                getApplicationContext(),
                                AnimeListThemeActivity.class);
                        intent.putExtra("fromKbd", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getCandidateHolder(AnimeSimpleIME.this).removeAllViews();
                    }
                });
        menuLayout.findViewById(R.id.btnFonts).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScreenFlag = false;
                        Intent intent = new Intent(
                                getApplicationContext(),
                                AnimeFontLoadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("fontflg", true);
                        startActivity(intent);
                    }
                });
        // Leaves the menu for the R.xml.editor layout. It hides the other panels, shows the
        // keyboard view with the editor keyboard, drops the special-key icons and sets
        // KeyboardSettings.editorMode.
        menuLayout.findViewById(R.id.btnEdit).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fullScreenFlag = false;
                        addWordLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                        if (languagePanel.getVisibility() == View.VISIBLE) {
                            languagePanel.setVisibility(View.GONE);
                        }
                        getBottomLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
                        getExtraPanel(AnimeSimpleIME.this).removeView(menuView);
                        getExtraPanel(AnimeSimpleIME.this).removeView(candidateList);
                        getCandidateHolder(AnimeSimpleIME.this).setVisibility(View.GONE);
                        popupContainer.setVisibility(View.GONE);
                        getKeyboardView(AnimeSimpleIME.this).setVisibility(View.VISIBLE);
                        setCurrentKeyboard(AnimeSimpleIME.this, new ScalableKeyboard(
                                getApplicationContext(), R.xml.editor,
                                keyboardHeight, 1));
                        clearKeyIcons(AnimeSimpleIME.this, true);
                        getKeyboardView(AnimeSimpleIME.this).setKeyboard(getCurrentKeyboard(AnimeSimpleIME.this));
                        KeyboardSettings.editorMode = true;
                        fullScreenFlag = false;

                    }
                });
        // Opens the template list. showSuggestions fills it from KeyboardSettings.templates, and
        // autoCapitalize is cleared so that onPress stops calling handleKey while the list is
        // open.
        menuLayout.findViewById(R.id.btnTemplate).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            fullScreenFlag = false;
                            setSuppressRefresh(false);
                            autoCapitalize = false;
                            getBottomLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
                            getExtraPanel(AnimeSimpleIME.this).removeView(menuView);
                            getExtraPanel(AnimeSimpleIME.this).removeView(candidateList);
                            getCandidateHolder(AnimeSimpleIME.this).setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            showSuggestions(AnimeSimpleIME.this);
                        } catch (Exception e) {
                        }
                    }
                });
        // Voice input always gets the fixed tag from getLanguageTag. Any exception from the
        // trigger shows an "Error" toast.
        menuLayout.findViewById(R.id.btnSpeak).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            getVoiceTrigger(AnimeSimpleIME.this).startVoiceRecognition(getLanguageTag(AnimeSimpleIME.this));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // showGridPopup empties extraPanel, so the grid replaces the menu.
        menuLayout.findViewById(R.id.btnLayout).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showGridPopup(AnimeSimpleIME.this);
                    }
                });
        menuLayout.findViewById(R.id.btnSetting).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fullScreenFlag = false;
                        Intent intent = new Intent(
                                getApplicationContext(),
                                AnimeKeyboardSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("backflg", true);
                        startActivity(intent);
                        getCandidateHolder(AnimeSimpleIME.this).removeAllViews();
                    }
                });

        // speechEnabled is recomputed here, right before the speak button is hidden or left
        // visible.
        checkVoiceInstalled();
        if (!speechEnabled)
            menuLayout.findViewById(R.id.btnSpeak).setVisibility(View.GONE);

        // The other panels are cleared first, so only the menu occupies the shared space.
        if (popupContainer.getVisibility() == View.VISIBLE)
            popupContainer.setVisibility(View.GONE);
        popupContainer.removeAllViews();
        if (languagePanel.getVisibility() == View.VISIBLE)
            languagePanel.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        extraPanel.setVisibility(View.VISIBLE);
        extraPanel.removeAllViews();
        extraPanel.setGravity(Gravity.LEFT);
        // Sized to the keyboard view's current height. Before the view has been laid out,
        // getHeight returns 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, keyboardView.getHeight());
        extraPanel.setLayoutParams(params);
        extraPanel.setAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fadein));
        extraPanel.addView(menuLayout);
        fullScreenFlag = true;
    }

    /**
     * The emoji-row button (R.id.btn_emoji) hides the template list and sends -5000 through onKey,
     * so it shares the emoji panel toggle of that branch.
     */
    private void bindBackButton() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionFrame.setVisibility(View.GONE);
                fullScreenFlag = false;
                onKey(-5000, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1 });
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    // Clears the caps, alt and word state a previous field left behind.
    private void resetState() {
        capsLock = false;
        capsLocked = false;
        altPressed = false;
        symbolMode = false;
        hasSuggestions = false;
        currentWord = "";
    }

    // Removes the icons of the shift, space, delete, done and a few special keys.
    private void clearKeyIcons(boolean flag) {
        for (Key key : currentKeyboard.getKeys()) {
            int keyCode = Integer.parseInt("" + key.codes[0]);
            // Icons are dropped for codes -978903 and -2264, shift (-1), space (32), delete (-5)
            // and done (-4). Codes -6003, -6002, -2831 and -2830, and every other key, keep
            // theirs.
            if (keyCode != -978903
                    && keyCode != -2264
                    && keyCode != Keyboard.KEYCODE_SHIFT
                    && keyCode != 32) {
                if (keyCode == -6003 || keyCode == -6002
                        || keyCode == -2831 || keyCode == -2830) {
                    key.label = key.label;
                    continue;
                }
                if (keyCode != Keyboard.KEYCODE_DELETE
                        && keyCode != Keyboard.KEYCODE_DONE) {
                    continue;
                }
            }
            key.icon = null;
        }
    }

    /**
     * Shifts only when the current word is empty and auto-shift is on. This sets the one-shot
     * shift state and leaves capsLock false. A null fieldText throws NullPointerException.
     */
    private void setShiftOnEmpty(String fieldText, char lastCharInput) {
        if (fieldText.length() <= 0
                && KeyboardSettings.isAutoShiftEnabled()) {
            capsLocked = true;
            capsLock = false;
            KeyboardSettings.shifted = true;
            keyboardView.setShifted(true);
            keyboardView.invalidate();
        }
    }

    // Deletes the character before the cursor, or both halves of a surrogate pair.
    private void deleteLastCharacter() {
        try {
            InputConnection ic = getCurrentInputConnection();
            // charAt(0) throws on an empty field or a missing connection, and the catch then does
            // nothing.
            char character = ic.getTextBeforeCursor(1, 0).charAt(0);
            if (Character.isLetter(character)) {
                Log.d("main", "isLetter");
            } else if (Character.isISOControl(character)) {
                Log.d("main", "isIsoCHar");
            } else if (Character.isDigit(character)) {
                Log.d("main", "isDigit");
            } else if (Character.isHighSurrogate(character)) {
                Log.d("main", "isHigh Surrogate");
            } else if (Character.isDefined(character)) {
                Log.d("main", "isDefined");

                // A defined character preceded by a high surrogate is the low half of a pair, so
                // both chars are removed. For example, an emoji stored as two chars goes with one
                // press.
                if (Character.isHighSurrogate(ic.getTextBeforeCursor(2, 0).charAt(0))) {
                    Log.d("main", "isEmoji");
                    ic.deleteSurroundingText(2, 0);
                    return;
                }
            }

            ic.deleteSurroundingText(1, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Always en-US, whatever keypad language is selected.
     */
    private String getLanguageTag() {
        return "en-US";
    }

    /**
     * Finds the template, menu and popup views inside inputView and wires the add-template, close,
     * layout and search buttons. It must run after closeButton and searchButton are found in
     * onCreateInputView and before the first panel is shown.
     */
    private void initMenuViews(View v) {
        emptyView = (RelativeLayout) inputView.findViewById(R.id.templateLayout);

        final ImageButton addTemplate = (ImageButton) inputView
                .findViewById(R.id.addTemplate);
        addTemplate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the suggestion row is showing, the add button first restores defaultLayout
                // with an empty candidate list.
                if (defaultLayout.getVisibility() == View.GONE) {
                    addWordLayout.setVisibility(View.GONE);
                    suggestions = null;
                    suggestions = new ArrayList<String>();
                    candidateBar.setAdapter(KeyboardSettings.createCandidateAdapter(
                            getApplicationContext(), suggestions, themePosition,
                            candidateBar.getWidth()));
                    defaultLayout.setVisibility(View.VISIBLE);
                }
                // One leading space is dropped. Example: a currentText of " Hello" becomes
                // "Hello", and those 5 chars are then deleted before the cursor.
                if (currentText.startsWith(" ")) {
                    currentText = currentText.substring(1,
                            currentText.length());
                }
                // nothing typed: there is no template to add
                if (currentText.length() == 0)
                    return;
                // The typed text is removed from the field. The template goes into the list
                // instead, and a single space is committed in its place.
                activeService.getCurrentInputConnection()
                        .deleteSurroundingText(currentText.length(), 0);
                prefsEditor = prefs.edit();
                String sentence = "";
                sentence = getLastSentenceOf(AnimeSimpleIME.this);
                // Templates always end with a sentence terminator
                if (!currentText.substring(currentText.length() - 1,
                        currentText.length()).equals("?")
                        && !currentText.substring(currentText.length() - 1,
                        currentText.length()).equals(".")) {
                    // Example: "See you soon" becomes "See you soon.", and the sentence gets the
                    // same period; "Ready?" is left as it is.
                    currentText += ".";
                    sentence += ".";
                }

                // Two entries are added: the trimmed last sentence of the field and the typed
                // text, each unless already listed. Both carry the added period when one was
                // appended.
                if (!KeyboardSettings.templates.contains(sentence.trim()))
                    KeyboardSettings.templates.add(sentence.trim());
                // templateSet is filled only after both additions, so the saved set matches the
                // list.
                Set<String> templateSet = new HashSet<String>();
                if (!KeyboardSettings.templates.contains(currentText))
                    KeyboardSettings.templates.add(currentText);
                // Makes the next typed character empty currentText first, so the added template
                // does not stay in the filter.
                setSuppressRefresh(true);

                suggestionFrame.setVisibility(View.GONE);
                suggestionList.setVisibility(View.VISIBLE);

                templateSet.addAll(KeyboardSettings.templates);
                prefsEditor.putStringSet("templates", templateSet);
                prefsEditor.commit();
                // Here the adapter is built over KeyboardSettings.templates itself, while
                // showSuggestions hands it a copy of the list.
                suggestionAdapter = new TemplateAdapter(
                        getApplicationContext(),
                        KeyboardSettings.templates);
                suggestionList.setAdapter(suggestionAdapter);
                suggestionList.setTextFilterEnabled(true);
                getCurrentInputConnection().commitText(" ", 1);
                currentText = "";
                Toast.makeText(
                        getApplicationContext(),
                        "Successfully Template Added",
                        Toast.LENGTH_LONG).show();
            }
        });


        // Finds addWordLayout and candidateBar and wires the candidate taps. updateCurrentWord and
        // the suggestion tasks use these views from the first key press on.
        initHintViews();
        extraPanel = (RelativeLayout) inputView
                .findViewById(R.id.customMenulay);
        popupContainer = (RelativeLayout) inputView
                .findViewById(R.id.customText_option_pad);
        // Hides the keyboard, stops shake detection and empties lastText, so no restore is pending
        // when the keyboard comes back.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                fullScreenFlag = false;
                requestHideSelf(0);
                getKeyboardView(AnimeSimpleIME.this).closing();
                if (ShakeDetector.isRegistered()){
                    ShakeDetector.stop();
                }
                lastText = "";
            }
        });
        // The two layout buttons on the language panel switch to layout style 0 and style 1.
        inputView.findViewById(R.id.setKeyboardLay1Btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToLayout0();
            }
        });

        inputView.findViewById(R.id.setKeyboardLay2Btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToLayout1();
            }
        });

        vibratorHelper = VibratorHelper.getInstance(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        defaultLayout = (LinearLayout) inputView.findViewById(R.id.mainMenuLay);
        // Hides the template list, then starts the search activity only when
        // KeyboardSettings.searchOpen is false.
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                suggestionFrame.setVisibility(View.GONE);
                autoCapitalize = true;
                fullScreenFlag = false;
                if (!KeyboardSettings.searchOpen) {
                    Intent intent = new Intent(getApplicationContext(),
                            AnimeSearchGoogleActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("fontflg", true);
                    startActivity(intent);
                }
            }
        });

        // suggestionFrame is static and is reassigned for each new input view, so it points into
        // the newest layout.
        suggestionFrame = (FrameLayout) inputView
                .findViewById(R.id.fl_template);
    }

    // Keyboard height: the saved value, else a third of the screen in portrait and half in landscape.
    private void initKeyboardSizes() {

        Display display = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (KeyboardSettings.portraitHeight == -1) {
                // The height in pixels goes into keyboardHeight. For example, a 1920 px tall
                // portrait screen gives 640 px.
                keyboardHeight = displayMetrics.heightPixels / 3;
            } else {
                keyboardHeight = KeyboardSettings.portraitHeight;
            }

        } else {
            // The landscape default is half the screen height and is also stored in
            // defaultLandscapeHeight. Example: a 1080 px tall landscape screen gives 540 px.
            if (KeyboardSettings.landscapeHeight == -1) {
                keyboardHeight = displayMetrics.heightPixels / 2;
                KeyboardSettings.defaultLandscapeHeight = keyboardHeight;
            } else {
                keyboardHeight = KeyboardSettings.landscapeHeight;
            }
        }
        KeyboardSettings.scaleSize(getApplicationContext(), 40);
        predictionEnabled = true;

        // extraHeight is replaced with the pixel value dpToPx returns for 3.0.
        extraHeight = KeyboardSettings.dpToPx(getApplicationContext(), 3.0f);
    }
	/**
	 * Filled on PredictionTask's background thread through setWordMap and getWordMap, then ranked
	 * with WordScorer.rankWords.
	 */
	private Map<String, Integer> wordMap;
	AdapterView.OnItemClickListener candidatePickListener;
	private int[] frameResIds = {
		R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
		R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
		R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
		R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter};
	private int[] keyUnpressedPatchIds = {
		R.drawable.key_unpressed10, R.drawable.key_unpressed100, R.drawable.key_unpressed110,
		R.drawable.key_unpressed120, R.drawable.key_unpressed20, R.drawable.key_unpressed30,
		R.drawable.key_unpressed40, R.drawable.key_unpressed50, R.drawable.key_unpressed60,
		R.drawable.key_unpressed70, R.drawable.key_unpressed80, R.drawable.key_unpressed90};

	/**
	 * Binds the keypad language list and syncs the shift state with the text before the cursor.
	 */
	private void setupLanguageList(View view) {
		symbolMode = false;

		languageList = (ListView) view.findViewById(R.id.keyboardlang);
		final KeypadLanguageAdapter adapter = KeyboardSettings.languageAdapter;

		if (adapter != null) {
			languageList.setAdapter(adapter);
		}

		try {
			// With altPressed set, both caps flags are set. Otherwise, with auto-caps on, an
			// upper-case letter before the cursor sends -1; since capsLocked was just cleared, -1
			// flips it on and loads the shifted layout.
			if (altPressed) {
				capsLocked = true;
				capsLock = true;
			} else {
				final String currentInput = getCurrentInputConnection()
						.getTextBeforeCursor(1, 0).charAt(0) + "";
				if (Character.isLetter(currentInput.charAt(0))
						&& Character.isUpperCase(currentInput.charAt(0))
						&& KeyboardSettings.autoCapsEnabled) {
					capsLock = false;
					capsLocked = false;
					onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1 });
				}
			}
		} catch (Exception e) {
			// Reached when nothing precedes the cursor, so charAt throws, or when there is no
			// connection. Unless alt is held, the shifted layout is loaded with a one-shot shift.
			if (!altPressed) {
				capsLocked = true;
				capsLock = false;
				loadKeyboardLayoutWithIcons();
			}
		}
	}

	/**
	 * Starts loading the selected dictionary file when it exists.
	 */
	private void loadDictionary() {
		try {
			String dictFileName = KeyboardSettings.selectedLanguageName;
			int parenIndex;
			// The name is cut at the first "(" if there is one, otherwise at the first ".". For
			// example, "english(US)" and "english.dic" both become "english", giving
			// storagePath + "/dictionaries/english.txt". "en.v2(US)" becomes "en.v2", because
			// "(" is checked first.
			if (dictFileName.contains("(")) {
				parenIndex = dictFileName.indexOf("(", 0);
				dictFileName = dictFileName.substring(0, parenIndex);
			} else if (dictFileName.indexOf(".", 0) >= 0) {
				parenIndex = dictFileName.indexOf(".", 0);
				dictFileName = dictFileName.substring(0, parenIndex);
			}
			File dictFile = new File(KeyboardSettings.storagePath + "/dictionaries/"
					+ dictFileName + ".txt");
			Log.d("main", "file exist? " + dictFile.exists() + "  FilePAth: "
					+ dictFile.getAbsolutePath());
			if (dictFile.exists()) {
				// The file goes to DictionaryLoadTask with the application context.
				// onCreateInputView calls this only while KeyboardSettings.dictionaryWords is
				// empty.
				new DictionaryLoadTask(this.getApplicationContext())
						.execute(new File[] { dictFile });
			}
		} catch (Exception e) {
			/* ignore */
		}
	}

	/**
	 * Replaces the word being composed with the picked suggestion and commits it.
	 */
	public static void commitSuggestion(String word) {
		try {
			if (defaultLayout.getVisibility() == View.GONE) {
				addWordLayout.setVisibility(View.GONE);
				defaultLayout.setVisibility(View.VISIBLE);
			}
			sAnimating = false;
			autoCapitalize = true;
			// Removes the partly typed word before the cursor. That word is
			// KeyboardSettings.templateFilterText.length() characters long, so that string must match
			// what was actually typed.
			activeService.getCurrentInputConnection().deleteSurroundingText(
					KeyboardSettings.templateFilterText.length(), 0);
			KeyboardSettings.templateFilterText = "";
			// The word is capitalised when any text precedes the cursor and left as it is in an
			// empty field. Example: "hello" after "Say " becomes "Hello ", but stays "hello " in
			// an empty field. An empty word throws here, and the catch ends the call.
			String text = activeService.getCurrentInputConnection()
					.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().length() > 0
					? word.substring(0, 1).toUpperCase() + word.substring(1, word.length())
					: word;
			activeService.getCurrentInputConnection().commitText(text + " ", 1);
			if (!currentText.contains((String) activeService.getCurrentInputConnection()
					.getExtractedText(new ExtractedTextRequest(), 0).text)) {
				currentText = (String) activeService.getCurrentInputConnection()
						.getExtractedText(new ExtractedTextRequest(), 0).text;
			}
			suggestionFrame.setVisibility(View.GONE);
		} catch (Exception e) {
			/* ignore */
		}
	}

	/**
	 * Plays a key sound when sound-on-press is enabled and volume is non-zero.
	 */
	private void playKeySound(int primaryCode) {
		if (KeyboardSettings.soundEnabled) {
			int soundId = 5;
			// The codes map to AudioManager effects: delete (-5) plays FX_KEYPRESS_DELETE (7),
			// done (-4) FX_KEYPRESS_RETURN (8), space (32) FX_KEYPRESS_SPACEBAR (6), and every
			// other key FX_KEYPRESS_STANDARD (5).
			switch (primaryCode) {
			case -5:
				soundId = 7;
				break;
			case -4:
				soundId = 8;
				break;
			case 32:
				soundId = 6;
				break;
			}
			float volume = KeyboardSettings.soundVolume;
			if (volume != 0.0) {
				// A volume of zero skips the call, so a muted setting plays nothing.
				audioManager.playSoundEffect(soundId, volume);
			}
		}
	}

	/**
	 * Displays the suggestions list filled from the stored template items.
	 */
	private void showSuggestions() {
		try {
			// currentText takes the whole field, so the list filters against what is already
			// written. If no extracted text comes back, the catch leaves the list as it was.
			currentText = (String) activeService.getCurrentInputConnection()
					.getExtractedText(new ExtractedTextRequest(), 0).text;
			suggestionFrame.setVisibility(View.VISIBLE);
			// selectKeyboard rebuilds the letter layout for the current style and language, so a
			// number or symbol layout does not stay under the list.
			selectKeyboard();
			this.keyboardView.setKeyboard(currentKeyboard);
			suggestionList = (ListView) this.inputView
					.findViewById(R.id.list_view);
			// The adapter gets its own ArrayList built from templates.
			suggestionAdapter = new TemplateAdapter(getApplicationContext(),
					new ArrayList<String>(KeyboardSettings.templates));
			suggestionList.setAdapter(suggestionAdapter);
			suggestionList.setTextFilterEnabled(true);
		} catch (Exception e) {
			/* ignore */
		}
	}

	/**
	 * Wires the hint word row and the horizontal candidate list.
	 */
	private void initHintViews() {
		// Hint word row
		addWordLayout = (LinearLayout) this.inputView
				.findViewById(R.id.hintword);

		// Candidate list setup
		candidateBar = (HorizontalListView) this.inputView
				.findViewById(R.id.horizontalListView1);
		candidateBar.setVisibility(View.VISIBLE);
		Drawable divider = this.getResources().getDrawable(R.drawable.divider);
		// The divider drawable is set only while showDivider is on, but the width of 2 is set
		// either way.
		if (KeyboardSettings.showDivider) {
			candidateBar.setDivider(divider);
		}
		candidateBar.setDividerWidth(2);
		// Taps on the candidate bar go to itemClickListener, which replaces or appends the word or
		// adds it to the user's words.
		candidateBar.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Shows the language panel in place of the keyboard view.
	 */
	private void showLanguagePanel() {
		updateSetLayoutButton();
		// Binds the list and syncs the shift state, which may send -1 through onKey, even when the
		// panel itself is not shown below.
		setupLanguageList(this.inputView);
		if (this.extraPanel.getVisibility() == View.VISIBLE) {
			this.extraPanel.setVisibility(View.GONE);
		}
		// With a languagePanelMode other than 0 nothing is shown, although the button visibility
		// and the shift sync above have already run.
		if (KeyboardSettings.languagePanelMode == 0) {
			languagePanel.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView
							.getHeight() + extraHeight);
			languagePanel.setLayoutParams(params);
			languagePanel.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadein));
			keyboardView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			capsLocked = false;
		}
	}

	/** Returns private field 'wordMap' from an AnimeSimpleIME instance. */
	static Map getWordMap(AnimeSimpleIME ime) {
		return ime.wordMap;
	}

	/**
	 * Extracts the last sentence fragment from the currently composed text.
	 */
	private String getLastSentence() {
		String lastFragment = currentText.trim();
		if (currentText.contains(".") || currentText.contains("?")) {
			String temp = currentText;
			int dotIndex = temp.lastIndexOf(".", temp.length() - 1);
			temp = currentText;
			int questionIndex = temp.lastIndexOf("?", temp.length() - 1);
			// When only '?' is present, dotIndex is -1, so the else branch cuts after the '?'.
			if (dotIndex > questionIndex) {
				temp = currentText;
				dotIndex = temp.lastIndexOf(".", temp.length() - 1) + 1;
				lastFragment = currentText.substring(dotIndex,
						currentText.length()).trim();
			} else {
				temp = currentText;
				int index = temp.lastIndexOf("?", temp.length() - 1) + 1;
				lastFragment = currentText
						.substring(index, currentText.length()).trim();
			}
		}
		return lastFragment.trim();
	}

	/** Returns private field 'bottomLayout' from an AnimeSimpleIME instance. */
	static RelativeLayout getBottomLayout(AnimeSimpleIME ime) {
		return ime.bottomLayout;
	}

	/**
	 * Records whether voice input support is installed.
	 */
	private void checkVoiceInstalled() {
		if (this.voiceTrigger.isInstalled()) {
			speechEnabled = true;
			this.voiceTrigger.isEnabled();
		} else {
			speechEnabled = false;
		}
	}

	/** Returns private field 'currentKeyboard' from an AnimeSimpleIME instance. */
	static ScalableKeyboard getCurrentKeyboard(AnimeSimpleIME ime) {
		return ime.currentKeyboard;
	}

	/** Returns private field 'keyboardView' from an AnimeSimpleIME instance. */
	static AnimeMyKeypadKeyboardView getKeyboardView(
			AnimeSimpleIME ime) {
		return ime.keyboardView;
	}

	/** Returns private field 'voiceTrigger' from an AnimeSimpleIME instance. */
	static VoiceRecognitionTrigger getVoiceTrigger(
			AnimeSimpleIME ime) {
		return ime.voiceTrigger;
	}

	/** Returns private field 'candidateHolder' from an AnimeSimpleIME instance. */
	static RelativeLayout getCandidateHolder(
			AnimeSimpleIME ime) {
		return ime.candidateHolder;
	}

	/** Returns private field 'extraPanel' from an AnimeSimpleIME instance. */
	static RelativeLayout getExtraPanel(AnimeSimpleIME ime) {
		return ime.extraPanel;
	}

	/** Sets the private field 'wordMap' on an AnimeSimpleIME instance. */
	static void setWordMap(AnimeSimpleIME ime, Map map) {
		ime.wordMap = map;
	}

	/** Sets the private field 'currentKeyboard' on an AnimeSimpleIME instance. */
	static void setCurrentKeyboard(AnimeSimpleIME ime,
			ScalableKeyboard keyboard) {
		ime.currentKeyboard = keyboard;
	}

	/** Triggers loadKeyboardLayout() on an AnimeSimpleIME instance. */
	static void loadKeyboardLayout(AnimeSimpleIME ime) {
		ime.loadKeyboardLayout();
	}

	/** Triggers selectKeyboard() on an AnimeSimpleIME instance. */
	static void selectKeyboard(AnimeSimpleIME ime) {
		ime.selectKeyboard();
	}

	/** Triggers showGridPopup() on an AnimeSimpleIME instance. */
	static void showGridPopup(AnimeSimpleIME ime) {
		ime.showGridPopup();
	}

	/** Triggers showMenuPopup() on an AnimeSimpleIME instance. */
	static void showMenuPopup(AnimeSimpleIME ime) {
		ime.showMenuPopup();
	}

	/** Calls clearKeyIcons(flag) on an AnimeSimpleIME instance. */
	static void clearKeyIcons(AnimeSimpleIME ime, boolean flag) {
		ime.clearKeyIcons(flag);
	}

	/** Triggers deleteLastCharacter() on an AnimeSimpleIME instance. */
	static void deleteLastCharacter(AnimeSimpleIME ime) {
		ime.deleteLastCharacter();
	}

	/** Triggers reloadKeyboard() on an AnimeSimpleIME instance. */
	static void reloadKeyboard(AnimeSimpleIME ime) {
		ime.reloadKeyboard();
	}

	/** Returns the current language tag string from an AnimeSimpleIME instance. */
	static String getLanguageTag(AnimeSimpleIME ime) {
		return ime.getLanguageTag();
	}

	/** Triggers showSuggestions() on an AnimeSimpleIME instance. */
	static void showSuggestions(AnimeSimpleIME ime) {
		ime.showSuggestions();
	}

	/** Triggers showLanguagePanel() on an AnimeSimpleIME instance. */
	static void showLanguagePanel(AnimeSimpleIME ime) {
		ime.showLanguagePanel();
	}

	/** Returns the last typed sentence fragment from an AnimeSimpleIME instance. */
	static String getLastSentenceOf(AnimeSimpleIME ime) {
		return ime.getLastSentence();
	}

	/** Calls checkVoiceInstalled() on an AnimeSimpleIME instance. */
	static void checkVoiceState(AnimeSimpleIME ime) {
		ime.checkVoiceInstalled();
	}

	/** Sets the static 'sAnimating' flag. */
	static void setSuppressRefresh(boolean flag) {
		sAnimating = flag;
	}

	/**
	 * Rebuilds the active keyboard XML layout from the currently selected keyboard style.
	 */
	@SuppressWarnings("deprecation")
	private void loadKeyboardLayout() {
		// emailLayoutOn wins over the per-style sets. In that case the layout comes from
		// ResourceIds.emailLayouts by layoutStyle. Otherwise layoutStyle 0 to 4 picks a set indexed by
		// languageIndex. Any other layoutStyle keeps the previous keyboard.
		if (emailLayoutOn) {
			currentKeyboard = new ScalableKeyboard(
					this,
					ResourceIds.emailLayouts[KeyboardSettings.layoutStyle],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 0) {
			currentKeyboard = new ScalableKeyboard(this,
					alphaLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 1) {
			currentKeyboard = new ScalableKeyboard(this, threeKeyLayouts[KeyboardSettings.languageIndex],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 2) {
			currentKeyboard = new ScalableKeyboard(this,
					defaultLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 3) {
			currentKeyboard = new ScalableKeyboard(this, plainRightLayouts[KeyboardSettings.languageIndex],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 4) {
			currentKeyboard = new ScalableKeyboard(this, plainLeftLayouts[KeyboardSettings.languageIndex],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		}
		// With a layoutStyle outside 0 to 4 no keyboard is built, so clearKeyIcons runs on the
		// previous keyboard again.
		clearKeyIcons(false);
		this.keyboardView.invalidateAllKeys();
	}

	/**
	 * Rebuilds the active keyboard XML layout from the shifted layout sets and clears special key icons.
	 */
	@SuppressWarnings("deprecation")
	private void loadKeyboardLayoutWithIcons() {
		// Same choice as loadKeyboardLayout but using the shifted sets, with ResourceIds.capsEmailLayouts
		// when emailLayoutOn is set.
		if (emailLayoutOn) {
			currentKeyboard = new ScalableKeyboard(
					this,
					ResourceIds.capsEmailLayouts[KeyboardSettings.layoutStyle],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 0) {
			currentKeyboard = new ScalableKeyboard(this,
					capsKeyboardLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 1) {
			currentKeyboard = new ScalableKeyboard(this,
					capsThreeKeyLayouts[KeyboardSettings.languageIndex], keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 2) {
			currentKeyboard = new ScalableKeyboard(this, capsLayouts[KeyboardSettings.languageIndex],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 3) {
			currentKeyboard = new ScalableKeyboard(this, capsRightLayouts[KeyboardSettings.languageIndex],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutStyle == 4) {
			currentKeyboard = new ScalableKeyboard(this, capsLeftLayouts[KeyboardSettings.languageIndex],
					keyboardHeight, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		}

		// Drops the same special-key icons as clearKeyIcons: codes -978903, -2264, -1, 32, -5 and
		// -4.
		for (Keyboard.Key key : currentKeyboard.getKeys()) {
			int value = Integer.parseInt("" + key.codes[0]);
			if (value == -978903 || value == -2264 || value == -1
					|| value == 32) {
				key.icon = null;
			}

			if (value == -6003 || value == -6002 || value == -2831
					|| value == -2830) {
				key.label = key.label;
			}

			if (value == -5 || value == -4) {
				key.icon = null;
			}

		}
		this.keyboardView.invalidateAllKeys();
	}

	/** Switches the keyboard to language layout index 0. */
	public void switchToLayout0() {
		fullPanelShown = false;
		altPressed = false;
		this.languagePanel.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		// Unlike switchToLayout1 to 4, this sends no -2830. The keyboard is rebuilt only by the -1
		// below, which uses the new layoutStyle, and only when auto-caps is on.
		KeyboardSettings.layoutStyle = 0;
		// altPressed is false at this point, so only autoCapsEnabled decides. Clearing both caps
		// flags first makes -1 flip capsLocked on and load the shifted layout with a one-shot
		// shift.
		if (altPressed == false) {
			if (KeyboardSettings.autoCapsEnabled) {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			}
		}
		// prefsEditor comes from onCreateInputView. commit writes the chosen style synchronously
		// under flg_lang_change.
		prefsEditor.putInt("flg_lang_change", 0);
		prefsEditor.commit();
		this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));
	}

	/** Switches the keyboard to language layout index 1. */
	public void switchToLayout1() {
		fullPanelShown = false;
		altPressed = false;
		// Sent before the views and layoutStyle change, while the previous index is still in
		// place.
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.languagePanel.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		// The new layoutStyle takes effect at the -1 below. Without auto-caps, the keyboard keeps
		// the layout that -2830 built for the previous style.
		KeyboardSettings.layoutStyle = 1;
		if (altPressed == false) {
			if (KeyboardSettings.autoCapsEnabled) {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			}
		}
		prefsEditor.putInt("flg_lang_change", 1);
		prefsEditor.commit();
		this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));
	}

	/** Switches the keyboard to language layout index 2. */
	public void switchToLayout2() {
		// Same steps as switchToLayout1 with style 2. Styles 2 to 4 read three-entry tables, so
		// they need a languageIndex of 0 to 2.
		fullPanelShown = false;
		altPressed = false;
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.languagePanel.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutStyle = 2;
		if (altPressed == false) {
			if (KeyboardSettings.autoCapsEnabled) {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			}
		}
		prefsEditor.putInt("flg_lang_change", 2);
		prefsEditor.commit();
		this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));
	}

	/** Switches the keyboard to language layout index 3. */
	public void switchToLayout3() {
		// Same steps as switchToLayout1 with style 3 and its right-hand tables.
		fullPanelShown = false;
		altPressed = false;
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.languagePanel.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutStyle = 3;
		if (altPressed == false) {
			if (KeyboardSettings.autoCapsEnabled) {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			}
		}
		prefsEditor.putInt("flg_lang_change", 3);
		prefsEditor.commit();
		this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));
	}

	/** Switches the keyboard to language layout index 4. */
	public void switchToLayout4() {
		// Same steps as switchToLayout1 with style 4 and its left-hand tables.
		fullPanelShown = false;
		altPressed = false;
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.languagePanel.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutStyle = 4;
		if (altPressed == false) {
			if (KeyboardSettings.autoCapsEnabled) {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			}
		}
		prefsEditor.putInt("flg_lang_change", 4);
		prefsEditor.commit();
		this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));
	}

	/** Restores the default keyboard layout and clears alternate-key state. */
	@SuppressWarnings("deprecation")
	public void resetLanguage() {
		fullPanelShown = false;
		// Resets the view's own state first. The method then forces layoutStyle 0, rebuilds
		// through -2830 and sends -1.
		keyboardView.resetState();
		altPressed = false;
		// emailLayoutOn becomes true only when languageIndex is 0 and emailField is set. It
		// becomes false for any other language. If the language is 0 and auto shift is off, it
		// keeps its previous value.
		if (KeyboardSettings.languageIndex == 0) {
			if (KeyboardSettings.languageIndex == 0) {
				if (emailField) {
					emailLayoutOn = true;
				}
			}
		} else {
			emailLayoutOn = false;
		}
		this.languagePanel.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutStyle = 0;
		// The -2830 code is sent after layoutStyle is reset to 0.
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		// Both branches clear the caps flags and send -1. With auto-caps off, -1 goes through the
		// autoComplete toggle instead, so the result depends on that flag.
		if (altPressed == false) {
			if (KeyboardSettings.autoCapsEnabled) {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			} else {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			}
		}

		prefsEditor.putInt("flg_lang_change", 0);
		prefsEditor.commit();
		// suggestions is null until a task or a tap has set it. In that case clear throws, and the
		// catch also skips the defaultLayout restore.
		try {
			suggestions.clear();
			addWordLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
		this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));

	}

	/** Animates the extra panel and switches to the given language layout. */
	public void animateLanguageSwitch(int index) {
		// Indices 0 to 4 fade extraPanel out, switch the style and empty the panel. Any other
		// index returns before removeAllViews and leaves the panel untouched.
		switch (index) {
		case 0:
			extraPanel.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			switchToLayout0();
			break;
		case 1:
			extraPanel.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			switchToLayout1();
			break;
		case 2:
			extraPanel.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			switchToLayout2();
			break;
		case 3:

			extraPanel.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			switchToLayout3();
			break;
		case 4:
			extraPanel.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			switchToLayout4();
			break;
		default:
			return;
		}
		extraPanel.removeAllViews();
	}

	/** Shows or hides the language-switch button based on the active language. */
	public void updateSetLayoutButton() {
		// These are the same indices for which showGridPopup offers a single layout, and the
		// second layout button is hidden for them. For any other index the button is shown again
		// if it was GONE.
		if (KeyboardSettings.languageIndex == 3
				|| KeyboardSettings.languageIndex == 13
				|| KeyboardSettings.languageIndex == 17
				|| KeyboardSettings.languageIndex == 21
				|| KeyboardSettings.languageIndex == 22
				|| KeyboardSettings.languageIndex == 23
				|| KeyboardSettings.languageIndex == 27
				|| KeyboardSettings.languageIndex == 32
				|| KeyboardSettings.languageIndex == 37
				|| KeyboardSettings.languageIndex == 41
				|| KeyboardSettings.languageIndex == 42
				|| KeyboardSettings.languageIndex == 43
				|| KeyboardSettings.languageIndex == 44
				|| KeyboardSettings.languageIndex == 45) {

			this.inputView.findViewById(R.id.setKeyboardLay2Btn).setVisibility(
					View.GONE);

		} else if (this.inputView.findViewById(R.id.setKeyboardLay2Btn)
				.getVisibility() == View.GONE) {
			this.inputView.findViewById(R.id.setKeyboardLay2Btn).setVisibility(
					View.VISIBLE);
		}
	}

	boolean viewFlag;
	ListView listView;
	NinePatchDrawable ninePatchDrawable;
	boolean modeFlag = false;
	private int[] defaultResIds = {
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter};
	private int[] themeResIds = {
			R.drawable.key_pressed10, R.drawable.key_pressed100, R.drawable.key_pressed110,
			R.drawable.key_pressed120, R.drawable.key_pressed20, R.drawable.key_pressed30,
			R.drawable.key_pressed40, R.drawable.key_pressed50, R.drawable.key_pressed60,
			R.drawable.key_pressed70, R.drawable.key_pressed80, R.drawable.key_pressed90};
	int currentCode = AnimeSimpleIME.unsetCodes[0];

	// Replaces the text in the field with the last stored text
	@Override  
	public void onShake(float force) {
		// Runs only after a backspace run has saved lastText.
		if(!lastText.equals("")){
			try{
				CharSequence editText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
				CharSequence textBefore = "";
				// The text before the cursor is read only when the field holds a space; otherwise
				// textBefore stays empty and lastText is committed alone.
				if(editText.toString().contains(" ")){
					textBefore = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
				}
				// Deletes as many chars before the cursor as the whole field holds. Example:
				// typing "hello world" and pressing backspace twice leaves "hello wor" and saves
				// lastText "hello world"; a shake deletes those 9 chars and, with composing set,
				// commits "hello world".
				getCurrentInputConnection().deleteSurroundingText(editText.toString().length(), 0);

				String out = lastText;
				// When composing is false, the words before the last space are kept in front.
				// Example: with textBefore "hello wor" and lastText "world", the result is "hello
				// world".
				if(!composing){
					if(textBefore.toString().contains(" ")){
						int index = textBefore.toString().lastIndexOf(" ");
						out = textBefore.toString().substring(0,index)+" "+lastText;
					}
				}
				getCurrentInputConnection().commitText(out,1);
				composing = false;
				lastText = "";
				lastTextSaved = false;
			}catch(Exception e){
			}
		}
	}

	@Override
	public void onSensorValues(float x, float y, float z) {

	}
	/**
	 * Called after a character is committed, while typingAssistEnabled and predictionEnabled are
	 * on. It takes the last word before the cursor into currentWord and starts the matching task:
	 * PredictionTask after a space, SuggestionLoadTask while a word is typed, and nothing after
	 * Enter, '.' or ','.
	 */
	public void updateCurrentWord(int primaryCode, InputConnection inputConnection) {
		currentWord = "";


		CharSequence currentLine = inputConnection.getTextBeforeCursor(Integer.MAX_VALUE, 0);

		// A null text means there is no usable connection, so currentWord stays empty.
		if (currentLine == null) 
		{
			return;
		}
		String line = currentLine.toString();

		if(primaryCode == 32){
			isKeyRepeat = true;

			if(KeyboardSettings.suggestionsOn){
				addWordLayout.setVisibility(RelativeLayout.VISIBLE);
				defaultLayout.setVisibility(RelativeLayout.GONE);
			}	

			if(KeyboardSettings.suggestionsOn){
				//save last added word
				line = line.trim().toLowerCase();
				currentWord = line;
				if(currentWord.contains(" ")){
					int index = currentWord.lastIndexOf(" ");
					currentWord = currentWord.substring(index+1, currentWord.length());
				}

				currentWord = currentWord.trim();

				AsyncTask<Void,Void,Void> task = new PredictionTask();
				// useApply lets saving run in parallel; execute() uses the default executor.
				if(KeyboardSettings.useApply){
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else{
					task.execute();
				}
			}
		}

		else if(primaryCode == '\n' || primaryCode == '.' || primaryCode == ','){
			KeyboardSettings.textTyped = true;
			if(KeyboardSettings.suggestionsOn){
				addWordLayout.setVisibility(RelativeLayout.GONE);
				defaultLayout.setVisibility(RelativeLayout.VISIBLE);
			}	
		}
		else{
			KeyboardSettings.textTyped = true;
			//word being typed
			if(line.contains(" "))
				currentWord = line.substring(line.lastIndexOf(" ") + 1, line.length());

			else
				currentWord = line;

			// Example: "see you tom" before the cursor gives "tom". With no space, the whole line
			// is the word.
			currentWord = currentWord.trim();

			if(KeyboardSettings.suggestionsOn)
			{
				addWordLayout.setVisibility(RelativeLayout.VISIBLE);
				defaultLayout.setVisibility(RelativeLayout.GONE);
			}	

			// SuggestionLoadTask starts only while hasSuggestions is false and at least one
			// character of the word is present.
			if(!hasSuggestions && currentWord.length() >= 1)
			{
				AsyncTask<Void,Void,Void> task = new SuggestionLoadTask();
				if(KeyboardSettings.useApply)
				{
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					task.execute();
				}
			}
		}
	}


	/**
	 * Shows emptyView in place of suggestionList, but only while the template frame is visible and
	 * an adapter exists.
	 */
	public void showEmptyView(){

		if(suggestionAdapter != null && suggestionFrame.getVisibility() == RelativeLayout.VISIBLE)
		{		
			emptyView.setVisibility(RelativeLayout.VISIBLE);
			suggestionList.setVisibility(RelativeLayout.GONE);
		}
	}



	/**
	 * Called from onPress while vibrationEnabled is set.
	 */
	public void vibrateOnKey()
	{
		// A negative vibrationDuration uses the view's haptic tap, ignoring the global setting.
		if(vibrationDuration < 0)
		{
			if (keyboardView != null)
			{
				keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			}
		}
		else
		{
			if (vibratorHelper != null)
			{
				vibratorHelper.vibrate(vibrationDuration);
			}
		}
	}

	/** 
	 * Main initialization of the input method component.  Be sure to call to super class.
	 */
	@Override
	@SuppressLint("LongLogTag")
	public void onCreate() {
		super.onCreate();
		Log.i("InputMethodServiceSimpleIME", "#onCreate");

		// The listener rechecks the installation whenever the voice input method's enabled state
		// changes, so speechEnabled stays current.
		voiceTrigger = new VoiceRecognitionTrigger(this);
		voiceTrigger
		.register(new VoiceRecognitionTrigger.Listener() {

			@Override
			public void onVoiceImeEnabledStatusChange() {
				checkVoiceState(AnimeSimpleIME.this);
			}
		});
	}
	private VibratorHelper settingsPrefs;

    public static boolean sPopupShown;

    NinePatchDrawable keyPressedPatch;
    NinePatchDrawable keyUnpressedPatch;
    NinePatchDrawable arrow2Patch;
    NinePatchDrawable arrow4Patch;
    NinePatchDrawable arrow3Patch;
    /**
     * Set for number, phone and date fields. While it is set, every typed key clears
     * suppressCommit before committing.
     */
    boolean numericField;
    boolean typingStarted = false;
    boolean settingsApplied;
    static LinearLayout topPanel;
    private int[] enterIconIds = {
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter};

    int keyTextColor = AnimeSimpleIME.unsetCodes[0];

    /**
     * Builds a new input view on every call. It resets the per-field flags, loads the theme from
     * files for an online theme or from the resource tables otherwise, finds the panels and binds
     * the keyboard view. onStartInputView calls it again for each field, and the online-theme
     * catch calls it once more after switching to built-in theme 0.
     */
    @Override
    public View onCreateInputView() {

        inputStarted = false;
        isKeyRepeat = false;

        // Runs before any KeyboardSettings value is read below.
        KeyboardSettings.init(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            jellyBeanOrLater = true;

        // The word dictionary is loaded only while KeyboardSettings.dictionaryWords is still
        // empty.
        if(KeyboardSettings.dictionaryWords.size()<1) loadDictionary();

        resetState();

        autoCapitalize = true;

        KeyboardSettings.modeChanged = false;
        fullScreenFlag = false;
        emailLayoutOn = false;
        numericField = false;
        emailField = false;
        emojiPanelShown = false;
        sAnimating = false;
        composing = false;
        lastTextSaved = false;
        lastText = "";
        KeyboardSettings.inputViewCreated = true;
        currentText = "";
        fullPanelShown = false;

        dismissDialog();

        // load preferences
        if(prefs==null){
            // prefs and prefsEditor are created once and reused by later rebuilds. Mode 0 is
            // Context.MODE_PRIVATE.
            prefs = getApplicationContext().getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
            prefsEditor = prefs.edit();
        }

        KeyboardSettings.onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);

        // load keyboard layout
        inputView = getLayoutInflater().inflate(
                R.layout.mykeypad_green10, null);


        // This local LinearLayout shadows the RelativeLayout field of the same name, and only the
        // local receives the top-bar background.
        LinearLayout topLayout = (LinearLayout) inputView
                .findViewById(R.id.llTopBg);

        ImageButton btn_theme = (ImageButton) inputView
                .findViewById(R.id.btnTheme);
        // The menu button toggles the menu panel through popupClickListener.
        btn_theme.setOnClickListener(popupClickListener);

        closeButton = (ImageButton) inputView.findViewById(R.id.closeImeButton);
        // backButton is the emoji button (R.id.btn_emoji); bindBackButton wires it later.
        backButton =  (ImageButton) inputView.findViewById(R.id.btn_emoji);
        searchButton = (ImageButton) inputView.findViewById(R.id.btn_Search);

        bottomLayout= (RelativeLayout) inputView.findViewById(R.id.emojiLayout);

        // Sizes are computed first, because selectKeyboard passes keyboardHeight to the new
        // keyboard.
        initKeyboardSizes();
        selectKeyboard();
        Log.d("main", "onlineThemeSelected: " + KeyboardSettings.onlineThemeSelected);
        // Online theme: images are decoded from files under themesPath/theme<number>/. Any
        // exception in this block falls back to built-in theme 0 in the catch.
        if (KeyboardSettings.onlineThemeSelected) {
            String themeDir = KeyboardSettings.themesPath;
            int themeNo = KeyboardSettings.onlineThemeNumber;
            try {

                themeDir = KeyboardSettings.themesPath + "/theme"
                        + KeyboardSettings.onlineThemeNumber + "/";

                int density = getResources().getDisplayMetrics().densityDpi;

                String keyPressedPath = "";
                String keyUnpressedPath = "";
                String popupBgPath = "";

                // Picks the density folder: low and medium both read drawable-mdpi, high reads
                // hdpi, 320 and 480 read xhdpi and xxhdpi, and any other density falls back to
                // xhdpi. Example: a 420 dpi screen reads drawable-xhdpi/key_presed.9.png.
                switch (density) {
                    case DisplayMetrics.DENSITY_MEDIUM:
                        keyPressedPath = themeDir
                                + "drawable-mdpi/key_presed.9.png";
                        keyUnpressedPath = themeDir
                                + "drawable-mdpi/key_unpresed.9.png";
                        popupBgPath = themeDir
                                + "drawable-mdpi/popup_bg.9.png";
                        break;

                    case DisplayMetrics.DENSITY_LOW:
                        keyPressedPath = themeDir
                                + "drawable-mdpi/key_presed.9.png";
                        keyUnpressedPath = themeDir
                                + "drawable-mdpi/key_unpresed.9.png";
                        popupBgPath = themeDir
                                + "drawable-mdpi/popup_bg.9.png";
                        break;

                    case DisplayMetrics.DENSITY_HIGH:
                        keyPressedPath = themeDir
                                + "drawable-hdpi/key_presed.9.png";
                        keyUnpressedPath = themeDir
                                + "drawable-hdpi/key_unpresed.9.png";
                        popupBgPath = themeDir
                                + "drawable-hdpi/popup_bg.9.png";
                        break;

                    case 320:
                        keyPressedPath = themeDir
                                + "drawable-xhdpi/key_presed.9.png";
                        keyUnpressedPath = themeDir
                                + "drawable-xhdpi/key_unpresed.9.png";
                        popupBgPath = themeDir
                                + "drawable-xhdpi/popup_bg.9.png";
                        break;

                    case 480:
                        keyPressedPath = themeDir
                                + "drawable-xxhdpi/key_presed.9.png";
                        keyUnpressedPath = themeDir
                                + "drawable-xxhdpi/key_unpresed.9.png";
                        popupBgPath = themeDir
                                + "drawable-xxhdpi/popup_bg.9.png";
                        break;

                    default:
                        keyPressedPath = themeDir
                                + "drawable-xhdpi/key_presed.9.png";
                        keyUnpressedPath = themeDir
                                + "drawable-xhdpi/key_unpresed.9.png";
                        popupBgPath = themeDir
                                + "drawable-xhdpi/popup_bg.9.png";
                        break;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps a full alpha channel, which the later setAlpha on the key
                // patches works with.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(keyPressedPath,
                        options);
                keyPressedPatch = NinePatchFactory.create(
                        getResources(), bitmap, null);

                bitmap = BitmapFactory.decodeFile(keyUnpressedPath, options);
                keyUnpressedPatch = NinePatchFactory.create(
                        getResources(), bitmap, null);

                // These field-to-array pairings (shiftIconPatch from shiftIconIds, capsLockIconPatch from
                // capsLockIconIds, and so on) are the same ones the built-in branch uses with pos.
                // Keep the two branches in step.
                this.shiftIconPatch = (NinePatchDrawable) getResources()
                        .getDrawable(shiftIconIds[0]);
                this.capsLockIconPatch = (NinePatchDrawable) getResources()
                        .getDrawable(capsLockIconIds[0]);
                this.spaceIconPatch = (NinePatchDrawable) getResources()
                        .getDrawable(spaceIconIds[0]);
                this.deleteIconPatch = (NinePatchDrawable) getResources()
                        .getDrawable(deleteIconIds[0]);
                this.enterIconPatch = (NinePatchDrawable) getResources()
                        .getDrawable(enterIconIds[0]);

                keyTextColor = KeyboardSettings.textColorCode;

                bitmap = BitmapFactory.decodeFile(popupBgPath, options);
                popupBg = NinePatchFactory.create(
                        getResources(), bitmap, null);

                this.arrow2Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_2);
                this.arrow1Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_1);
                this.arrow4Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_4);
                this.arrow3Patch = (NinePatchDrawable) getResources()
                        .getDrawable(R.drawable.arrow_3);

                String menuPressedPath = themeDir + "menu_presed.png";
                String menuUnpressedPath = themeDir + "menu_unpresed.png";

                String emojiPressedPath = themeDir + "emoji_presed.png";
                String emojiUnpressedPath = themeDir + "emoji_unpresed.png";

                String artPressedPath = themeDir + "art_presed.png";
                String artUnpressedPath = themeDir + "art_unpresed.png";

                String searchPressedPath = themeDir + "search_presed.png";
                String searchUnpressedPath = themeDir + "search_unpresed.png";

                String closePressedPath = themeDir + "close_presed.png";
                String closeUnpressedPath = themeDir + "close_unpresed.png";

                // Each StateListDrawable shows the _presed image while pressed and the _unpresed
                // one otherwise. The negated state_pressed id matches the not-pressed state.
                StateListDrawable menuStates = new StateListDrawable();
                menuStates.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(menuPressedPath));
                menuStates.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(menuUnpressedPath));

                StateListDrawable emojiStates = new StateListDrawable();
                emojiStates.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(emojiPressedPath));
                emojiStates.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(emojiUnpressedPath));

                StateListDrawable artStates = new StateListDrawable();
                artStates.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(artPressedPath));
                artStates.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(artUnpressedPath));

                StateListDrawable artStatesCopy = new StateListDrawable();
                artStatesCopy.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(artPressedPath));
                artStatesCopy.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(artUnpressedPath));

                StateListDrawable searchStates = new StateListDrawable();
                searchStates.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(searchPressedPath));
                searchStates.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(searchUnpressedPath));

                StateListDrawable closeStates = new StateListDrawable();
                closeStates.addState(new int[]{android.R.attr.state_pressed},
                        Drawable.createFromPath(closePressedPath));
                closeStates.addState(new int[]{-android.R.attr.state_pressed},
                        Drawable.createFromPath(closeUnpressedPath));

                // SRC_IN paints textColorCode over the icon's visible pixels and keeps each pixel's
                // alpha, so transparent areas stay transparent.
                if (KeyboardSettings.isColorCodeChanged) {
                    closeStates.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                    menuStates.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                    artStates.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                    searchStates.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                    emojiStates.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                    artStatesCopy.setColorFilter(new PorterDuffColorFilter(
                            KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                }

                // top_bg.png is required: createFromPath returns null for a missing file, setAlpha
                // then throws, and the whole theme falls back to the built-in one.
                topBarBg = Drawable.createFromPath(themeDir + "top_bg.png");
                topBarBg.setAlpha(KeyboardSettings.topBgTransparency);

                if (jellyBeanOrLater) {

                    topLayout.setBackground(topBarBg);
                    btn_theme.setBackground(menuStates);
                    backButton.setBackground(emojiStates);
                    searchButton.setBackground(searchStates);
                    closeButton.setBackground(closeStates);

                } else {

                    topLayout.setBackgroundDrawable(topBarBg);
                    btn_theme.setBackgroundDrawable(menuStates);
                    backButton.setBackgroundDrawable(emojiStates);
                    searchButton.setBackgroundDrawable(searchStates);
                    closeButton.setBackgroundDrawable(closeStates);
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


                // On SDK 11 or later useApply is switched on and the edits are written with apply,
                // which is asynchronous. Otherwise commit writes them synchronously.
                if (Build.VERSION.SDK_INT >= 11) {
                    KeyboardSettings.useApply = true;
                }
                if (KeyboardSettings.useApply)
                    prefsEditor.apply();
                else
                    prefsEditor.commit();
                // The recursive call ends because onlineThemeSelected is now false, so it takes
                // the built-in branch. This call then continues below with the inputView field
                // that the recursive call replaced.
                onCreateInputView();
            }
        } else {
// load built-in theme
            int themeNo = prefs.getInt("theme_no", 0);
            // Sets KeyboardSettings.folderNumber to folderPosition + 1 as part of this test.
            // Example: folderPosition 2 gives folderNumber 3.
            if (Integer.parseInt("" + (KeyboardSettings.folderNumber = prefs.getInt("folderPosition", 0) + 1) + themeNo) < 10) {
            }

            // tmpPos indexes every twelve-entry theme table below, so it must be 0 to 11.
            int pos = prefs.getInt("tmpPos", 0);
            KeyboardSettings.themePosition = pos;

            themePosition = pos;
            // loaded without keeping the result
            getResources().getDrawable(shiftIconIds[pos]);
            getResources().getDrawable(capsLockIconIds[pos]);

            getResources().getDrawable(spaceIconIds[pos]);
            getResources().getDrawable(spaceResIds[pos]);
            getResources().getDrawable(enterIconIds[pos]);
            getResources().getDrawable(deleteIconIds[pos]);
            menuButtonBg = getResources().getDrawable(
                    menuPressResIds[pos]);
            emojiButtonBg = getResources().getDrawable(
                    emojiPressResIds[pos]);
            getResources().getDrawable(
                    artPressResIds[pos]);

            backgroundDrawable = getResources().getDrawable(
                    gifPressResIds[pos]);
            searchButtonBg = getResources().getDrawable(
                    searchPressResIds[pos]);
            closeButtonBg = getResources().getDrawable(
                    closePressResIds[pos]);
            topBarBg = getResources().getDrawable(
                    topBgResIds[pos]);

            // topBgTransparency is the alpha, 0 to 255, applied to the top bar.
            topBarBg.setAlpha(KeyboardSettings.topBgTransparency);

            if (jellyBeanOrLater) {
                topLayout.setBackground(topBarBg);
            } else {
                topLayout.setBackgroundDrawable(topBarBg);
            }

            // Every entry of unsetCodes is declared as -1, so built-in themes pass -1 here, while
            // online themes pass textColorCode. The array is public, static and mutable.
            keyTextColor = unsetCodes[pos];

            keyPressedPatch = (NinePatchDrawable) getResources()
                    .getDrawable(keyPressedPatchIds[pos]);
            keyUnpressedPatch = (NinePatchDrawable) getResources()
                    .getDrawable(keyUnpressedPatchIds[pos]);
            shiftIconPatch = (NinePatchDrawable) getResources()
                    .getDrawable(shiftIconIds[pos]);
            capsLockIconPatch = (NinePatchDrawable) getResources()
                    .getDrawable(capsLockIconIds[pos]);
            spaceIconPatch = (NinePatchDrawable) getResources()
                    .getDrawable(spaceIconIds[pos]);
            deleteIconPatch = (NinePatchDrawable) getResources()
                    .getDrawable(deleteIconIds[pos]);
            enterIconPatch = (NinePatchDrawable) getResources()
                    .getDrawable(enterIconIds[pos]);

            popupBg = getResources().getDrawable(popupBgIds[pos]);

            arrow2Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_2);
            arrow1Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_1);
            arrow4Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_4);
            arrow3Patch = (NinePatchDrawable) getResources()
                    .getDrawable(R.drawable.arrow_3);

            // The same SRC_IN tint as in the online branch, applied to the built-in button
            // backgrounds.
            if (KeyboardSettings.isColorCodeChanged) {
                closeButtonBg.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                menuButtonBg.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                searchButtonBg.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                emojiButtonBg.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
                backgroundDrawable.setColorFilter(new PorterDuffColorFilter(
                        KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
            }

            if (jellyBeanOrLater) {

                btn_theme.setBackground(menuButtonBg);
                backButton.setBackground(emojiButtonBg);

                searchButton.setBackground(searchButtonBg);
                closeButton.setBackground(closeButtonBg);

            } else {

                btn_theme.setBackgroundDrawable(menuButtonBg);
                backButton.setBackgroundDrawable(emojiButtonBg);

                searchButton.setBackgroundDrawable(searchButtonBg);
                closeButton.setBackgroundDrawable(closeButtonBg);
            }

        }


        keyViewMap = new HashMap<>();

        settingsApplied = false;
        KeyboardSettings.applySettings(this); // Apply any preference settings necessary

        typingStarted = false;
        sPopupShown = false;
        // These views are found before initMenuViews, whose listeners reach them.
        bodyLayout = (RelativeLayout) inputView.findViewById(R.id.contents);
        candidateHolder = (RelativeLayout) inputView.findViewById(R.id.contents1);
        keyboardView = (AnimeMyKeypadKeyboardView) inputView.findViewById(R.id.keyboard);
        languagePanel = (LinearLayout) inputView.findViewById(R.id.keyboardly);

        initMenuViews(this.inputView);

        bindBackButton();

        Bitmap bitmap;
        BitmapDrawable drawable;

        // Every orientation but portrait uses the landscape settings and image.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (KeyboardSettings.portraitColorBackground) {
                bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
            }  else {
                // The saved image is used only when it decodes. A missing or unreadable file
                // leaves the layout's own background.
                bitmap = BitmapFactory.decodeFile(KeyboardSettings.getImageDir(getApplicationContext()) + "/keyboard_image.png");
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                    bodyLayout.setBackgroundDrawable(drawable);
                }
            }
        } else {
           if (KeyboardSettings.landscapeColorBackground) {
                bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
            } else {
                bitmap = BitmapFactory.decodeFile(KeyboardSettings.getImageDir(getApplicationContext()) + "/keyboard_image_land.png");
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                    bodyLayout.setBackgroundDrawable(drawable);
                }
            }
        }

        // Drops the same special-key icons as clearKeyIcons from the keyboard that selectKeyboard
        // built above.
        for (Keyboard.Key key : currentKeyboard.getKeys()) {

            int x = key.codes[0];
            x = Integer.parseInt(x + "");

            if (x == -978903 || x == -2264 || x == -1 || x == 32) {
                key.icon=null;
            } else if (x == -6003 || x == -6002 || x == -2831
                    || x == -2830) {
                key.label=key.label;
            } else if (x == -5 || x == -4) {
                key.icon=null;
            }
        }
        // keyTransparency applies to the two key patches only; the icon patches keep their own
        // alpha.
        keyPressedPatch.setAlpha(KeyboardSettings.keyTransparency);
        keyUnpressedPatch.setAlpha(KeyboardSettings.keyTransparency);
        // Both theme branches must have set every drawable passed here. A null key patch would
        // already have thrown at the setAlpha calls above.
        keyboardView.setThemeDrawables(keyPressedPatch, keyUnpressedPatch, keyTextColor,spaceIconPatch, shiftIconPatch, capsLockIconPatch,deleteIconPatch,enterIconPatch,popupBg,arrow2Patch,arrow1Patch,arrow4Patch,arrow3Patch);

        // An empty BitmapDrawable draws nothing behind the keys, so bodyLayout's image or colour
        // shows instead.
        keyboardView.setBackgroundDrawable(new BitmapDrawable());
        keyboardView.setKeyboard(currentKeyboard);
        // From here on, the view delivers onPress, onKey and onRelease to this service.
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.invalidate();

        return this.inputView;
    }

    /**
     * unregister pairs with the register in onCreate, and the shake detector is stopped if still
     * running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceTrigger != null)
            voiceTrigger.unregister(this);
        if (ShakeDetector.isRegistered())
            ShakeDetector.stop();

        lastText = "";
    }

    /**
     * Reapplies the body background from the current orientation and settings whenever the
     * framework asks whether to show the keyboard. The answer itself is the default one.
     */
    @Override
    public boolean onEvaluateInputViewShown() {

        if (inputView != null) {
            Bitmap bitmap;
            BitmapDrawable drawable;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (KeyboardSettings.portraitColorBackground) {
                    bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
                }  else {
                    bitmap = BitmapFactory.decodeFile(KeyboardSettings.getImageDir(getApplicationContext()) + "/keyboard_image.png");
                    if(bitmap!=null){
                        drawable = new BitmapDrawable(bitmap);
                        bodyLayout.setBackgroundDrawable(drawable);
                    }
                }
            } else {
                if (KeyboardSettings.landscapeColorBackground) {
                    bodyLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
                } else {
                    bitmap = BitmapFactory.decodeFile(KeyboardSettings.getImageDir(getApplicationContext()) + "/keyboard_image_land.png");
                    if(bitmap!=null){
                        drawable = new BitmapDrawable(bitmap);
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
    static LinearLayout keyboardBar;
    static boolean panelRequested = true;
    /**
     * While set, typed keys clear suppressCommit, as numericField does.
     */
    boolean secondaryInputMode;
    Drawable keyDrawable;
    Drawable keyPressedDrawable;
    int[] gapLayouts = {R.xml.eng_gap_default_querty, R.xml.eng_default_querty1,
            R.xml.eng_default_querty2};
    int[] rightLayouts = {R.xml.eng_right_default_querty, R.xml.eng_default_querty1,
            R.xml.eng_default_querty2};
    int[] leftLayouts = {R.xml.eng_left_default_querty, R.xml.eng_default_querty1,
            R.xml.eng_default_querty2};
    private int[] blankIconIds = {
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
            R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter};
    int[] secondaryLayouts;

    /**
     * Dispatches every key code, both from the keyboard view and from methods here that send
     * codes. Layout codes rebuild currentKeyboard, -1 drives shift, -2250 to -2264 edit the field,
     * -4 and -5 are done and delete, and any other code is committed as a character. It calls
     * itself with -1 and -2830 to reuse those branches, so changes there also affect the layout
     * switches, the back button and onStartInputView.
     */
    @Override
    @SuppressLint("NewApi")
    public void onKey(int primaryCode, int[] keyCodes) {
        // lastKeyCode is recorded even for a key that skipNextKey then swallows.
        KeyboardSettings.lastKeyCode = primaryCode;
        this.isKeyRepeat = false;

        InputConnection ic = getCurrentInputConnection();
        this.fullPanelShown = false;
        keyboardView.setVisibility(View.VISIBLE);
        // skipNextKey swallows exactly one key: the flag is cleared here, and the key only redraws
        // the keyboard.
        if (KeyboardSettings.skipNextKey) {
            keyboardView.invalidateAllKeys();
            KeyboardSettings.skipNextKey = false;
            return;
        }

        // The fourth ScalableKeyboard argument is 1 for every number and symbol layout here and 0 for
        // letter layouts. Layout style 1 has no numeric resource here, so it keeps the current
        // keyboard.
        if (primaryCode == -6003) {
            this.symbolMode = true;
            this.inputStarted = true;
            KeyboardSettings.keyPressed = true;
            if (KeyboardSettings.layoutStyle == 0) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.numeric_querty, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else if (KeyboardSettings.layoutStyle == 2) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.layout3_numeric_querty,
                        this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else if (KeyboardSettings.layoutStyle == 3) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.right_numeric_querty,
                        this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else if (KeyboardSettings.layoutStyle == 4) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.left_numeric_querty,
                        this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else {
                this.keyboardView.setKeyboard(this.currentKeyboard);
            }
        } else if (primaryCode == -6002) {
            this.inputStarted = true;
            KeyboardSettings.keyPressed = true;
            this.symbolMode = true;
            this.currentKeyboard = new ScalableKeyboard(this, R.xml.num_querty, this.keyboardHeight, 1);
            this.keyboardView.setKeyboard(this.currentKeyboard);
        } else if (primaryCode == -1763) {
            // With layoutStyle 1 no numeric-shift layout is built, so the current keyboard is set
            // again as it is.
            this.symbolMode = true;
            KeyboardSettings.keyPressed = true;
            if (KeyboardSettings.layoutStyle == 0) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.numeric_shift_querty, this.keyboardHeight,
                        1);
            } else if (KeyboardSettings.layoutStyle == 2) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.layout3_numeric_shift_querty,
                        this.keyboardHeight, 1);
            } else if (KeyboardSettings.layoutStyle == 3) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.right_numeric_shift_querty,
                        this.keyboardHeight, 1);
            } else if (KeyboardSettings.layoutStyle == 4) {
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.left_numeric_shift_querty,
                        this.keyboardHeight, 1);
            }
            this.keyboardView.setKeyboard(this.currentKeyboard);
        } else if (primaryCode == -1762) {
            KeyboardSettings.keyPressed = true;
            this.symbolMode = true;
            this.currentKeyboard = new ScalableKeyboard(this, R.xml.sym_querty, this.keyboardHeight, 1);
            this.keyboardView.setKeyboard(this.currentKeyboard);
        } else {
            // Returns to the letter layout for the current style. languageIndex must be 0 to 2 for
            // the gap, right and left arrays, and an unknown style keeps the current keyboard.
            if (primaryCode == -2831 || primaryCode == -2830) {
                // -6003 and -6002 set inputStarted, so the first space typed on those number
                // layouts sends -2830 and returns here. Clearing it stops later spaces from doing
                // the same.
                this.inputStarted = false;
                KeyboardSettings.keyPressed = true;
                this.symbolMode = false;
                if (KeyboardSettings.layoutStyle == 0) {
                    this.currentKeyboard = new ScalableKeyboard(this,
                            alphaLayouts[KeyboardSettings.languageIndex], this.keyboardHeight, 0);
                } else if (KeyboardSettings.layoutStyle == 1) {
                    this.currentKeyboard = new ScalableKeyboard(this,
                            threeKeyLayouts[KeyboardSettings.languageIndex], this.keyboardHeight, 0);
                } else if (KeyboardSettings.layoutStyle == 2) {
                    this.currentKeyboard = new ScalableKeyboard(this,
                            defaultLayouts[KeyboardSettings.languageIndex], this.keyboardHeight, 0);
                } else if (KeyboardSettings.layoutStyle == 3) {
                    this.currentKeyboard = new ScalableKeyboard(this,
                            plainRightLayouts[KeyboardSettings.languageIndex], this.keyboardHeight, 0);
                } else if (KeyboardSettings.layoutStyle == 4) {
                    this.currentKeyboard = new ScalableKeyboard(this,
                            plainLeftLayouts[KeyboardSettings.languageIndex], this.keyboardHeight, 0);
                }
                this.keyboardView.setKeyboard(this.currentKeyboard);

                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
                try {
                    // With altPressed set, the caps-on layout replaces the one just built and both
                    // caps flags are set.
                    if (this.altPressed) {
                        reloadKeyboard();
                        this.capsLock = true;
                        capsLocked = true;
                    }

                    char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                    // With auto-caps on, an upper-case letter before the cursor sends -1. Because
                    // capsLocked was just cleared, -1 flips it on and loads the shifted layout.
                    if (Character.isLetter(c) && Character.isUpperCase(c)) {
                        if (!this.altPressed && KeyboardSettings.autoCapsEnabled) {
                            this.capsLock = false;
                            capsLocked = false;
                            int[] codes = new int[12];
                            for (int i = 0; i < 12; i++) {
                                codes[i] = -1;
                            }
                            onKey(-1, codes);
                            return;
                        }
                        return;
                    } else if (KeyboardSettings.isShiftMode()) {
                        this.autoComplete = false;
                        loadKeyboardLayout();
                        if (KeyboardSettings.isShiftMode()) {
                            KeyboardSettings.shifted = false;
                            this.keyboardView.setShifted(false);
                        }
                        capsLocked = false;
                        this.capsLock = true;
                        this.altPressed = false;
                        this.keyboardView.invalidate();
                        this.keyboardView.invalidateAllKeys();
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    if (this.altPressed) {
                        return;
                    }
                    // Nothing before the cursor: start the next word capitalized
                    capsLocked = true;
                    this.capsLock = false;
                    loadKeyboardLayoutWithIcons();
                    return;
                }
            } else if (primaryCode == -9789020) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty2, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -9789001) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty2, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -972550) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty3, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -99255) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -97890) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty1, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -97255) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty3, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -978902) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty1, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -978901) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ScalableKeyboard(this,
                        R.xml.sym_querty, this.keyboardHeight, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -978903) {
                KeyboardSettings.keyPressed = true;
                reloadKeyboard();
                capsLocked = true;
                this.capsLock = true;
                this.altPressed = true;
            } else if (primaryCode == -5242) {
                if (capsLocked) {
                    if (!this.capsLock) {
                        this.capsLock = true;
                        if (KeyboardSettings.autoCapsEnabled) {
                            int[] codes = new int[12];
                            for (int i = 0; i < 12; i++) {
                                codes[i] = -1;
                            }
                            onKey(-1, codes);
                        }
                    }
                    ic.commitText(".COM", 1);
                    return;
                }
                ic.commitText(".com", 1);
            } else if (primaryCode == -5000) {
                panelRequested = true;
                sAnimating = false;
                // Toggles the emoji panel. Opening it hides the candidate, extra and popup views
                // and shows bottomLayout in place of the keyboard.
                if (!this.emojiPanelShown) {
                    this.emojiPanelShown = true;
                    this.fullPanelShown = true;
                    KeyboardSettings.keyPressed = true;
                    if (defaultLayout.getVisibility() == View.GONE) {
                        addWordLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                    if (this.languagePanel.getVisibility() == View.VISIBLE) {
                        this.languagePanel.setVisibility(View.GONE);
                    }
                    if (this.extraPanel.getVisibility() == View.VISIBLE) {
                        this.extraPanel.setVisibility(View.GONE);
                    }
                    if (this.popupContainer.getVisibility() == View.VISIBLE) {
                        this.popupContainer.removeAllViews();
                        this.popupContainer.setVisibility(View.GONE);
                    }

                    KeyboardSettings.selectedPanel = 0;
                    // The height is the keyboard height plus extraHeight, read before the keyboard
                    // view is hidden below.
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            this.keyboardView.getHeight() + this.extraHeight);
                    this.bottomLayout.setLayoutParams(rp);
                    this.bottomLayout.setVisibility(View.VISIBLE);
                    this.keyboardView.setVisibility(View.GONE);
                } else {
                    if (this.popupContainer.getVisibility() == View.VISIBLE) {
                        this.popupContainer.removeAllViews();
                        this.popupContainer.setVisibility(View.GONE);
                    }
                    // Closing the panel rebuilds the letter keyboard only when keyboardChanged is
                    // set.
                    this.emojiPanelShown = false;
                    this.fullPanelShown = false;
                    this.bottomLayout.setVisibility(View.GONE);
                    this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.fadein));
                    if (KeyboardSettings.keyboardChanged) {
                        KeyboardSettings.keyboardChanged = false;
                        selectKeyboard();
                        this.keyboardView.setKeyboard(this.currentKeyboard);
                    }
                }
            } else if (primaryCode == -1) {
                // Shift key. With auto-caps, it flips capsLocked: on loads the shifted layout with
                // a one-shot shift, and off loads the plain layout. In shift mode the view's
                // shifted state follows. Without auto-caps it toggles a caps-on hold through
                // autoComplete and altPressed.
                KeyboardSettings.keyPressed = true;
                if (KeyboardSettings.autoCapsEnabled) {
                    this.altPressed = false;
                    capsLocked = !capsLocked;
                    if (capsLocked) {
                        loadKeyboardLayoutWithIcons();
                        this.capsLock = false;
                    } else {
                        loadKeyboardLayout();
                        this.capsLock = true;
                    }

                    this.keyboardView.invalidateAllKeys();
                    // Outside shift mode it returns here, before the invalidate at the end of the
                    // branch.
                    if (!KeyboardSettings.isShiftMode()) {
                        return;
                    } else {
                        if (capsLocked) {
                            this.capsLock = false;
                            KeyboardSettings.shifted = true;
                        } else {
                            KeyboardSettings.shifted = false;
                            this.capsLock = true;
                        }
                        this.keyboardView.setShifted(capsLocked);
                    }
                } else if (this.autoComplete) {
                    this.autoComplete = false;
                    loadKeyboardLayout();
                    if (KeyboardSettings.isShiftMode()) {
                        KeyboardSettings.shifted = false;
                        this.keyboardView.setShifted(false);
                    }
                    capsLocked = false;
                    this.capsLock = true;
                    this.altPressed = false;
                    this.keyboardView.invalidate();
                    this.keyboardView.invalidateAllKeys();
                    return;
                } else {
                    this.autoComplete = true;
                    reloadKeyboard();
                    if (KeyboardSettings.isShiftMode()) {
                        KeyboardSettings.shifted = true;
                        this.keyboardView.setShifted(true);
                    }
                    capsLocked = true;
                    this.capsLock = true;
                    this.altPressed = true;
                }
                this.keyboardView.invalidate();
            } else if (primaryCode == 66) {
                return;
            } else if (primaryCode == -2264) {
                try {
                    if (defaultLayout.getVisibility() == View.GONE) {
                        addWordLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                    this.selectionMode = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    sendDownUpKeyEvents(67);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2263) {
                try {
                    // Calls setSelection(selectionStart + 5, 0), a range from the start of the
                    // field to five characters past the selection start. Example: a cursor at 10
                    // gives the range from 15 to 0.
                    this.selectionMode = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    InputConnection connection = getCurrentInputConnection();
                    connection.setSelection(connection.getExtractedText(new ExtractedTextRequest(),
                            0).selectionStart + 5, 0);
                    this.keyViewMap.clear();
                } catch (Exception e) {
                }
            } else if (primaryCode == -2262) {
                try {
                    // Paste here, cut and copy in the next two branches go through the editor's
                    // context menu actions after the selection toggle is cleared.
                    this.selectionMode = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2261) {
                try {
                    this.selectionMode = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2260) {
                try {
                    this.selectionMode = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2259) {
                try {
                    this.keyViewMap.clear();
                    if (!this.selectionMode) {
                        // Move the cursor to the end of the current line
                        if (getCurrentInputConnection() == null) {
                            return;
                        }
                        // Only 1024 characters after the cursor are read, so a longer line ends
                        // the move at that limit.
                        CharSequence textRight = getCurrentInputConnection().getTextAfterCursor(1024, 0);
                        if (!TextUtils.isEmpty(textRight)) {
                            // Scans from index 1 for the first line break, so a break right at the
                            // cursor is skipped and the move goes to the end of the next line.
                            // Adding the length of the text before the cursor turns size into an
                            // absolute offset. Example: 6 chars before and "ab\ncd" after give 2 +
                            // 6 = 8, just before the break.
                            int size = 1;
                            while (size < textRight.length()) {
                                char c = textRight.charAt(size);
                                if (c == '\n' || c == '\r') {
                                    break;
                                }
                                size++;
                            }
                            if (size > textRight.length()) {
                                size = textRight.length();
                            }
                            try {
                                CharSequence textLeft = getCurrentInputConnection()
                                        .getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                if (!TextUtils.isEmpty(textLeft)) {
                                    size += textLeft.length();
                                }
                                getCurrentInputConnection().setSelection(size, size);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                    // In selection mode it selects from the selection start to the end of the
                    // field instead.
                    this.selectionMode = true;
                    InputConnection connection = getCurrentInputConnection();
                    ExtractedText extractedText = connection.getExtractedText(new ExtractedTextRequest(), 1);
                    connection.setSelection(extractedText.selectionStart, extractedText.text.length());
                } catch (Exception e) {
                }
            } else if (primaryCode == -2258) {
                try {
                    // Sends KEYCODE_DPAD_DOWN (20).
                    sendDownUpKeyEvents(20);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2257) {
                try {
                    // Without selection mode the cursor goes to the start of the field. With it,
                    // the text from the start up to the cursor is selected.
                    if (!this.selectionMode) {
                        getCurrentInputConnection().setSelection(0, 0);
                    } else {
                        this.selectionMode = true;
                        String textBefore = getCurrentInputConnection()
                                .getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                        if (textBefore.length() > 0) {
                            getCurrentInputConnection().setSelection(textBefore.length(), 0);
                        }
                    }
                    this.keyViewMap.clear();
                } catch (Exception e) {
                }
            } else if (primaryCode == -2256) {
                try {
                    // Leaves the editor layout: hides every panel, rebuilds the letter keyboard
                    // and, in a field without an editor action and with nothing before the cursor,
                    // sends -1 so the first letter is shifted.
                    this.selectionMode = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    this.extraPanel.setVisibility(View.GONE);
                    this.extraPanel.removeAllViews();
                    this.popupContainer.setVisibility(View.GONE);
                    this.popupContainer.removeAllViews();
                    this.languagePanel.setVisibility(View.GONE);
                    this.keyboardView.setVisibility(View.VISIBLE);

                    selectKeyboard();

                    this.keyboardView.setKeyboard(this.currentKeyboard);
                    this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.fadein));
                    KeyboardSettings.keyboardChanged = false;
                    this.fullScreenFlag = false;
                    if (KeyboardSettings.isShiftMode()) {
                        KeyboardSettings.shifted = false;
                    }
                    // The same mask as onStartInputView's IME_MASK_ACTION |
                    // IME_FLAG_NO_ENTER_ACTION. Values 2 to 6 are IME_ACTION_GO, SEARCH, SEND,
                    // NEXT and DONE.
                    int flag = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                    if (flag != 2 && flag != 3 && flag != 4 && flag != 5 && flag != 6) {
                        try {
                            getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                        } catch (Exception e) {
                            if (KeyboardSettings.autoCapsEnabled && predictionEnabled) {
                                this.capsLock = false;
                                capsLocked = false;
                                int[] codes = new int[12];
                                for (int i = 0; i < 12; i++) {
                                    codes[i] = -1;
                                }
                                onKey(-1, codes);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else if (primaryCode == -2255) {
                try {
                    // Sends KEYCODE_DPAD_RIGHT (22) unless the cursor is already at the end,
                    // judged by comparing the length of the text before the cursor with the whole
                    // field.
                    if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() != ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString().length()) {
                        sendDownUpKeyEvents(22);
                    }
                } catch (Exception e) {
                }
            } else if (primaryCode == -2254) {
                try {
                    // selectionMode is toggled here. Turning it on sends a SHIFT_LEFT key
                    // down; turning it off clears the meta states. The toasts show the new state.
                    if (!this.selectionMode) {
                        this.selectionMode = true;
                        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 59));
                        Toast.makeText(getApplicationContext(), "on", 1).show();
                    } else if (this.selectionMode) {
                        this.selectionMode = false;
                        this.keyViewMap.clear();
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        Toast.makeText(getApplicationContext(), "off", 1).show();
                    }
                } catch (Exception e) {
                }
            } else if (primaryCode == -2253) {
                try {
                    // Sends KEYCODE_DPAD_LEFT (21) only when some text precedes the cursor.
                    if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() > 0) {
                        sendDownUpKeyEvents(21);
                    }
                } catch (Exception e) {
                }
            } else if (primaryCode == -2252) {
                try {
                    // Selects everything and commits an empty string over it, which clears the
                    // field.
                    this.selectionMode = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    ic.performContextMenuAction(android.R.id.selectAll);
                    ic.commitText("", 1);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2251) {
                try {
                    // Sends KEYCODE_DPAD_UP (19).
                    sendDownUpKeyEvents(19);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2250) {
                try {
                    // Selects the whole field without changing its text.
                    ic.setSelection(0,
                            ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                } catch (Exception e) {
                }
            } else if (primaryCode == -4) {
                // Done key. Fields with an editor action get performEditorAction. Other fields get
                // an Enter press and, unless alt is held, the shifted layout for the next line.
                KeyboardSettings.keyPressed = true;
                if (defaultLayout.getVisibility() == View.GONE) {
                    addWordLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                }
                // flag uses the same mask and action values as the -2256 branch.
                int flag = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                String str = "";
                switch (flag) {
                    case 2:
                        // In a GO field with googleSearchEnabled, the field text is loaded in the
                        // search activity and the keyboard hides. A null
                        // AnimeSearchGoogleActivity.instance throws, and the catch skips the hide.
                        if (KeyboardSettings.googleSearchEnabled) {
                            try {
                                str = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                                AnimeSearchGoogleActivity.instance.loadUrl(str);
                                fullScreenFlag = false;
                                requestHideSelf(0);
                                this.keyboardView.closing();
                            } catch (Exception e) {
                            }
                        } else {
                            ic.performEditorAction(2);
                        }
                        break;
                    case 3:
                        ic.performEditorAction(3);
                        break;
                    case 4:
                        ic.performEditorAction(4);
                        break;
                    case 5:
                        ic.performEditorAction(5);
                        break;
                    case 6:
                        ic.performEditorAction(6);
                        break;
                    default:
                        // ENTER pressed and let go, as a hardware key sends it
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 66));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 66));
                        if (!this.altPressed && KeyboardSettings.autoCapsEnabled) {
                            this.capsLock = false;
                            capsLocked = true;
                            this.currentWord = "";
                            KeyboardSettings.shifted = true;
                            loadKeyboardLayoutWithIcons();
                        }
                        break;
                }
            } else if (primaryCode == -5) {
                // Backspace. It undoes a committed prediction, or deletes one character or
                // surrogate pair, keeping currentText and the template filter in step.
                addWordLayout.setVisibility(View.GONE);
                if (defaultLayout.getVisibility() == View.GONE) {
                    defaultLayout.setVisibility(View.VISIBLE);
                }
                if (this.hasSuggestions) {
                    this.hasSuggestions = false;

                    // Removes the predicted word and the space before it. Example: "cat" committed
                    // as " cat" gives deletedSuffix "cat", so 3 + 1 = 4 characters go.
                    getCurrentInputConnection().deleteSurroundingText(this.deletedSuffix.length() + 1, 0);

                    Log.d("tmpString", "tmpstting + " + currentText);

                    if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && currentText.length() > 0) {
                        suggestionList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        // currentText loses deletedSuffix's length only, without the extra
                        // character.
                        currentText = currentText.substring(0, currentText.length() - this.deletedSuffix.length());

                        this.suggestionAdapter.getFilter().filter(getLastSentence());
                    }

                    // When the field is empty before the cursor, currentText is emptied and the
                    // filter runs with an empty string.
                    if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() == 0 && currentText.length() > 0) {
                        if (this.suggestionAdapter != null) {
                            currentText = "";
                            this.suggestionAdapter.getFilter().filter(currentText);
                        }
                    }

                    // The candidate bar is emptied with a plain, empty ArrayAdapter.
                    candidateBar.setAdapter(new ArrayAdapter(getApplicationContext(),
                            android.R.layout.simple_list_item_1));
                    return;
                }
                KeyboardSettings.keyPressed = true;
                // selectedText is the whole field. When it cannot be read, the catch deletes one
                // character, or both halves of a surrogate pair, and returns.
                CharSequence selectedText = null;
                try {
                    selectedText = ic.getExtractedText(new ExtractedTextRequest(), 0).text;
                } catch (Exception e) {
                    try {
                        char lastChar = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                        if (Character.isLetter(lastChar)) {
                            Log.d("main", "isLetter");
                        } else if (Character.isISOControl(lastChar)) {
                            Log.d("main", "isIsoCHar");
                        } else if (Character.isDigit(lastChar)) {
                            Log.d("main", "isDigit");
                        } else if (Character.isHighSurrogate(lastChar)) {
                            Log.d("main", "isHigh Surrigate");
                        } else if (Character.isDefined(lastChar)) {
                            Log.d("main", "isDefined");
                            char secondCharacter = getCurrentInputConnection().getTextBeforeCursor(2, 0).charAt(0);
                            if (Character.isHighSurrogate(secondCharacter)) {
                                Log.d("main", "isEmoji");
                                getCurrentInputConnection().deleteSurroundingText(2, 0);
                                return;
                            }
                        }
                        getCurrentInputConnection().deleteSurroundingText(1, 0);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // A non-empty field deletes in this block. An empty one only resets
                    // currentText and the template filter.
                    if (selectedText.toString().length() >= 1) {
                        char lastChar = ic.getTextBeforeCursor(1, 0).charAt(0);
                        // lastTextSaved is cleared by every typed character, so the text before
                        // the cursor is captured into lastText only on the first backspace of a
                        // run.
                        if (!this.lastTextSaved) {
                            this.composing = true;
                            this.lastText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                            this.lastTextSaved = true;
                        }

                        // currentText drops its last character to match the field.
                        if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && currentText.length() > 0) {
                            suggestionList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            currentText = currentText.substring(0, currentText.length() - 1);
                            this.suggestionAdapter.getFilter().filter(getLastSentence());
                        }

                        // Same surrogate-pair handling as deleteLastCharacter.
                        if (Character.isLetter(lastChar)) {
                            Log.d("main", "isLetter");
                        } else if (Character.isISOControl(lastChar)) {
                            Log.d("main", "isIsoCHar");
                        } else if (Character.isDigit(lastChar)) {
                            Log.d("main", "isDigit");
                        } else if (Character.isHighSurrogate(lastChar)) {
                            Log.d("main", "isHigh Surrigate");
                        } else if (Character.isDefined(lastChar)) {
                            Log.d("main", "isDefined");
                            char secondCharacter = ic.getTextBeforeCursor(2, 0).charAt(0);
                            if (Character.isHighSurrogate(secondCharacter)) {
                                Log.d("main", "isEmoji");
                                ic.deleteSurroundingText(2, 0);
                                return;
                            }
                        }

                        ic.deleteSurroundingText(1, 0);

                        // After the delete, an emptied field shifts the next letter through
                        // setShiftOnEmpty, except in action fields, while alt is held, or on a
                        // symbol layout.
                        int flag = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                        if (flag != 2 && flag != 3 && flag != 4 && flag != 5 && flag != 6
                                && !this.altPressed && !this.symbolMode && KeyboardSettings.autoCapsEnabled) {
                            String fieldText = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                            setShiftOnEmpty(fieldText, lastChar);
                        }
                        return;
                    }
                    // Reached only for an empty field. If suggestionAdapter is null this throws,
                    // and the code after the catch sends a DEL key event instead.
                    currentText = "";
                    this.suggestionAdapter.getFilter().filter(currentText);
                    return;
                } catch (Exception e) {
                    KeyboardSettings.skipNextKey = false;
                    Log.d("main", "Exception deleting no char " + e);
                }
                // Fall back to a plain delete key event
                try {
                    sendDownUpKeyEvents(67);
                } catch (Exception e) {
                }
            } else {
                // Every other code is a character. It is committed, upper-cased while capsLocked
                // is set, added to currentText while the template list shows, and passed to
                // updateCurrentWord when typing assist is on. sAnimating is set after a template
                // is added, so this character starts currentText afresh.
                if (sAnimating) {
                    currentText = "";
                    sAnimating = false;
                }
                char typedChar = (char) primaryCode;
                // A space typed on a number layout reached through -6003 or -6002 first returns to
                // letters, then is committed below.
                if (primaryCode == 32 && this.inputStarted) {
                    onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                }
                if (this.numericField) {
                    KeyboardSettings.suppressCommit = false;
                }

                if (this.secondaryInputMode) {
                    KeyboardSettings.suppressCommit = false;
                }

                this.lastTextSaved = false;

                if (Character.isLetter(typedChar) && capsLocked) {
                    char code = Character.toUpperCase(typedChar);
                    if (!KeyboardSettings.suppressCommit) {
                        ic.commitText(String.valueOf(code), 1);
                        this.keyboardView.popupShown = false;
                        if (!this.capsLock) {
                            // On the three-key layout (style 1) without alt, the one-shot shift is
                            // released after 800 ms. In every other case the release runs on the
                            // next pass of the message loop.
                            int autoCapDelay = KeyboardSettings.layoutStyle == 1 && !this.altPressed ? 800 : 0;
                            this.capsLock = true;

                            // Drop the one-shot capital after the first letter
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (KeyboardSettings.autoCapsEnabled) {
                                        // In shift mode the plain layout is loaded directly and
                                        // the view's shift cleared.
                                        if (KeyboardSettings.isShiftMode()) {
                                            AnimeSimpleIME.loadKeyboardLayout(AnimeSimpleIME.this);
                                            AnimeSimpleIME.capsLocked = false;
                                            KeyboardSettings.shifted = false;

                                            AnimeSimpleIME.getKeyboardView(AnimeSimpleIME.this).setShifted(false);
                                            AnimeSimpleIME.getKeyboardView(AnimeSimpleIME.this).invalidate();
                                        } else if (AnimeSimpleIME.capsLocked) {
                                            int[] codes = new int[12];
                                            for (int i = 0; i < 12; i++) {
                                                codes[i] = -1;
                                            }

                                            // Outside shift mode the release goes through the -1
                                            // key, which flips capsLocked from true to false and
                                            // loads the plain layout; a shift pressed meanwhile
                                            // has released it already.
                                            AnimeSimpleIME.this.onKey(-1, codes);
                                        }
                                    }
                                }
                            }, autoCapDelay);
                        }
                    }

                    // Runs after the commit, so the text before the cursor already holds the new
                    // letter.
                    if (KeyboardSettings.typingAssistEnabled && predictionEnabled) {
                        updateCurrentWord(primaryCode, ic);
                    }
                    if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && !KeyboardSettings.suppressCommit) {
                        Log.d("word", "default key: " + currentText + " code: " + code);
                        // The upper-case form is what goes into currentText.
                        currentText += code;
                        this.suggestionAdapter.getFilter().filter("" + getLastSentence());
                    }

                    // Upper-case letters return here, skipping the '.' shift and the a to z check
                    // below.
                    return;
                }

                // Commit letter
                if (!KeyboardSettings.suppressCommit) {
                    ic.commitText(String.valueOf(typedChar), 1);
                    this.keyboardView.popupShown = false;
                    // Outside the template list, each commit empties currentText, so it only
                    // tracks typing done while the list is open.
                    if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE) {
                        currentText += typedChar;
                        this.suggestionAdapter.getFilter().filter("" + getLastSentence());
                    } else {
                        currentText = "";
                    }
                }
                // A '.' (46) with auto-caps and prediction on shifts the next letter with a
                // one-shot shift.
                if (primaryCode == 46 && KeyboardSettings.autoCapsEnabled && predictionEnabled) {
                    capsLocked = true;
                    KeyboardSettings.shifted = true;
                    this.capsLock = false;
                    loadKeyboardLayoutWithIcons();
                }
                if (KeyboardSettings.typingAssistEnabled && predictionEnabled) {
                    updateCurrentWord(primaryCode, ic);
                }
                // A lower-case a to z marks any pending one-shot shift as used.
                if (primaryCode >= 'a' && primaryCode <= 'z') {
                    this.capsLock = true;
                }
            }
            return;
        }
        // Reached only by -6003, -6002, -1763 and -1762, the number and symbol layouts. Every
        // other branch returns above.
        clearKeyIcons(false);
        this.keyboardView.invalidateAllKeys();
        capsLocked = false;
    }

	private int[] keyResIds = new int[] {
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,
			R.drawable.key_icon_enter, R.drawable.key_icon_enter, R.drawable.key_icon_enter,};
	boolean stateFlag = false;

	/**
	 * Text sent by the view as a whole is not committed through this callback.
	 */
	@Override
	public void onText(CharSequence text) {
	}

	/**
	 * Swipe gestures do nothing here.
	 */
	@Override
	public void swipeDown() {}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * On a hardware Back release (code 4, action 1 is ACTION_UP) with closeOnBack set, the search
	 * activity goes back. Every key that reaches here also stops shake detection and empties
	 * lastText.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (AnimeSearchGoogleActivity.instance != null
				&& event.getKeyCode() == 4
				&& (event.getAction() != 0 || event.getRepeatCount() != 0)
				&& event.getAction() == 1 && KeyboardSettings.closeOnBack)
			AnimeSearchGoogleActivity.instance.onBackPressed();
		if (ShakeDetector.isRegistered()) {
			ShakeDetector.stop();
		}

		lastText = "";
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPress(int primaryCode) {
		{
			// Stored for onRelease's prediction. Each press then drives the preview, plays the key
			// sound, vibrates and, with fullPanelOnPress set, opens the menu panel.
			KeyboardSettings.currentKeyCode = primaryCode;

			// The key preview follows previewOn; handleKey runs only when previewOn and
			// autoCapitalize are both set.
			if (KeyboardSettings.previewOn && autoCapitalize) {
				keyboardView.setPreviewEnabled(true);
				keyboardView.handleKey(primaryCode,
						this.getCurrentInputConnection());
			} else {
				keyboardView.setPreviewEnabled(KeyboardSettings.previewOn);
			}

			if (KeyboardSettings.soundOnPress) {
				playKeySound(primaryCode);
			}
			if (vibrationEnabled) {
				vibrateOnKey();
			}
			if (KeyboardSettings.fullPanelOnPress) {
				this.showMenuPopup();
			}
		}

	}

	@Override
	public void onRelease(int primaryCode) {
		// Prediction runs on release only while emailLayoutOn is false and the view is in mode
		// 1; with predictOn or the field's predictionEnabled off, nothing happens.
		if (!emailLayoutOn && keyboardView.mode == 1) {
			if (!keyboardView.predictOn || !predictionEnabled) {
				return;
			} else {
				// The task works on the key just released: prevKeyCode and currentKeyCode become
				// one-character strings for findCandidates, and onPostExecute commits the
				// suggested word.
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

					WordSuggester suggester;

					@Override
					protected String doInBackground(Void... params) {
						String correctString = "";
						String prevText = "";
						// This local currentText shadows the static field. The static one changes
						// only in onPostExecute.
						String currentText = "";
						prevText += (char) KeyboardSettings.prevKeyCode;
						currentText += (char) KeyboardSettings.currentKeyCode;

						if (KeyboardSettings.suggestPending) {

							// predictionEnabled is forced on from the background thread whenever a
							// suggestion is pending.
							predictionEnabled = true;
							ArrayList<String> list = KeyboardSettings
									.findCandidates(currentText, prevText);

							String[] candidates = new String[list.size()];
							list.toArray(candidates);

							if (candidates.length > 0) {
								suggester = new WordSuggester(candidates);
								// suggest receives the candidate list, the length of currentInput
								// and its lower-case chars. Its result becomes currentWord, and
								// its list replaces suggestions.
								correctString = suggester.suggest(list,
										KeyboardSettings.currentInput.length(),
										KeyboardSettings.currentInput
												.toString().toLowerCase()
												.toCharArray());
								AnimeSimpleIME.this.currentWord = correctString;
								AnimeSimpleIME.this.suggestions = suggester
										.getSuggestions();
								return AnimeSimpleIME.this.currentWord;
							} else
								return "";
						} else {
							return "";
						}

					}

					@Override
					protected void onPostExecute(String suggestedWord) {
						try {
							// suggestPending is checked again on the main thread. If it was
							// cleared in the meantime, hasSuggestions is cleared and nothing is
							// committed.
							if (KeyboardSettings.suggestPending) {
								addWordLayout.setVisibility(View.VISIBLE);
								candidateBar.setVisibility(View.VISIBLE);
								defaultLayout.setVisibility(View.GONE);

								if (suggestedWord.length() > 0) {
									if (KeyboardSettings.keepBarVisible) {
										addWordLayout
												.setVisibility(View.VISIBLE);
										defaultLayout.setVisibility(View.GONE);
									}

									Log.d("word", "tmpstring before"
											+ currentText + "suggested word: "
											+ suggestedWord);
									if (suggestionAdapter != null
											&& suggestionFrame.getVisibility() == View.VISIBLE) {
										currentText += " "
												+ suggestedWord.trim();

										if (currentText.length() > 0)
											suggestionAdapter
													.getFilter()
													.filter(AnimeSimpleIME
															.getLastSentenceOf(
																	AnimeSimpleIME.this)
															.trim());
									}

									// A space goes before the word unless nothing precedes the
									// cursor.
									if (AnimeSimpleIME.this
											.getCurrentInputConnection()
											.getTextBeforeCursor(
													Integer.MAX_VALUE, 0)
											.length() != 0) {
										AnimeSimpleIME.this
												.getCurrentInputConnection()
												.commitText(
														" " + suggestedWord, 1);
									} else {
										AnimeSimpleIME.this
												.getCurrentInputConnection()
												.commitText(suggestedWord, 1);
									}

								}
								// Both are set even when suggestedWord is empty. In that case
								// deletedSuffix is "", and the next backspace removes only one
								// character.
								hasSuggestions = true;
								deletedSuffix = suggestedWord;
								ArrayList<String> list = suggester
										.getSuggestions();
								for (String st : list) {
									Log.d("word", "st: " + st);

								}
								if (suggester != null) {
									try {
										// A LinkedHashSet drops repeats and keeps the candidates'
										// ranked order.
										HashSet<String> sugsSet = new LinkedHashSet<String>();
										sugsSet.addAll(list);

										// clear array
										list.clear();

										// add field list items back to collection.
										list.addAll(sugsSet);

										// Replacement pairs are inserted only while the view
										// reports isPredicting.
										if (AnimeSimpleIME
												.getKeyboardView(
														AnimeSimpleIME.this)
												.isPredicting()) {
											for (int i = 0; i < ReplacementTable.keys
													.size(); i++) {
												String key = ReplacementTable.keys
														.get(i);
												// The replacement value goes right after the key,
												// or after its lower-case form.
												if (list.contains(key)
														|| list.contains(key
																.toLowerCase())) {
													int pos = list.contains(key) ? list
															.indexOf(key) : list.indexOf(key.toLowerCase());
													if (!list.contains(ReplacementTable.values
															.get(i)))
														list.add(
																pos + 1,
																ReplacementTable.values
																		.get(i));
												}
											}
										}
									} catch (Exception e) {
									}
									candidateBar
											.setAdapter(KeyboardSettings
													.createCandidateAdapter(
															AnimeSimpleIME.this,
															list,
															themePosition,
															candidateBar
																	.getWidth()));
								}
								// Clearing suggestPending ends this round. Tasks started by later
								// releases return "" until it is set again.
								KeyboardSettings.suggestPending = false;
							} else {
								hasSuggestions = false;

							}

						} catch (Exception e) {
							KeyboardSettings.suggestPending = false;
							hasSuggestions = false;
							AnimeSimpleIME.this.currentWord = "";
							addWordLayout.setVisibility(View.GONE);
							defaultLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					protected void onPreExecute() {
						// Shows the row with an empty candidate bar before the background lookup
						// starts.
						if (KeyboardSettings.suggestPending) {
							addWordLayout.setVisibility(View.VISIBLE);
							candidateBar.setVisibility(View.VISIBLE);
							candidateBar.setAdapter(new ArrayAdapter<String>(
									getApplicationContext(),
									android.R.layout.simple_list_item_1));
						}
						super.onPreExecute();
					}

				};

				if (KeyboardSettings.useApply) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}
	}

	/**
	 * Prepares the keyboard for a newly focused field. It rebuilds the input view and installs a
	 * fresh emoji panel bound to this field's InputConnection. It then picks the layout and
	 * prediction flags from the input type and IME options, and starts the bigram dictionary load.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// The field flags are reset here, and the input type sets them again below.
		emailLayoutOn = false;
		emailField = false;
		numericField = false;
		if (voiceTrigger != null) {
			voiceTrigger.onStartInputView();
		}

		if (ShakeDetector.isSensorAvailable(this)) {
			ShakeDetector.start(this);
		}

		// setInputView with a freshly built view replaces the previous field's view.
		if (!pendingCommit) {
			setInputView(onCreateInputView());
			pendingCommit = false;
		}
		// The new keyboard view has not been laid out yet, so getHeight returns 0 here. The -5000
		// branch sets bottomLayout's height again when the panel opens.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				keyboardView.getHeight() + this.extraHeight);

		bottomLayout.setLayoutParams(params);

		emojiController = new EmojiPanelController(this, bottomLayout,
				this.getCurrentInputConnection());
		emojiController.refresh();
		if (defaultLayout.getVisibility() == View.GONE) {
			addWordLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.VISIBLE);
		}

		if (extraPanel.getVisibility() == View.VISIBLE) {
			extraPanel.setVisibility(View.GONE);
		}

		// autoSpaceOn and smartPunctuation together select the expanded emoji panel.
		if (KeyboardSettings.autoSpaceOn && KeyboardSettings.smartPunctuation) {
			emojiController.setExpanded(true);
		} else
			emojiController.setExpanded(false);

		try {
			// The emoji view replaces whatever bottomLayout held before.
			bottomLayout.removeAllViews();
		} catch (Exception e) {
		}
		try {
			bottomLayout.addView(emojiController.getView());
		} catch (Exception e) {
		}
		ImageButton backSpaceBtn = ((ImageButton) emojiController.getView()
				.findViewById(R.id.emojis_backspace));

		// repeats the click while the emoji backspace is held
		TouchListeners.RepeatTouchListener backKeyListener = new TouchListeners.RepeatTouchListener(
				400, 100, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AnimeSimpleIME.deleteLastCharacter(AnimeSimpleIME.this);

					}
				});

		// Each repeated click removes one character, or a surrogate pair, through
		// deleteLastCharacter.
		backSpaceBtn.setOnTouchListener(backKeyListener);

		// The panel stays hidden until the -5000 key opens it.
		bottomLayout.setVisibility(View.GONE);

		// get input type

		switch (info.inputType & InputType.TYPE_MASK_CLASS) {
		// Number fields use numpass_querty and turn prediction off. Phone and date fields use the
		// same layout but leave predictionEnabled as it was.
		case InputType.TYPE_CLASS_NUMBER:
			speechEnabled = false;

			currentKeyboard = new ScalableKeyboard(this.getApplicationContext(),
					R.xml.numpass_querty, keyboardHeight, 0);

			keyboardView.setKeyboard(currentKeyboard);
			numericField = true;
			predictionEnabled = false;
			break;
		case InputType.TYPE_CLASS_PHONE:
			this.numericField = true;

			currentKeyboard = new ScalableKeyboard(this.getApplicationContext(),
					R.xml.numpass_querty, keyboardHeight, 0);
			keyboardView.setKeyboard(currentKeyboard);
			this.emailLayoutOn = false;
			speechEnabled = false;
			break;

		case InputType.TYPE_CLASS_DATETIME: {
			this.numericField = true;

			currentKeyboard = new ScalableKeyboard(this.getApplicationContext(),
					R.xml.numpass_querty, keyboardHeight, 0);
			keyboardView.setKeyboard(currentKeyboard);
			this.speechEnabled = false;
		}

			break;
		// Text fields keep the keyboard that onCreateInputView built, except e-mail fields in
		// language 0, which get the e-mail layout for the current style.
		case InputType.TYPE_CLASS_TEXT:
			speechEnabled = false;
			int variation = info.inputType & InputType.TYPE_MASK_VARIATION;

			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				predictionEnabled = false;
				speechEnabled = false;
			}

			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {

				// Only languageIndex 0 switches to an e-mail layout. Other languages keep their
				// layout but still lose prediction.
				if (KeyboardSettings.languageIndex == 0) {
					this.emailLayoutOn = true;
					this.emailField = true;
					currentKeyboard = new ScalableKeyboard(
							this.getApplicationContext(),
							ResourceIds.emailLayouts[KeyboardSettings.layoutStyle],
							keyboardHeight, 1);
					keyboardView.setKeyboard(currentKeyboard);
				}

				this.predictionEnabled = false;
			} else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
				predictionEnabled = false;
				this.emailLayoutOn = false;

			} else if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
				this.emailLayoutOn = false;
				this.predictionEnabled = false;

			}

			if ((info.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
				this.predictionEnabled = false;
				this.emailLayoutOn = false;
			}
			if ((info.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				this.predictionEnabled = false;
				this.emailLayoutOn = false;
				this.isFullscreenMode();
			}

			// A private IME option "noMicrophoneKey" with this package's prefix, or "nm" without
			// one, turns speech off. Both are checked through hasPrivateOption.
			if (KeyboardSettings.hasPrivateOption(
					getApplicationContext().getPackageName(),
					"noMicrophoneKey", info)
					|| KeyboardSettings.hasPrivateOption(null, "nm", info)) {
				speechEnabled = false;
			}
			break;
		}
		if (KeyboardSettings.isReplacementOn())
			KeyboardSettings.shiftHeld = false;

		final int imeOptions = getCurrentInputEditorInfo().imeOptions;
		switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_NEXT:
		case EditorInfo.IME_ACTION_SEARCH:
		case EditorInfo.IME_ACTION_SEND:
		case EditorInfo.IME_ACTION_DONE:
			break;

		default:
			// an empty field starts with the shift key applied
			try {
				getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
				break;
			} catch (Exception e) {
				if (KeyboardSettings.autoCapsEnabled && predictionEnabled) {
					capsLock = false;
					AnimeSimpleIME.capsLocked = false;
					this.onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 });
				}
			}
		}

		// A new BigramDictionary is made at each field start and loaded asynchronously.
		// PredictionTask reads whichever instance is current.
		bigramModel = new BigramDictionary(this.getApplicationContext());
		if (KeyboardSettings.useApply)
			new DictionaryLoadTask(this.getApplicationContext(), bigramModel)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new DictionaryLoadTask(this.getApplicationContext(), bigramModel)
					.execute();
		// In landscape the field's options are kept and extended with the flag.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			info.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;

		AnimeMyKeypadKeyboardView currentView = keyboardView;
		if (currentView != null) {
			currentView.prepare();

			keyboardView.finish();
		}

	}

	@Override
	public void onWindowHidden() {
		// onStartInputView starts it again when the keyboard comes back
		if (ShakeDetector.isRegistered())
			ShakeDetector.stop();
		// Hiding closes the emoji panel, so the keyboard view is visible when the window returns.
		// A pending keyboardChanged rebuilds the letter layout now.
		try {
			emojiPanelShown = false;
			fullPanelShown = false;

			bottomLayout.setVisibility(View.GONE);
			keyboardView.setVisibility(View.VISIBLE);
			keyboardView.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadein));

			if (KeyboardSettings.keyboardChanged) {
				KeyboardSettings.keyboardChanged = false;
				selectKeyboard();
				keyboardView.setKeyboard(currentKeyboard);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Refreshes the emoji panel each time the window appears. Before the first onStartInputView
	 * emojiController is null, and the try block catches that.
	 */
	@Override
	public void onWindowShown() {
		try {
			this.emojiController.refresh();
		} catch (Exception e) {
		}

	}

	/**
	 * Looks up completions for currentWord off the main thread and fills the candidate bar.
	 * Results containing the typed word come sorted by length, then by letters; an unknown word is
	 * offered first in quotes; and no results give the word plus "Touch to add".
	 */
	class SuggestionLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// suggestions is replaced on the background thread whenever currentWord is not empty.
			if (!AnimeSimpleIME.this.currentWord
					.equals(""))
				AnimeSimpleIME.this.suggestions = KeyboardSettings
						.findWordSuggestions(AnimeSimpleIME.this.currentWord);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (!AnimeSimpleIME.this.currentWord
						.equals("")) {
					if (AnimeSimpleIME.this.suggestions.size() >= 1) {

						try {
							// When the typed word itself is among the results, duplicates are
							// removed, the list is sorted, and replacement pairs are inserted
							// while isReplacementOn is set.
							if (AnimeSimpleIME.this.suggestions
									.contains(AnimeSimpleIME.this.currentWord
											.toLowerCase())) {

								// The HashSet drops duplicates but loses the order, which the sort
								// below puts back.
								HashSet<String> sugsSet = new HashSet<String>();
								sugsSet.addAll(AnimeSimpleIME.this.suggestions);

								// clear array
								AnimeSimpleIME.this.suggestions.clear();

								// add field list items back to collection.
								AnimeSimpleIME.this.suggestions.addAll(sugsSet);

								// sort results

								Collections
										.sort(AnimeSimpleIME.this.suggestions,
												new LengthThenAlphaComparator());
								// Insertions use indices taken after the sort, so each replacement
								// lands right after its key.
								if (KeyboardSettings.isReplacementOn()) {

									for (int i = 0; i < ReplacementTable.keys
											.size(); i++) {
										String key = ReplacementTable.keys
												.get(i);
										if (AnimeSimpleIME.this.suggestions
												.contains(key)) {
											int pos = AnimeSimpleIME.this.suggestions
													.indexOf(key);
											if (!AnimeSimpleIME.this.suggestions
													.contains(ReplacementTable.values
															.get(i)))
												AnimeSimpleIME.this.suggestions
														.add(pos + 1,
																ReplacementTable.values
																		.get(i));
										}
									}

								}

							} else {

								HashSet<String> sugsSet = new HashSet<String>();
								sugsSet.addAll(AnimeSimpleIME.this.suggestions);

								// clear array
								AnimeSimpleIME.this.suggestions.clear();

								// add field list items back to collection.
								AnimeSimpleIME.this.suggestions.addAll(sugsSet);

								// sort results

								Collections
										.sort(AnimeSimpleIME.this.suggestions,
												new LengthThenAlphaComparator());
								// The unknown word goes first in double quotes, which
								// itemClickListener treats as a request to add it. Example: typing
								// zorb with the results zorbing and zorba gives the quoted zorb,
								// then zorba, then zorbing.
								AnimeSimpleIME.this.suggestions.add(0, "\""
										+ AnimeSimpleIME.this.currentWord + "\"");

								AnimeSimpleIME.this.candidateBar
										.setAdapter(KeyboardSettings
												.createCandidateAdapter(
														AnimeSimpleIME.this
																.getApplicationContext(),
														AnimeSimpleIME.this.suggestions,
														AnimeSimpleIME.this.themePosition,
														AnimeSimpleIME.this.candidateBar
																.getWidth()));
							}

						} catch (Exception e) {
							// Any failure drops the list, and the adapter update below is then
							// skipped.
							AnimeSimpleIME.this.suggestions = null;
						}

						if (AnimeSimpleIME.this.suggestions != null) {
							AnimeSimpleIME.this.candidateBar.setAdapter(KeyboardSettings.createCandidateAdapter(
									AnimeSimpleIME.this.getApplicationContext(),
									AnimeSimpleIME.this.suggestions,
									AnimeSimpleIME.this.themePosition,
									AnimeSimpleIME.this.candidateBar.getWidth()));
						}
					} else {
						// No results: the word itself and "Touch to add" are offered.
						if (AnimeSimpleIME.this.suggestions.size() <= 0) {
							AnimeSimpleIME.this.suggestions = null;
							AnimeSimpleIME.this.suggestions = new ArrayList<String>();

							AnimeSimpleIME.this.suggestions
									.add(AnimeSimpleIME.this.currentWord);
							AnimeSimpleIME.this.suggestions.add("Touch to add");
							AnimeSimpleIME.this.candidateBar
									.setAdapter(KeyboardSettings
											.createCandidateAdapter(
													AnimeSimpleIME.this
															.getApplicationContext(),
													AnimeSimpleIME.this.suggestions,
													AnimeSimpleIME.this.themePosition,
													AnimeSimpleIME.this.candidateBar
															.getWidth()));
						}
					}
				} else {
					// An empty word shows a single blank item, which clears the bar.
					ArrayList<String> emptyString = new ArrayList<String>();
					emptyString.add("");
					AnimeSimpleIME.this.candidateBar.setAdapter(KeyboardSettings
							.createCandidateAdapter(AnimeSimpleIME.this.getApplicationContext(),
									emptyString, AnimeSimpleIME.this.themePosition,
									AnimeSimpleIME.this.candidateBar.getWidth()));
				}
			} catch (Exception e) {
				// A failure, such as a null list from findWordSuggestions, hides the row and
				// empties currentWord.
				AnimeSimpleIME.this.currentWord = "";
				AnimeSimpleIME.addWordLayout.setVisibility(View.GONE);
				defaultLayout.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Blanks the bar while the lookup runs.
			ArrayList<String> emptyString = new ArrayList<String>();
			emptyString.add("");
			AnimeSimpleIME.this.candidateBar.setAdapter(KeyboardSettings
					.createCandidateAdapter(AnimeSimpleIME.this.getApplicationContext(), emptyString,
							AnimeSimpleIME.this.themePosition, AnimeSimpleIME.this.candidateBar
									.getWidth()));
			super.onPreExecute();
		}

	}

	/**
	 * Orders shorter strings first and breaks ties with String.compareTo, which compares UTF-16
	 * values, so upper-case letters sort before lower-case ones. Example: apple, ant and bee sort
	 * to ant, bee, apple.
	 */
	public class LengthThenAlphaComparator implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			if (lhs.length() > rhs.length()) {
				return 1;
			} else if (lhs.length() < rhs.length()) {
				return -1;
			}
			return lhs.compareTo(rhs);
		}
	}

	/**
	 * layoutStyle picks the layout array and languageIndex the entry in it; a layoutStyle outside 0 to
	 * 4 keeps the current keyboard.
	 */
	public void reloadKeyboard() {
		// capsLocked is cleared first. Callers that want the caps-on state, such as the -978903
		// key and the -1 branch, set it again afterwards.
		this.capsLocked = false;
		// The e-mail layout always uses ResourceIds.capsOnEmailLayouts, whatever the languageIndex.
		if (this.emailLayoutOn) {
			currentKeyboard = new ScalableKeyboard(this,
					ResourceIds.capsOnEmailLayouts[KeyboardSettings.layoutStyle],
					keyboardHeight, 0);

			keyboardView.setKeyboard(currentKeyboard);

		} else {
			if (KeyboardSettings.layoutStyle == 0) {
				currentKeyboard = new ScalableKeyboard(this,
						capsOnKeyboardLayouts[KeyboardSettings.languageIndex],
						keyboardHeight, 0);
				keyboardView.setKeyboard(currentKeyboard);

			} else if (KeyboardSettings.layoutStyle == 1) {
				// Style 1 takes its caps-on layout from alternateLayouts.
				currentKeyboard = new ScalableKeyboard(this,
						alternateLayouts[KeyboardSettings.languageIndex],
						keyboardHeight, 0);

				keyboardView.setKeyboard(currentKeyboard);

			} else if (KeyboardSettings.layoutStyle == 2) {
				currentKeyboard = new ScalableKeyboard(this,
						capsOnLayouts[KeyboardSettings.languageIndex],
						keyboardHeight, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (KeyboardSettings.layoutStyle == 3) {
				currentKeyboard = new ScalableKeyboard(this,
						capsOnRightLayouts[KeyboardSettings.languageIndex],
						keyboardHeight, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (KeyboardSettings.layoutStyle == 4) {
				currentKeyboard = new ScalableKeyboard(this,
						capsOnLeftLayouts[KeyboardSettings.languageIndex],
						keyboardHeight, 0);
				keyboardView.setKeyboard(currentKeyboard);
			}
		}

		List<Keyboard.Key> keylist = this.currentKeyboard.getKeys();

		// special keys are drawn without their icons
		for (Keyboard.Key key : keylist) {

			int keycode = Integer.parseInt((key.codes[0]) + "");
			if (keycode == -978903 || keycode == -2264 || keycode == -1
					|| keycode == 32) {
				key.icon = null;
				continue;
			}
			if (keycode == -6003 || keycode == -6002 || keycode == -2831
					|| keycode == -2830) {
				key.label = key.label;
				continue;
			}

			if (keycode != -5 && keycode != -4)
				continue;
			key.icon = null;

		}

		keyboardView.invalidateAllKeys();

	}
    LinearLayout bottomBar;


    /**
     * Predicts the next word from the bigram counts. doInBackground ranks the words seen after the
     * word before the last into suggestions, and onPostExecute inserts paired words and shows the
     * list on the candidate bar.
     */
    class PredictionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String suggestion = "";
            try {
                if (currentWord.equals("")) {
                    return null;
                }
                // Example: currentWord "cats" becomes "cats  | ", which splits into "cats", "" and
                // "|". lastWord is then the empty string and secondLastWord is "cats", whose next
                // words are looked up. The added " | " yields at least three parts for any word,
                // so the length tests below hold.
                currentWord = currentWord.trim();
                currentWord = currentWord + " ";
                currentWord = currentWord + " | ";
                // "<s>" in the word is rewritten as "-s-", the form that the word-map filter and
                // the capitalisation check below compare with.
                currentWord = currentWord.replaceAll("<s>", "-s-");

                String[] wordArr = currentWord.split(" ");
                String lastWord = wordArr[wordArr.length - 2];
                if (wordArr.length >= 3) {
                    String secondLastWord = wordArr[wordArr.length - 3];

                    HashSet<String> nextWords = bigramModel.getNextWords(secondLastWord);
                    if (nextWords != null) {
                        ArrayList<String> nextWordList = new ArrayList<String>();
                        ArrayList<Integer> nextWordCounts = new ArrayList<Integer>();
                        nextWordList.addAll(nextWords);
                        AnimeSimpleIME.setWordMap(AnimeSimpleIME.this, new HashMap<String, Integer>());
                        for (String nextWord : nextWordList) {
                            nextWordCounts.add(bigramModel.getCount(secondLastWord, nextWord));
                            // Every count goes into nextWordCounts so it stays index-aligned with
                            // nextWordList, but "-s-" is kept out of the ranked words.
                            if (!nextWord.equals("-s-"))
                                AnimeSimpleIME.getWordMap(AnimeSimpleIME.this).put(nextWord, bigramModel.getCount(secondLastWord, nextWord));
                        }
                        // bestMatch picks one of the next words from lastWord and the counts, and
                        // it is kept only when WordScorer.distance to lastWord is at most 1.0.
                        String candidate = WordScorer.bestMatch(lastWord, nextWordList, nextWordCounts);
                        // suggestions is replaced on the background thread with the ranked next
                        // words, without "-s-".
                        suggestions = WordScorer.rankWords(AnimeSimpleIME.getWordMap(AnimeSimpleIME.this));
                        if (!(WordScorer.distance(lastWord, candidate) > 1.0)) {
                            suggestion = candidate;
                        }
                    } else {
                        // no known next word: the last list must not stay on the strip
                        suggestions = new ArrayList<String>();
                    }
                }

                if (wordArr.length >= 3) {
                    String secondLastWord = wordArr[wordArr.length - 3];

                    // After a sentence start ("-s-") the suggestion is capitalised. An empty
                    // suggestion throws here, and the catch ends the task quietly.
                    if (secondLastWord.compareTo("-s-") == 0) {
                        suggestion = suggestion.substring(0, 1).toUpperCase() + suggestion.substring(1);
                    }
                }
            } catch (Exception exception) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            try {

                if (!currentWord.equals("")) {
                    // A list with entries is shown. Otherwise the row is hidden and currentWord is
                    // emptied.
                    if (suggestions.size() >= 1 && suggestions != null) {

                        // Insert each paired word right after its counterpart in the suggestion list
                        try {
                            if (AnimeSimpleIME.getKeyboardView(AnimeSimpleIME.this).isPairingEnabled()) {
                                for (int i1 = 0; i1 < SuggestionPairs.firstWords.size(); i1++) {
                                    String word = SuggestionPairs.firstWords.get(i1);

                                    if (suggestions.contains(word) || suggestions.contains(word.toLowerCase())) {
                                        // after the word, or after its lower-case form
                                        int index = suggestions.contains(word) ? suggestions.indexOf(word)
                                                : suggestions.indexOf(word.toLowerCase());

                                        if (!suggestions.contains(SuggestionPairs.pairedWords.get(i1))) {

                                            suggestions.add(index + 1, SuggestionPairs.pairedWords.get(i1));

                                        }
                                    }
                                }
                            }
                        } catch (Exception exception) {

                        }
                        // The bar is updated even when a pair insertion failed, with whatever list
                        // remains.
                        candidateBar.setAdapter(KeyboardSettings.createCandidateAdapter(getApplicationContext(), suggestions, themePosition, candidateBar.getWidth()));

                    } else {
                        currentWord = "";
                        addWordLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    currentWord = "";
                    addWordLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                }

            } catch (Exception exception) {

                currentWord = "";
                addWordLayout.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // This local list shadows the suggestions field, so the field is untouched while the
            // bar shows a single blank item.
            ArrayList<String> suggestions = new ArrayList<String>();
            suggestions.add("");
            candidateBar.setAdapter(KeyboardSettings.createCandidateAdapter(getApplicationContext(), suggestions, themePosition, candidateBar.getWidth()));
            super.onPreExecute();
        }


    }
}
