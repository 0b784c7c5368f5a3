package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.keyboard.ui.TemplateAdapter;
import java.util.Map;

// This file holds the key handling of the AnimeSimpleIME class in onKey, which maps
// special key codes to keyboard layouts, caps and alt state, clipboard and editor actions,
// and text deletion and suggestion updates.
// Members used here and declared with the rest of the class:
//   selectKeyboard()
//   clearKeyIcons(boolean)
//   setShiftOnEmpty(String, char)
//   getLastSentence()
//   restoreKeyboardLayout(AnimeSimpleIME)
//   getKeyboardView(AnimeSimpleIME)
//   loadKeyboardLayout()
//   loadKeyboardLayoutWithIcons()
//   reloadKeyboard()
//   handleTypedKey(int, InputConnection)
@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener, KeyActionListener {

    public static boolean predictionEnabled = true;
    static LinearLayout addWordLayout;
    static LinearLayout keyboardBar;
    static FrameLayout suggestionFrame;
    public static InputMethodService activeService;
    /**
     * True while letters are committed in upper case. It is static, so the delayed runnable in
     * onKey reads and clears the same value.
     */
    public static boolean capsLocked;
    private static boolean sAnimating;
    static boolean panelRequested = true;
    static String currentText = "";
    Drawable backgroundDrawable;
    boolean secondaryInputMode;
    boolean hasSuggestions;
    String deletedSuffix;
    View candidateView;
    private AnimeMyKeypadKeyboardView keyboardView;
    RelativeLayout popupContainer;
    LinearLayout candidateLayout;
    TemplateAdapter suggestionAdapter;
    private Map<Keyboard.Key, View> keyViewMap;
    private RelativeLayout bodyLayout;
    ListView suggestionList;
    RelativeLayout emptyView;
    private RelativeLayout extraPanel;
    private RelativeLayout bottomLayout;
    ImageButton searchButton;
    private ImeKeyboard currentKeyboard;
    HorizontalListView candidateList2;
    NinePatchDrawable arrow1Patch;
    boolean fullScreenFlag;
    Drawable keyDrawable;
    Drawable keyPressedDrawable;
    boolean autoCapMode;
    int candidateIndex = 0;
    boolean autoComplete = false;
    public boolean inputStarted = false;
    /**
     * Works together with capsLocked. When capsLocked is true and capsLock is false, one capital
     * is pending and is dropped after the next letter. When both are true, capitals stay on.
     * Lowercase letters and most caps-off paths set this back to true.
     */
    boolean capsLock = false;
    boolean altPressed = false;
    boolean symbolMode = false;
    boolean composing = false;
    boolean editorMode = false;
    boolean isKeyRepeat = false;
    int[] gapLayouts = {R.xml.eng_gap_default_querty, R.xml.eng_default_querty1,
            R.xml.eng_default_querty2};
    int[] rightLayouts = {R.xml.eng_right_default_querty, R.xml.eng_default_querty1,
            R.xml.eng_default_querty2};
    int[] leftLayouts = {R.xml.eng_left_default_querty, R.xml.eng_default_querty1,
            R.xml.eng_default_querty2};
    private int[] blankIconIds = {2131099776, 2131099776, 2131099776, 2131099776, 2131099776,
            2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776};
    private int[] keyIconIds = {2131100894, 2131100895, 2131100896, 2131100897, 2131100898,
            2131100899, 2131100900, 2131100901, 2131100902, 2131100903, 2131100904, 2131100905};
    private int[] alternateIconIds = {2131100906, 2131100907, 2131100908, 2131100909, 2131100910,
            2131100911, 2131100912, 2131100913, 2131100914, 2131100915, 2131100916, 2131100917};
    boolean isThemeChanged;
    String currentWord;
    int extraHeight;
    boolean fullPanelShown;
    int[] defaultLayouts;
    int[] secondaryLayouts;
    String lastText;
    boolean dialogShown;

    @Override
    @SuppressLint("NewApi")
    public void onKey(int primaryCode, int[] keyCodes) {
        KeyboardSettings.lastKeyCode = primaryCode;
        this.isKeyRepeat = false;

        InputConnection ic = getCurrentInputConnection();
        this.fullPanelShown = false;
        // Every key makes the keyboard visible again; the panel key hides it afterwards when it
        // opens the panel.
        keyboardView.setVisibility(View.VISIBLE);
        // A pending skip swallows exactly one key and only redraws it; lastKeyCode is already
        // recorded for that key.
        if (KeyboardSettings.skipNextKey) {
            keyboardView.invalidateAllKeys();
            KeyboardSettings.skipNextKey = false;
            return;
        }

        // The fourth ImeKeyboard argument is 1 for every number and symbol layout here and 0 for
        // letter layouts. Layout style 1 has no numeric resource here, so it keeps the current
        // keyboard.
        if (primaryCode == -6003) {
            this.symbolMode = true;
            this.inputStarted = true;
            KeyboardSettings.keyPressed = true;
            if (KeyboardSettings.layoutStyle == 0) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.numeric_querty, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else if (KeyboardSettings.layoutStyle == 2) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.layout3_numeric_querty,
                        this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else if (KeyboardSettings.layoutStyle == 3) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.right_numeric_querty,
                        this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else if (KeyboardSettings.layoutStyle == 4) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.left_numeric_querty,
                        this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
            } else {
                this.keyboardView.setKeyboard(this.currentKeyboard);
            }
        } else if (primaryCode == -6002) {
            this.inputStarted = true;
            KeyboardSettings.keyPressed = true;
            this.symbolMode = true;
            this.currentKeyboard = new ImeKeyboard(this, R.xml.num_querty, this.candidateIndex, 1);
            this.keyboardView.setKeyboard(this.currentKeyboard);
        } else if (primaryCode == -1763) {
            this.symbolMode = true;
            KeyboardSettings.keyPressed = true;
            // Style 1 and unknown styles keep the current keyboard unchanged.
            if (KeyboardSettings.layoutStyle == 0) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.numeric_shift_querty, this.candidateIndex,
                        1);
            } else if (KeyboardSettings.layoutStyle == 2) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.layout3_numeric_shift_querty,
                        this.candidateIndex, 1);
            } else if (KeyboardSettings.layoutStyle == 3) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.right_numeric_shift_querty,
                        this.candidateIndex, 1);
            } else if (KeyboardSettings.layoutStyle == 4) {
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.left_numeric_shift_querty,
                        this.candidateIndex, 1);
            }
            this.keyboardView.setKeyboard(this.currentKeyboard);
        } else if (primaryCode == -1762) {
            KeyboardSettings.keyPressed = true;
            this.symbolMode = true;
            this.currentKeyboard = new ImeKeyboard(this, R.xml.sym_querty, this.candidateIndex, 1);
            this.keyboardView.setKeyboard(this.currentKeyboard);
        } else {
            // Returns to the letter layout for the current style. layoutIndex must be 0 to 2 for
            // the gap, right and left arrays, and an unknown style keeps the current keyboard.
            if (primaryCode == -2831 || primaryCode == -2830) {
                this.inputStarted = false;
                KeyboardSettings.keyPressed = true;
                this.symbolMode = false;
                if (KeyboardSettings.layoutStyle == 0) {
                    this.currentKeyboard = new ImeKeyboard(this,
                            defaultLayouts[KeyboardSettings.layoutIndex], this.candidateIndex, 0);
                } else if (KeyboardSettings.layoutStyle == 1) {
                    this.currentKeyboard = new ImeKeyboard(this,
                            secondaryLayouts[KeyboardSettings.layoutIndex], this.candidateIndex, 0);
                } else if (KeyboardSettings.layoutStyle == 2) {
                    this.currentKeyboard = new ImeKeyboard(this,
                            gapLayouts[KeyboardSettings.layoutIndex], this.candidateIndex, 0);
                } else if (KeyboardSettings.layoutStyle == 3) {
                    this.currentKeyboard = new ImeKeyboard(this,
                            rightLayouts[KeyboardSettings.layoutIndex], this.candidateIndex, 0);
                } else if (KeyboardSettings.layoutStyle == 4) {
                    this.currentKeyboard = new ImeKeyboard(this,
                            leftLayouts[KeyboardSettings.layoutIndex], this.candidateIndex, 0);
                }
                this.keyboardView.setKeyboard(this.currentKeyboard);

                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
                try {
                    // With alt lock, the caps-lock layout is reloaded before the cursor check.
                    if (this.altPressed) {
                        reloadKeyboard();
                        this.capsLock = true;
                        capsLocked = true;
                    }

                    // This throws when nothing precedes the cursor, which the catch below treats
                    // as the start of the text.
                    char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                    if (Character.isLetter(c) && Character.isUpperCase(c)) {
                        // After an upper-case letter with auto caps, capsLocked is cleared and the
                        // -1 key then flips it to true with capsLock false, which gives a one-shot
                        // capital.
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
                } catch (Exception e2) {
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
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty2, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -9789001) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty2, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -972550) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty3, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -99255) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -97890) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty1, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -97255) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty3, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -978902) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty1, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -978901) {
                KeyboardSettings.keyPressed = true;
                this.symbolMode = true;
                this.currentKeyboard = new ImeKeyboard(this,
                        R.xml.sym_querty, this.candidateIndex, 1);
                this.keyboardView.setKeyboard(this.currentKeyboard);
                clearKeyIcons(false);
                this.keyboardView.invalidateAllKeys();
            } else if (primaryCode == -978903) {
                // Locks capitals. altPressed stays true, which keeps the auto-capitalisation paths
                // in onKey from turning caps off.
                KeyboardSettings.keyPressed = true;
                reloadKeyboard();
                capsLocked = true;
                this.capsLock = true;
                this.altPressed = true;
            } else if (primaryCode == -5242) {
                // ".COM" is committed whenever capsLocked was true on entry, even when a pending
                // capital is first released through the -1 key.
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
                // Toggles the editor panel. Opening it hides the candidate, extra and popup views
                // and shows bottomLayout in place of the keyboard.
                if (!this.editorMode) {
                    this.editorMode = true;
                    this.fullPanelShown = true;
                    KeyboardSettings.keyPressed = true;
                    if (keyboardBar.getVisibility() == View.GONE) {
                        addWordLayout.setVisibility(View.GONE);
                        keyboardBar.setVisibility(View.VISIBLE);
                    }
                    if (this.candidateLayout.getVisibility() == View.VISIBLE) {
                        this.candidateLayout.setVisibility(View.GONE);
                    }
                    if (this.extraPanel.getVisibility() == View.VISIBLE) {
                        this.extraPanel.setVisibility(View.GONE);
                    }
                    if (this.popupContainer.getVisibility() == View.VISIBLE) {
                        this.popupContainer.removeAllViews();
                        this.popupContainer.setVisibility(View.GONE);
                    }

                    KeyboardSettings.selectedPanel = 0;
                    // -1 is MATCH_PARENT. The height is the keyboard height plus extraHeight, read
                    // before the keyboard view is hidden below.
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-1,
                            this.keyboardView.getHeight() + this.extraHeight);
                    this.bottomLayout.setLayoutParams(rp);
                    this.bottomLayout.setVisibility(View.VISIBLE);
                    this.keyboardView.setVisibility(View.GONE);
                } else {
                    if (this.popupContainer.getVisibility() == View.VISIBLE) {
                        this.popupContainer.removeAllViews();
                        this.popupContainer.setVisibility(View.GONE);
                    }
                    this.editorMode = false;
                    this.fullPanelShown = false;
                    this.bottomLayout.setVisibility(View.GONE);
                    this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.fadein));
                    // Closing rebuilds the keyboard only when the settings changed it while the
                    // panel was open.
                    if (KeyboardSettings.keyboardChanged) {
                        KeyboardSettings.keyboardChanged = false;
                        selectKeyboard();
                        this.keyboardView.setKeyboard(this.currentKeyboard);
                    }
                }
            } else if (primaryCode == -1) {
                // With auto caps, shift toggles capsLocked. Turning it on makes a one-shot capital
                // (capsLock false); turning it off sets capsLock back to true.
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
                    // Only shift mode mirrors the caps state onto the view's shifted flag.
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
                    // Shows the key bar again before the delete is sent.
                    if (keyboardBar.getVisibility() == View.GONE) {
                        addWordLayout.setVisibility(View.GONE);
                        keyboardBar.setVisibility(View.VISIBLE);
                    }
                    this.dialogShown = false;
                    // 5 is META_SHIFT_ON | META_SYM_ON, so a held selection shift is released
                    // first; 67 is KEYCODE_DEL.
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    sendDownUpKeyEvents(67);
                } catch (Exception e) {
                }
            } else if (primaryCode == -2263) {
                try {
                    this.dialogShown = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    InputConnection connection = getCurrentInputConnection();
                    connection.setSelection(connection.getExtractedText(new ExtractedTextRequest(),
                            0).selectionStart + 5, 0);
                    this.keyViewMap.clear();
                } catch (Exception e) {
                }
            } else if (primaryCode == -2262) {
                try {
                    this.dialogShown = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    // Paste, cut and copy go through the editor's context menu actions after
                    // selection mode is left.
                    getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
                } catch (Exception e16) {
                }
            } else if (primaryCode == -2261) {
                try {
                    this.dialogShown = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                } catch (Exception e15) {
                }
            } else if (primaryCode == -2260) {
                try {
                    this.dialogShown = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                } catch (Exception e14) {
                }
            } else if (primaryCode == -2259) {
                try {
                    this.keyViewMap.clear();
                    if (!this.dialogShown) {
                        // Move the cursor to the end of the current line
                        if (getCurrentInputConnection() == null) {
                            return;
                        }
                        // Only the next 1024 characters are read, so one move covers at most that
                        // many.
                        CharSequence textRight = getCurrentInputConnection().getTextAfterCursor(1024, 0);
                        if (!TextUtils.isEmpty(textRight)) {
                            int size = 1;
                            // Scanning starts at index 1, so a line break right after the cursor
                            // is stepped over and the cursor goes to the end of the following
                            // line.
                            while (size < textRight.length()) {
                                char c3 = textRight.charAt(size);
                                if (c3 == '\n' || c3 == '\r') {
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
                                // The target is the length of the text before the cursor plus the
                                // scanned length. With 10 chars before and "ab\ncd" after, the
                                // cursor moves to 12, just before the line break.
                                getCurrentInputConnection().setSelection(size, size);
                            } catch (Exception e12) {
                                e12.printStackTrace();
                            }
                        }
                        return;
                    }
                    // In selection mode the selection is instead extended from its start to the
                    // end of the text.
                    this.dialogShown = true;
                    InputConnection ai = getCurrentInputConnection();
                    ExtractedText extractedText = ai.getExtractedText(new ExtractedTextRequest(), 1);
                    ai.setSelection(extractedText.selectionStart, extractedText.text.length());
                } catch (Exception e13) {
                }
            } else if (primaryCode == -2258) {
                try {
                    // 20 is KEYCODE_DPAD_DOWN.
                    sendDownUpKeyEvents(20);
                } catch (Exception e4) {
                }
            } else if (primaryCode == -2257) {
                try {
                    if (!this.dialogShown) {
                        getCurrentInputConnection().setSelection(0, 0);
                    } else {
                        this.dialogShown = true;
                        // In selection mode the anchor stays at the cursor and the selection is
                        // extended back to the start of the text.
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
                    this.dialogShown = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    this.extraPanel.setVisibility(View.GONE);
                    this.extraPanel.removeAllViews();
                    this.popupContainer.setVisibility(View.GONE);
                    this.popupContainer.removeAllViews();
                    this.candidateLayout.setVisibility(View.GONE);
                    this.keyboardView.setVisibility(View.VISIBLE);

                    // Restores the letter keyboard chosen by selectKeyboard before it is set on
                    // the view.
                    selectKeyboard();

                    this.keyboardView.setKeyboard(this.currentKeyboard);
                    this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.fadein));
                    KeyboardSettings.keyboardChanged = false;
                    this.fullScreenFlag = false;
                    if (KeyboardSettings.isShiftMode()) {
                        KeyboardSettings.shifted = false;
                    }
                    // The mask 0x400000ff keeps the editor action id and the no-enter-action flag.
                    // When that flag is set the value is above 6, so ids 2 to 6 (go, search, send,
                    // next, done) match only editors that accept an action.
                    int flag = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                    if (flag != 2 && flag != 3 && flag != 4 && flag != 5 && flag != 6) {
                        try {
                            // This throws for an empty field. Only then is the -1 key sent with
                            // capsLocked false, so the first letter gets a capital.
                            getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                        } catch (Exception e10) {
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
                } catch (Exception e11) {
                }
            } else if (primaryCode == -2255) {
                try {
                    // Right moves only when the text before the cursor is shorter than the whole
                    // text, so nothing is sent with the cursor at the end; 22 is
                    // KEYCODE_DPAD_RIGHT.
                    if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() != ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString().length()) {
                        sendDownUpKeyEvents(22);
                    }
                } catch (Exception e6) {
                }
            } else if (primaryCode == -2254) {
                try {
                    // dialogShown acts as a selection mode. Turning it on sends a SHIFT_LEFT key
                    // down; turning it off clears the meta states. The toasts show the new state.
                    if (!this.dialogShown) {
                        this.dialogShown = true;
                        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 59));
                        Toast.makeText(getApplicationContext(), "on", 1).show();
                    } else if (this.dialogShown) {
                        this.dialogShown = false;
                        this.keyViewMap.clear();
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        Toast.makeText(getApplicationContext(), "off", 1).show();
                    }
                } catch (Exception e18) {
                }
            } else if (primaryCode == -2253) {
                try {
                    // Left moves only when something precedes the cursor; 21 is KEYCODE_DPAD_LEFT.
                    if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() > 0) {
                        sendDownUpKeyEvents(21);
                    }
                } catch (Exception e5) {
                }
            } else if (primaryCode == -2252) {
                try {
                    this.dialogShown = false;
                    getCurrentInputConnection().clearMetaKeyStates(5);
                    // Selecting everything and then committing empty text clears the whole field.
                    ic.performContextMenuAction(android.R.id.selectAll);
                    ic.commitText("", 1);
                } catch (Exception e17) {
                }
            } else if (primaryCode == -2251) {
                try {
                    // 19 is KEYCODE_DPAD_UP.
                    sendDownUpKeyEvents(19);
                } catch (Exception e3) {
                }
            } else if (primaryCode == -2250) {
                try {
                    // Selects the entire field text.
                    ic.setSelection(0,
                            ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                } catch (Exception e) {
                }
            } else if (primaryCode == -4) {
                KeyboardSettings.keyPressed = true;
                if (keyboardBar.getVisibility() == View.GONE) {
                    addWordLayout.setVisibility(View.GONE);
                    keyboardBar.setVisibility(View.VISIBLE);
                }
                int flag = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                String str = "";
                // Action ids 2 to 6 are passed to the editor as editor actions. Any other value,
                // including one carrying the no-enter-action flag, sends ENTER instead.
                switch (flag) {
                    case 2:
                        // With search on, the go action hands the field text to the current search
                        // activity instance and hides the keyboard. Any exception, such as no
                        // instance being set, is swallowed, and then no editor action runs.
                        if (KeyboardSettings.googleSearchEnabled) {
                            try {
                                str = "http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q=" + getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                                ((AnimeSearchGoogleActivity) AnimeSearchGoogleActivity.instance).loadUrl(str);
                                fullScreenFlag = false;
                                requestHideSelf(0);
                                this.keyboardView.closing();
                            } catch (Exception e7) {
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
                        // Only a key-down ENTER event is sent here.
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 66));
                        // After a new line the next letter gets a one-shot capital, unless alt
                        // lock is on.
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
                addWordLayout.setVisibility(View.GONE);
                if (keyboardBar.getVisibility() == View.GONE) {
                    keyboardBar.setVisibility(View.VISIBLE);
                }
                if (this.hasSuggestions) {
                    this.hasSuggestions = false;

                    // Removes the last accepted suggestion text plus one more character; for
                    // example, four characters when deletedSuffix is "ing".
                    getCurrentInputConnection().deleteSurroundingText(this.deletedSuffix.length() + 1, 0);

                    Log.d("tmpString", "tmpstting + " + currentText);

                    if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && currentText.length() > 0) {
                        suggestionList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        // Trims the same suffix length from the tracked text, so "going" with
                        // suffix "ing" becomes "go". It runs only while currentText is not empty.
                        currentText = currentText.substring(0, currentText.length() - this.deletedSuffix.length());

                        this.suggestionAdapter.getFilter().filter(getLastSentence());
                    }

                    if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() == 0 && currentText.length() > 0) {
                        if (this.suggestionAdapter != null) {
                            currentText = "";
                            this.suggestionAdapter.getFilter().filter(currentText);
                        }
                    }

                    candidateList2.setAdapter(new ArrayAdapter(getApplicationContext(),
                            android.R.layout.simple_list_item_1));
                    return;
                }
                KeyboardSettings.keyPressed = true;
                CharSequence selectedText = null;
                try {
                    // This is the whole field text, not the selection. It is used only to tell an
                    // empty field from a non-empty one.
                    selectedText = ic.getExtractedText(new ExtractedTextRequest(), 0).text;
                } catch (Exception e22) {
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
                            // This applies the same surrogate pair rule as the main path below,
                            // for when the extracted text cannot be read.
                            char secondCharacter = getCurrentInputConnection().getTextBeforeCursor(2, 0).charAt(0);
                            if (Character.isHighSurrogate(secondCharacter)) {
                                Log.d("main", "isEmoji");
                                getCurrentInputConnection().deleteSurroundingText(2, 0);
                                return;
                            }
                        }
                        getCurrentInputConnection().deleteSurroundingText(1, 0);
                        return;
                    } catch (Exception lastChar2) {
                    }
                }
                try {
                    // If selectedText is still null after both lookups failed, this throws and the
                    // catch below falls back to a plain delete key event.
                    if (selectedText.toString().length() >= 1) {
                        char lastChar = ic.getTextBeforeCursor(1, 0).charAt(0);
                        // isThemeChanged is cleared by every typed character, so the text before
                        // the cursor is captured into lastText only on the first backspace of a
                        // run.
                        if (!this.isThemeChanged) {
                            this.composing = true;
                            this.lastText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                            this.isThemeChanged = true;
                        }

                        if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && currentText.length() > 0) {
                            suggestionList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            currentText = currentText.substring(0, currentText.length() - 1);
                            this.suggestionAdapter.getFilter().filter(getLastSentence());
                        }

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
                            // With only one char before the cursor, this returns that same char,
                            // which is not a high surrogate here, so a single delete follows.
                            char secondCharacter = ic.getTextBeforeCursor(2, 0).charAt(0);
                            if (Character.isHighSurrogate(secondCharacter)) {
                                Log.d("main", "isEmoji");
                                ic.deleteSurroundingText(2, 0);
                                return;
                            }
                        }

                        ic.deleteSurroundingText(1, 0);

                        int flag = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                        if (flag != 2 && flag != 3 && flag != 4 && flag != 5 && flag != 6
                                && !this.altPressed && !this.symbolMode && KeyboardSettings.autoCapsEnabled) {
                            String text_before_cursor = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                            // This holds the whole field text after the delete, and lastChar is
                            // the character just removed.
                            setShiftOnEmpty(text_before_cursor, lastChar);
                        }
                        return;
                    }
                    // Reached for an empty field; it clears the tracked word and resets the
                    // suggestion filter.
                    currentText = "";
                    this.suggestionAdapter.getFilter().filter(currentText);
                    return;
                } catch (Exception e23) {
                    KeyboardSettings.skipNextKey = false;
                    Log.d("main", "Exception deleting no char " + e23);
                }
                // Fall back to a plain delete key event
                try {
                    sendDownUpKeyEvents(67);
                } catch (Exception e) {
                }
            } else {
                // When sAnimating is set, the first typed key discards the tracked word.
                if (sAnimating) {
                    currentText = "";
                    sAnimating = false;
                }
                char typedChar = (char) primaryCode;
                // A space typed on a number or symbol layout first returns to the letter layout
                // through -2830, then is committed below.
                if (primaryCode == 32 && this.inputStarted) {
                    onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                }
                // Either mode re-enables the commit that suppressCommit would otherwise block.
                if (this.autoCapMode) {
                    KeyboardSettings.suppressCommit = false;
                }

                if (this.secondaryInputMode) {
                    KeyboardSettings.suppressCommit = false;
                }

                this.isThemeChanged = false;

                // Letters typed with capsLocked are committed in upper case and return early, so
                // the period and lowercase rules below never apply to them.
                if (Character.isLetter(typedChar) && capsLocked) {
                    char code = Character.toUpperCase(typedChar);
                    if (!KeyboardSettings.suppressCommit) {
                        ic.commitText(String.valueOf(code), 1);
                        this.keyboardView.popupShown = false;
                        if (!this.capsLock) {
                            // A pending capital is released after 800 ms on layout style 1 without
                            // alt lock, otherwise on the next message loop pass. Setting capsLock
                            // first stops later letters from posting a second release.
                            int autoCapDelay = KeyboardSettings.layoutStyle == 1 && !this.altPressed ? 800 : 0;
                            this.capsLock = true;

                            // Drop the one-shot capital after the first letter
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (KeyboardSettings.autoCapsEnabled) {
                                        if (KeyboardSettings.isShiftMode()) {
                                            AnimeSimpleIME.restoreKeyboardLayout(AnimeSimpleIME.this);
                                            AnimeSimpleIME.capsLocked = false;
                                            KeyboardSettings.shifted = false;

                                            AnimeSimpleIME.getKeyboardView(AnimeSimpleIME.this).setShifted(false);
                                            AnimeSimpleIME.getKeyboardView(AnimeSimpleIME.this).invalidate();
                                        } else {
                                            int[] codes = new int[12];
                                            for (int i = 0; i < 12; i++) {
                                                codes[i] = -1;
                                            }

                                            // Outside shift mode the release goes through the -1
                                            // key, which flips capsLocked from true to false and
                                            // loads the plain layout.
                                            AnimeSimpleIME.this.onKey(-1, codes);
                                        }
                                    }
                                }
                            }, autoCapDelay);
                        }
                    }

                    if (KeyboardSettings.typingAssistEnabled && predictionEnabled) {
                        handleTypedKey(primaryCode, ic);
                    }
                    // The upper-case letter is added to currentText only when it was actually
                    // committed.
                    if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && !KeyboardSettings.suppressCommit) {
                        Log.d("word", "default key: " + currentText + " code: " + code);
                        currentText += code;
                        this.suggestionAdapter.getFilter().filter("" + getLastSentence());
                    }

                    return;
                }

                // Commit letter
                if (!KeyboardSettings.suppressCommit) {
                    ic.commitText(String.valueOf(typedChar), 1);
                    this.keyboardView.popupShown = false;
                    // Without a visible suggestion frame the tracked text is dropped, so it grows
                    // only while suggestions are shown.
                    if (this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE) {
                        currentText += typedChar;
                        this.suggestionAdapter.getFilter().filter("" + getLastSentence());
                    } else {
                        currentText = "";
                    }
                }
                // A period (code 46) gives the next letter a one-shot capital.
                if (primaryCode == 46 && KeyboardSettings.autoCapsEnabled && predictionEnabled) {
                    capsLocked = true;
                    KeyboardSettings.shifted = true;
                    this.capsLock = false;
                    loadKeyboardLayoutWithIcons();
                }
                if (KeyboardSettings.typingAssistEnabled && predictionEnabled) {
                    handleTypedKey(primaryCode, ic);
                }
                // A lowercase letter clears any pending one-shot release state.
                if (primaryCode >= 'a' && primaryCode <= 'z') {
                    this.capsLock = true;
                }
            }
            return;
        }
        // Only the four codes at the top (-6003, -6002, -1763, -1762) reach this point, because
        // every branch of the final else returns. Switching to those number and symbol layouts
        // therefore always clears key icons and capsLocked.
        clearKeyIcons(false);
        this.keyboardView.invalidateAllKeys();
        capsLocked = false;
    }
}
