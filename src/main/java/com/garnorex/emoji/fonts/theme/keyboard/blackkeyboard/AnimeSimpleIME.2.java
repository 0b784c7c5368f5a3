package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.keyboard.ui.TemplateAdapter;
import java.util.ArrayList;

/**
 * Silences lint's API-level checks for the whole class, so newer calls such as executeOnExecutor
 * raise no warning.
 */
@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, KeyActionListener{

    /**
     * Static handle on the most recently constructed service, set in the constructor. It is read
     * when refreshing currentText.
     */
    public static InputMethodService activeService;
    private AnimeMyKeypadKeyboardView keyboardView;
    int candidateIndex = 0;
    int candidateIndex2 = 0;
    boolean composing = false;
    boolean editorMode = false;
    static boolean autoCapitalize = true;
    boolean isKeyRepeat = false;

    public static boolean predictionEnabled = true;

    /**
     * Being static, the value is shared by every instance and outlives any one of them.
     */
    static String currentText ="";
    /**
     * All twelve entries hold one value, so every position yields the same id.
     */
    private int[] iconIdsA = new int[]{
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769,
            2131099769
    };
    /**
     * All twelve entries hold one value, so every position yields the same id.
     */
    private int[] iconIdsB = new int[]{
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776,
            2131099776};

    private RelativeLayout candidateHolder;

    LinearLayout candidateLayout;

    boolean isThemeChanged = false;
    String currentWord = "";
    ArrayList<String> suggestions = null;
    static FrameLayout suggestionFrame;
    ListView suggestionList;
    RelativeLayout emptyView;
    HorizontalListView candidateList2;
    TemplateAdapter suggestionAdapter;

    static LinearLayout defaultLayout;
    static LinearLayout addWordLayout;
    private long lastTapTime = -1;
    private ImeKeyboard currentKeyboard;
    int extraHeight = 6;
    boolean fullPanelShown = false;
    RelativeLayout popupContainer;
    boolean pendingCommit;
    boolean hasSuggestions;
    String deletedSuffix;
    NinePatchDrawable arrow1Patch;

    /**
     * Each click closes the popup, then alternates on fullPanelShown. One click opens the full
     * panel; the next fades the candidate layout out and brings the keyboard view back.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editorMode = false;
            setSuppressRefresh(false);
            KeyboardSettings.popupClosed = true;
            suggestionFrame.setVisibility(View.GONE);
            if (popupContainer.getVisibility() == View.VISIBLE) {
                popupContainer.setVisibility(View.GONE);
            }
            // Children are removed even when the container was already hidden, so the next popup
            // starts empty.
            popupContainer.removeAllViews();

            if (!fullPanelShown) {
                fullScreenFlag = true;
                autoCapitalize = true;
                openFullPanel(AnimeSimpleIME.this);
                fullPanelShown = true;
            } else {
                // A pending keyboard change is applied only on the closing branch. The flag is
                // cleared at the end of every click either way.
                if (KeyboardSettings.keyboardChanged) {
                    reloadKeyboard(AnimeSimpleIME.this);
                    getKeyboardView(AnimeSimpleIME.this).setKeyboard(getCurrentKeyboard(AnimeSimpleIME.this));
                    getKeyboardView(AnimeSimpleIME.this).setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }

                fullPanelShown = false;
                Animation fadeoutPopup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout_popup);
                fadeoutPopup.setAnimationListener(new Animation.AnimationListener() {
                    // Views are cleared only after the fade ends, so the layout stays drawn while
                    // it fades out.
                    public void onAnimationEnd(Animation animation) {
                        getCandidateLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
                        getCandidateLayout(AnimeSimpleIME.this).removeAllViews();
                        candidateLayout.setVisibility(View.GONE);
                    }
                    public void onAnimationRepeat(Animation animation) {
                    }
                    public void onAnimationStart(Animation animation) {
                    }
                });
                getCandidateLayout(AnimeSimpleIME.this).startAnimation(fadeoutPopup);

                setShiftState(AnimeSimpleIME.this, false);
                // fullScreenFlag is set on the opening branch. While it stays set, the keyboard
                // reappears here without the fade-in.
                if (!fullScreenFlag) {
                    getKeyboardView(AnimeSimpleIME.this).setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }
                getKeyboardView(AnimeSimpleIME.this).setVisibility(View.VISIBLE);
                getBottomLayout(AnimeSimpleIME.this).setVisibility(View.GONE);
            }
            KeyboardSettings.keyboardChanged = false;
        }
    };
    /**
     * All six layout arrays hold 52 entries, starting with three English layouts. Positions are
     * kept in step across them, so inserting or removing an entry in one array alone shifts every
     * later pairing.
     */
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
     * Keeps the same 52-entry order as the caps, capson and three-key arrays; edit all of them
     * together.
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

    String lastText ="";

    boolean fullScreenFlag;

    // Commits the tapped suggestion, or adds the current word to the user's word list.
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                hasSuggestions = false;
                // Re-reads the setting on every tap, overwriting the static copy.
                predictionEnabled = KeyboardSettings.predictionEnabled;
                composing = false;

                String item = (String) parent.getItemAtPosition(position);
                // With no typed word, the tap changes only the flags set above.
                if (!currentWord.equals("")) {
                    lastText = currentWord;
                    // Tapping the "Touch to add" row or a quoted entry stores the typed word
                    // instead of inserting a suggestion.
                    if (item.equals("Touch to add") || (item.startsWith("\"") && item.endsWith("\"") )) {
                        // Words are stored lower-cased, so "Hello" and "hello" count as one entry.
                        if (!KeyboardSettings.userWords.contains(currentWord.toLowerCase()))
                            try {
                                // suggestions starts null. The catch keeps a failed add from
                                // stopping the userWords update below.
                                suggestions.add(currentWord.toLowerCase());
                            } catch (Exception e) {
                            }

                        // Runs whether or not the check above found the word.
                        KeyboardSettings.userWords.add(currentWord.toLowerCase());
                        Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();
                        currentWord = "";
                        addWordLayout.setVisibility(View.GONE);
                    } else {

                        // While the add row is listed, tapping any other entry also stores the
                        // typed word instead of inserting the tapped one. If suggestions is still
                        // null, this throws into the outer catch.
                        if (suggestions.contains("Touch to add")) {
                            if (!KeyboardSettings.userWords.contains(currentWord.toLowerCase()))
                                KeyboardSettings.userWords.add(currentWord.toLowerCase());

                            Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();
                            currentWord = "";
                            addWordLayout.setVisibility(View.GONE);
                        } else {

                            getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString().trim();

                            if (!isKeyRepeat) {

                                // Integer.MAX_VALUE asks for all text before the cursor; the
                                // editor may return less.
                                CharSequence textBefore = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                // Holds the whole text before the cursor as it was before this
                                // tap, not only the replaced word.
                                deletedSuffix = textBefore + "";

                                String wordToReplace = (textBefore + "").trim();
                                String textToCommit = "";

                                if (wordToReplace.contains(" ")) {
                                    getCurrentInputConnection().deleteSurroundingText(wordToReplace.substring(wordToReplace.lastIndexOf(" "), wordToReplace.length()).length(), 1);
                                    textToCommit = " "+item;
                                } else {
                                    // With no space, the whole trimmed text before the cursor is
                                    // treated as the word. "hel" deletes 3 characters before the
                                    // cursor and 1 after it.
                                    getCurrentInputConnection().deleteSurroundingText(wordToReplace.length(), 1);
                                    // The first letter is upper-cased and a space is appended, so
                                    // "hello" is committed as "Hello ". An empty item throws in
                                    // substring, which the outer catch handles.
                                    textToCommit = item.substring(0,1).toUpperCase()+item.substring(1,item.length())+" ";
                                }
                                getCurrentInputConnection().commitText(textToCommit, 1);
                                // Once set, later taps take the branch below, which only appends
                                // the item and deletes nothing.
                                isKeyRepeat = true;
                            } else {
                                CharSequence textBefore = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                deletedSuffix = textBefore + "";

                                String wordToReplace = (textBefore + "").trim();
                                String textToCommit = "";

                                // This uses the same space test as above, but nothing is removed,
                                // so the item lands after whatever already precedes the cursor.
                                if (wordToReplace.contains(" ")) {
                                    textToCommit = " " + item;
                                } else {
                                    textToCommit = item;
                                }
                                getCurrentInputConnection().commitText(textToCommit, 1);

                            }
                            currentWord = "";

                            // displayWords and baseWords are read as parallel lists, so a shown
                            // form is swapped for its base form. lastIndexOf means the last
                            // duplicate wins.
                            if (WordForms.displayWords.contains(item.trim())) {
                                int index1 = WordForms.displayWords.lastIndexOf(item.trim());
                                item = WordForms.baseWords.get(index1);
                            }
                            // The committed word, in its base form, becomes currentWord in place
                            // of the typed one.
                            currentWord = item.trim();

                            if (suggestionAdapter != null)
                                if (suggestionFrame.getVisibility() == View.VISIBLE) {

                                    if (currentText.length() > 0) {
                                        suggestionList.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        // currentText is replaced only when it no longer contains
                                        // the editor's text. A null connection or extracted text
                                        // throws into the outer catch.
                                        if(!currentText.contains((String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text)){
                                            currentText = (String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
                                        }

                                        // Filters on the last sentence rather than on the whole
                                        // text.
                                        suggestionAdapter.getFilter().filter(getLastSentenceOf(AnimeSimpleIME.this));
                                    }
                                }

                            // execute() queues the task on the shared serial executor behind other
                            // AsyncTasks. THREAD_POOL_EXECUTOR lets the save run alongside them.
                            if (KeyboardSettings.useThreadPool) {
                                new SaveWordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // Returning here skips showing defaultLayout, which only the
                                // add-word paths reach.
                                return;
                            }
                            new SaveWordTask().execute();
                            return;
                        }
                    }
                    defaultLayout.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                // The catch wraps every step above, so a failure part-way leaves earlier
                // deletions, commits and flag changes in place.
                Log.d("ExtractedText:","NullPointerException Error");
            }
        }
    };
    Dialog dialog = null;
    boolean dialogShown = false;


    /**
     * Publishes this instance through activeService as soon as it is created, before onCreate
     * runs.
     */
    public AnimeSimpleIME() {
        new ArrayList<>();
        activeService = this;
    }
}
