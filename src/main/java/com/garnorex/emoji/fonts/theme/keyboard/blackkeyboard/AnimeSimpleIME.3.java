package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.keyboard.ui.StyleGridAdapter;
import app.keyboard.ui.TemplateAdapter;
import com.manager.AnimeKeyboardSettingActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import keyboard_s.online.AnimeListThemeActivity;

@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService
        implements OnKeyboardActionListener, ShakeListener {
    private RelativeLayout extraPanel;
    private AnimeMyKeypadKeyboardView keyboardView;
    private ScalableKeyboard currentKeyboard;
    int candidateIndex = 0;
    ImageButton closeButton;
    Dialog dialog;
    ListView suggestionList;
    ListView candidateList;
    LinearLayout candidateLayout;
    RelativeLayout popupContainer;
    public boolean inputStarted = false;
    private RelativeLayout bodyLayout;
    private RelativeLayout bottomLayout;
    int candidateIndex2 = 0;
    boolean capsLock = false;
    boolean fullScreenFlag;
    public static boolean capsLocked;
    boolean speechEnabled;
    boolean altPressed = false;
    boolean symbolMode = false;
    boolean composing = false;
    boolean editorMode = false;
    Drawable backgroundDrawable;
    Drawable keyBgB;
    Drawable capsIcon;
    private RelativeLayout candidateHolder;
    private AudioManager audioManager;
    RelativeLayout emptyView;
    View inputView;
    View menuView;
    int extraHeight;
    TemplateAdapter suggestionAdapter;
    int[] defaultLayouts = {
            R.xml.eng_gap_default_querty, R.xml.eng_default_querty1,
            R.xml.eng_default_querty2
    };
    int[] layoutSetB = {R.xml.eng_right_default_querty,
            R.xml.eng_default_querty1, R.xml.eng_default_querty2};
    int[] layoutSetC = {R.xml.eng_left_default_querty,
            R.xml.eng_default_querty1, R.xml.eng_default_querty2};

    private int[] iconIdsA = { 2131099769, 2131099769,
            2131099769, 2131099769,
            2131099769, 2131099769,
            2131099769, 2131099769,
            2131099769, 2131099769,
            2131099769, 2131099769 };
    private int[] iconIdsB = { 2131099776, 2131099776,
            2131099776, 2131099776,
            2131099776, 2131099776,
            2131099776, 2131099776,
            2131099776, 2131099776,
            2131099776, 2131099776 };
    private int[] keyIconIds = { 2131100894, 2131100895,
            2131100896, 2131100897, 2131100898,
            2131100899, 2131100900, 2131100901,
            2131100902, 2131100903, 2131100904,
            2131100905 };
    private int[] keyHintIds = { 2131100998, 2131100999,
            2131101000, 2131101001, 2131101002,
            2131101003, 2131101004, 2131101005,
            2131101006, 2131101007, 2131101008,
            2131101009 };
    private VibratorHelper vibratorHelper;
    HorizontalListView candidateList2;
    static FrameLayout suggestionFrame;
    public static boolean predictionEnabled = true;
    public static InputMethodService activeService;
    static LinearLayout optionLayout;
    static LinearLayout mainMenuLayout;
    public static int[] unsetCodes = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1 };
    static boolean autoCapitalize = true;
    ListView languageList;
    boolean autoCapitalize2;
    static String currentText = "";
    int[] layoutSetG;
    int[] alphaLayouts;
    String lastText;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    ArrayList<String> suggestions;
    ImageButton backButton;
    ImageButton searchButton;

    /**
     * Picks the layout XML from the array that matches KeyboardSettings.layoutMode (0 to 4),
     * indexed by currentLayoutIndex. Any other mode leaves currentKeyboard as it was.
     * defaultLayouts, layoutSetB and layoutSetC hold three entries each, so modes 2 to 4 need an
     * index of 0 to 2, or the lookup throws ArrayIndexOutOfBoundsException. candidateIndex is
     * passed as the third argument to every ScalableKeyboard built here.
     */
    private void selectKeyboard() {
        int i = KeyboardSettings.layoutMode;
        if (i == 0) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    alphaLayouts[KeyboardSettings.currentLayoutIndex], candidateIndex, 0);
        } else if (i == 1) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    layoutSetG[KeyboardSettings.currentLayoutIndex], candidateIndex, 0);
        } else if (i == 2) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    defaultLayouts[KeyboardSettings.currentLayoutIndex], candidateIndex, 0);
        } else if (i == 3) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    layoutSetB[KeyboardSettings.currentLayoutIndex], candidateIndex, 0);
        } else if (i == 4) {
            currentKeyboard = new ScalableKeyboard(AnimeSimpleIME.this,
                    layoutSetC[KeyboardSettings.currentLayoutIndex], candidateIndex, 0);
        }
    }

    /**
     * Replaces the keyboard with a three-column grid inside extraPanel. The panel is made
     * extraHeight (3 dp) taller than the keyboard.
     */
    private void showGridPopup() {
        extraPanel.removeAllViews();
        // The view's height is read again further down. getHeight keeps the last laid-out value
        // until the next layout pass, so it still matches the keyboard that was shown.
        keyboardView.setVisibility(View.GONE);
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        linearParams.setMargins(10, 0, 10, 15);
        // 0x11 is Gravity.CENTER (CENTER_HORIZONTAL 0x01 | CENTER_VERTICAL 0x10).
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
        // The number of grid entries depends only on currentLayoutIndex. Index 0 gives five, the
        // indices listed below give one, and every other index gives two.
        int num = KeyboardSettings.currentLayoutIndex;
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

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, keyboardView.getHeight()
                + extraHeight);
        extraPanel.setLayoutParams(params);
        extraPanel.setBackgroundDrawable(null);
        extraPanel.setVisibility(View.VISIBLE);
        extraPanel.addView(linearLayout);
    }

    /**
     * Swaps the keyboard area for the menu panel and sets fullScreenFlag at the end. Every menu
     * button clears fullScreenFlag again before it acts.
     */
    private void showMenuPopup() {
        View menuLayout = getLayoutInflater().inflate(
                R.layout.menu_poup_kb_green, null);
        menuLayout.findViewById(R.id.btnLanguage).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showKeyboardFromIme(AnimeSimpleIME.this);
                        fullScreenFlag = false;
                    }
                });
        menuLayout.findViewById(R.id.btnTheme).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScreenFlag = false;
                        Intent intent = new Intent(
                                getApplicationContext(),
                                AnimeListThemeActivity.class);
                        intent.putExtra("fromKbd", true);
                        // A service is not an activity, so NEW_TASK is needed to start an activity
                        // from it. CLEAR_TASK together with NEW_TASK also clears any task the
                        // activity already runs in.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getCandidateLayout(AnimeSimpleIME.this).removeAllViews();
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
        // Switches to the R.xml.editor keyboard, built with mode argument 1 instead of the 0 used
        // by selectKeyboard. It turns shift on and marks KeyboardSettings.editorMode, so the edit
        // keys stay active until something resets that flag.
        menuLayout.findViewById(R.id.btnEdit).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fullScreenFlag = false;
                        optionLayout.setVisibility(View.GONE);
                        mainMenuLayout.setVisibility(View.VISIBLE);
                        if (candidateLayout.getVisibility() == View.VISIBLE) {
                            candidateLayout.setVisibility(View.GONE);
                        }
                        getBottomLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
                        getRightLayout(AnimeSimpleIME.this).removeView(menuView);
                        getRightLayout(AnimeSimpleIME.this).removeView(candidateList);
                        getCandidateLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
                        popupContainer.setVisibility(View.GONE);
                        getKeyboardView(AnimeSimpleIME.this).setVisibility(View.VISIBLE);
                        setCurrentKeyboard(AnimeSimpleIME.this, new ScalableKeyboard(
                                getApplicationContext(), R.xml.editor,
                                candidateIndex, 1));
                        setShiftState(AnimeSimpleIME.this, true);
                        getKeyboardView(AnimeSimpleIME.this).setKeyboard(getCurrentKeyboard(AnimeSimpleIME.this));
                        KeyboardSettings.editorMode = true;
                        fullScreenFlag = false;

                    }
                });
        menuLayout.findViewById(R.id.btnTemplate).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any exception while switching to the template list is swallowed, so a
                        // failing step leaves the views partly changed with no message.
                        try {
                            fullScreenFlag = false;
                            setSuppressRefresh(false);
                            autoCapitalize = false;
                            getBottomLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
                            getRightLayout(AnimeSimpleIME.this).removeView(menuView);
                            getRightLayout(AnimeSimpleIME.this).removeView(candidateList);
                            getCandidateLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateSuggestions(AnimeSimpleIME.this);
                        } catch (Exception e) {
                        }
                    }
                });
        menuLayout.findViewById(R.id.btnSpeak).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If voice start-up fails, the user only sees a generic "Error" toast.
                        try {
                            getVoiceTrigger(AnimeSimpleIME.this).startVoiceRecognition(getCurrentWord(AnimeSimpleIME.this));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        menuLayout.findViewById(R.id.btnLayout).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refreshLayoutC(AnimeSimpleIME.this);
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
                        getCandidateLayout(AnimeSimpleIME.this).removeAllViews();
                    }
                });

        // This must run before speechEnabled is read, so the speak button is hidden only when
        // voice input is really unavailable.
        checkVoiceInstalled();
        if (!speechEnabled)
            menuLayout.findViewById(R.id.btnSpeak).setVisibility(View.GONE);

        if (popupContainer.getVisibility() == View.VISIBLE)
            popupContainer.setVisibility(View.GONE);
        popupContainer.removeAllViews();
        if (candidateLayout.getVisibility() == View.VISIBLE)
            candidateLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        extraPanel.setVisibility(View.VISIBLE);
        extraPanel.removeAllViews();
        extraPanel.setGravity(Gravity.LEFT);
        // Unlike the grid popup, the menu panel is exactly the keyboard's height, with no
        // extraHeight.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, keyboardView.getHeight());
        extraPanel.setLayoutParams(params);
        extraPanel.setAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fadein));
        extraPanel.addView(menuLayout);
        fullScreenFlag = true;
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionFrame.setVisibility(View.GONE);
                fullScreenFlag = false;
                // The twelve -1 entries have the same shape as unsetCodes, meaning no alternative
                // key codes.
                onKey(-5000, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1 });
            }
        });
    }

    private void dismissDialog() {
        // Safe to call before any dialog has been created.
        if (dialog != null)
            dialog.dismiss();
    }

    // Removes the icons of the shift, space, delete, done and a few special keys.
    private void clearKeyIcons(boolean paramBoolean) {
        // The codes -978903 and -2264 lose their icon just as shift, space (32), delete and done
        // do. The four codes tested below keep theirs.
        for (Key key : currentKeyboard.getKeys()) {
            int keyCode = Integer.parseInt("" + key.codes[0]);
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
     * shift state and leaves capsLock false. A null currentWord throws NullPointerException.
     */
    private void setShiftOnEmpty(String currentWord, char lastCharInput) {
        if (currentWord.length() <= 0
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
            // With nothing before the cursor, charAt throws, the catch swallows it and nothing is
            // deleted.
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

                // If only one character precedes the cursor, this reads the same
                // non-high-surrogate character, so only one character is deleted.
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

    private String getLanguageTag() {
        // Always "en-US", whatever the input language.
        return "en-US";
    }

    private void initMenuViews(View v) {
        emptyView = (RelativeLayout) inputView.findViewById(R.id.templateLayout);

        final ImageButton addTemplate = (ImageButton) inputView
                .findViewById(R.id.addTemplate);
        addTemplate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the option view and shows the main menu with an empty candidate list
                // before the template is saved.
                if (mainMenuLayout.getVisibility() == View.GONE) {
                    optionLayout.setVisibility(View.GONE);
                    suggestions = null;
                    suggestions = new ArrayList<String>();
                    candidateList2.setAdapter(KeyboardSettings.createCandidateAdapter(
                            getApplicationContext(), suggestions, candidateIndex2,
                            candidateList2.getWidth()));
                    mainMenuLayout.setVisibility(View.VISIBLE);
                }
                // Drops at most one leading space. Only the trimmed length is then removed from
                // the editor.
                if (currentText.startsWith(" ")) {
                    currentText = currentText.substring(1,
                            currentText.length());
                }
                // Erases the typed text from the editor. The template text itself is kept in
                // currentText and the last sentence.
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
                    currentText += ".";
                    sentence += ".";
                }

                // Two entries are added: the trimmed last sentence of the field and the typed
                // text. Both carry the added period when one was appended.
                KeyboardSettings.templates.add(sentence.trim());
                Set<String> myNewSet = new HashSet<String>();
                KeyboardSettings.templates.add(currentText);
                setSuppressRefresh(true);

                suggestionFrame.setVisibility(View.GONE);
                suggestionList.setVisibility(View.VISIBLE);

                // A fresh set is stored every time, so the saved value is never the same instance
                // as KeyboardSettings.templates, and repeated entries collapse to one in the
                // preferences.
                myNewSet.addAll(KeyboardSettings.templates);
                prefsEditor.putStringSet("templates", myNewSet);
                // commit writes synchronously, so the new template is on disk before the list is
                // rebuilt.
                prefsEditor.commit();
                suggestionAdapter = new TemplateAdapter(
                        getApplicationContext(),
                        KeyboardSettings.templates);
                suggestionList.setAdapter(suggestionAdapter);
                suggestionList.setTextFilterEnabled(true);
                // The space takes the place of the erased text, and currentText is reset so the
                // next template starts empty.
                getCurrentInputConnection().commitText(" ", 1);
                currentText = "";
                Toast.makeText(
                        getApplicationContext(),
                        "Successfully Template Added",
                        Toast.LENGTH_LONG).show();
            }
        });


        initHintViews();
        extraPanel = (RelativeLayout) inputView
                .findViewById(R.id.customMenulay);
        popupContainer = (RelativeLayout) inputView
                .findViewById(R.id.customText_option_pad);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View ac) {

                // Hides the input window. The shake detector is stopped only when it was
                // registered, and lastText is cleared so nothing carries over to the next time the
                // keyboard is shown.
                fullScreenFlag = false;
                requestHideSelf(0);
                getKeyboardView(AnimeSimpleIME.this).closing();
                if (ShakeDetector.isRegistered()){
                    ShakeDetector.stop();
                }
                lastText = "";
            }
        });
        ((ImageButton)inputView.findViewById(R.id.setKeyboardLay1Btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View ac) {
                switchToLayout0();
            }
        });

        ((ImageButton)inputView.findViewById(R.id.setKeyboardLay2Btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View ac) {
                switchToLayout1();
            }
        });

        vibratorHelper = VibratorHelper.getInstance(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mainMenuLayout = (LinearLayout) inputView.findViewById(R.id.mainMenuLay);
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                suggestionFrame.setVisibility(View.GONE);
                autoCapitalize = true;
                fullScreenFlag = false;
                // The search activity is opened only while KeyboardSettings.searchOpen is false.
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

        // suggestionFrame is static and set last. The back and search handlers reach it only when
        // clicked, after this method has finished.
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
            // -1 means no height has been saved for this orientation.
            if (KeyboardSettings.portraitHeight == -1) {
                // The height in pixels goes into candidateIndex. For example, a 1920 px tall
                // portrait screen gives 640 px.
                candidateIndex = displayMetrics.heightPixels / 3;
            } else {
                candidateIndex = KeyboardSettings.portraitHeight;
            }

        } else {
            if (KeyboardSettings.landscapeHeight == -1) {
                // For example, a 1080 px tall landscape screen gives 540 px. Only this computed
                // landscape default is remembered in defaultLandscapeHeight.
                candidateIndex = displayMetrics.heightPixels / 2;
                KeyboardSettings.defaultLandscapeHeight = candidateIndex;
            } else {
                candidateIndex = KeyboardSettings.landscapeHeight;
            }
        }
        KeyboardSettings.scaleSize(getApplicationContext(), 40);
        predictionEnabled = true;

        // 3 dp converted to pixels. It is added to the keyboard height for the grid popup.
        extraHeight = KeyboardSettings.dpToPx(getApplicationContext(), 3.0f);
    }

}
