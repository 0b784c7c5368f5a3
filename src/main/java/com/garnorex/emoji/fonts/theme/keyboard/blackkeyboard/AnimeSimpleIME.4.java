package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;

import app.keyboard.ui.KeypadLanguageAdapter;
import app.keyboard.ui.TemplateAdapter;
import task.DictionaryLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Input method service that acts as its own key listener. Several static fields (activeService,
 * capsLocked, currentText and the static layouts) are shared by every instance, and the static
 * helpers below read them.
 */
@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, KeyActionListener {

	private ImeKeyboard currentKeyboard;

	private AnimeMyKeypadKeyboardView keyboardView;
	/**
	 * Static, so it is shared by all instances and by static code such as commitSuggestion. It is
	 * kept alongside the instance flag capsLock, and the two are set together below.
	 */
	public static boolean capsLocked;
	boolean fullPanelShown = false;
	private RelativeLayout candidateHolder;

	private RelativeLayout bottomLayout;
	private RelativeLayout extraPanel;


	private RelativeLayout bodyLayout;
	ListView languageList;
	static boolean autoCapitalize = true;
	private AudioManager audioManager;
	private Map<Keyboard.Key, View> keyViewMap;
	
	ArrayList<String> suggestions;
	private Map<String, Integer> wordMap;
	boolean composing = false;
	boolean autoComplete = false;
	public boolean inputStarted = false;
	HorizontalListView candidateList2;
	int candidateIndex = 0;
	int candidateIndex2 = 0;
	TemplateAdapter suggestionAdapter;
	ListView suggestionList;
	View inputView;
	boolean capsLock = false;
	boolean altPressed = false;
	boolean symbolMode = false;
	boolean speechEnabled;
	private static boolean sAnimating;

	 LinearLayout candidateLayout;
	 static LinearLayout defaultLayout;
	 static FrameLayout suggestionFrame;
	 boolean editorMode = false;
	/**
	 * Cached editor text. getLastSentence works on this value, not on the live field.
	 */
	static String currentText = "";

	int[] alphaLayouts;
	int[] layoutSetG;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	static LinearLayout addWordLayout;
	AdapterView.OnItemClickListener candidatePickListener;
	boolean fullScreenFlag;
	int[] capsThreeKeyLayouts;
	int[] capsKeyboardLayouts;
	Drawable backgroundDrawable;
	Drawable capsDrawable;
	Drawable altDrawable;
	Drawable capsIcon;
	boolean isKeyboardReady;
	boolean autoShiftOn;

	public static InputMethodService activeService;
	private VoiceRecognitionTrigger voiceTrigger;

	Drawable keyBgB;
	Drawable keyBgD;
	Drawable keyBgE;

	// Default/alternate layout arrays
	int[] defaultLayouts = {
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_gap_default_querty,
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty1,
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty2
	};
	/**
	 * All three sets share entries 1 and 2. Only entry 0 differs, so for layoutIndex 2 to 4
	 * KeyboardSettings.languageIndex must be 0, 1 or 2.
	 */
	int[] layoutSetB = {
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_right_default_querty,
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty1,
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty2
	};
	int[] layoutSetC = {
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_left_default_querty,
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty1,
		com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty2
	};

	// Resource id arrays
	private int[] iconIdsA = { 2131099769, 2131099769, 2131099769, 2131099769,
		2131099769, 2131099769, 2131099769, 2131099769,
		2131099769, 2131099769, 2131099769, 2131099769 };
	private int[] emojiResIds = { 2131099787, 2131099787, 2131099787,
		2131099787, 2131099787, 2131099787, 2131099787,
		2131099787, 2131099787, 2131099787, 2131099787,
		2131099787 };
	private int[] frameResIds = { 2131099776, 2131099776, 2131099776, 2131099776,
		2131099776, 2131099776, 2131099776, 2131099776,
		2131099776, 2131099776, 2131099776, 2131099776 };
	private int[] artResIds = { 2131099782, 2131099782, 2131099782,
		2131099782, 2131099782, 2131099782, 2131099782,
		2131099782, 2131099782, 2131099782, 2131099782,
		2131099782 };
	private int[] closeResIds = { 2131099784, 2131099784, 2131099784,
		2131099784, 2131099784, 2131099784, 2131099784,
		2131099784, 2131099784, 2131099784, 2131099784,
		2131099784 };
	private int[] alternateIconIds = { 2131100906, 2131100907, 2131100908,
		2131100909, 2131100910, 2131100911,
		2131100912, 2131100913, 2131100914,
		2131100915, 2131100916, 2131100917 };
	private int[] keyHintIds = { 2131100998, 2131100999, 2131101000,
		2131101001, 2131101002, 2131101003,
		2131101004, 2131101005, 2131101006,
		2131101007, 2131101008, 2131101009 };

	int extraHeight;

	/**
	 * Binds the keypad language list and syncs the shift state with the text before the cursor.
	 */
	private void setupLanguageList(View paramView) {
		symbolMode = false;

		languageList = (ListView) paramView.findViewById(R.id.keyboardlang);
		final KeypadLanguageAdapter adapter = KeyboardSettings.languageAdapter;

		if (adapter != null) {
			languageList.setAdapter(adapter);
		}

		// An empty field, or a missing input connection, makes getTextBeforeCursor or charAt(0)
		// throw. The catch below treats that as the start of input and loads the shifted layout,
		// unless alt is held.
		try {
			if (altPressed) {
				capsLocked = true;
				capsLock = true;
			} else {
				final String currentInput = getCurrentInputConnection()
						.getTextBeforeCursor(1, 0).charAt(0) + "";
				// The caps flags are cleared first and then the shift code (-1) is sent through
				// onKey. This only happens when the character before the cursor is an uppercase
				// letter and auto caps is on.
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
			String dictFileName = KeyboardSettings.dictionaryName;
			int parenIndex;
			// The name is cut at the first "(" if there is one, otherwise at the first ".". For
			// example, "english(US)" and "english.dic" both become "english", giving
			// dictionaryRoot + "/dictionaries/english.txt". "en.v2(US)" becomes "en.v2", because
			// "(" is checked first.
			if (dictFileName.contains("(")) {
				parenIndex = dictFileName.indexOf("(", 0);
				dictFileName = dictFileName.substring(0, parenIndex);
			} else if (dictFileName.indexOf(".", 0) >= 0) {
				parenIndex = dictFileName.indexOf(".", 0);
				dictFileName = dictFileName.substring(0, parenIndex);
			}
			File dictFile = new File(KeyboardSettings.dictionaryRoot + "/dictionaries/"
					+ dictFileName + ".txt");
			Log.d("main", "file exist? " + dictFile.exists() + "  FilePAth: "
					+ dictFile.getAbsolutePath());
			// If the file is missing, no dictionary is loaded and nothing is reported. Any
			// exception, for example a null name, is swallowed.
			if (dictFile.exists()) {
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
		// Static method. It needs activeService, defaultLayout, addWordLayout and suggestionFrame
		// to be set. If any step throws, the whole rest is skipped, but the steps already done
		// stay done.
		try {
			if (defaultLayout.getVisibility() == View.GONE) {
				addWordLayout.setVisibility(View.GONE);
				defaultLayout.setVisibility(View.VISIBLE);
			}
			sAnimating = false;
			autoCapitalize = true;
			// Removes the partly typed word before the cursor. That word is
			// KeyboardSettings.composingWord.length() characters long, so that string must match
			// what was actually typed.
			activeService.getCurrentInputConnection().deleteSurroundingText(
					KeyboardSettings.composingWord.length(), 0);
			KeyboardSettings.composingWord = "";
			// The length check is measured after the deletion. If any text remains before the
			// cursor, the first letter is upper-cased ("hello" becomes "Hello"). An empty word
			// then throws in substring and the commit is skipped.
			String text = activeService.getCurrentInputConnection()
					.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().length() > 0
					? word.substring(0, 1).toUpperCase() + word.substring(1, word.length())
					: word;
			// Every picked suggestion is followed by one space.
			activeService.getCurrentInputConnection().commitText(text + " ", 0);
			// currentText is replaced only when it does not already contain the field's full text.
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
			// These are AudioManager sound effects. 5 is the standard key press, 7 is delete
			// (Keyboard.KEYCODE_DELETE, -5), 8 is return (KEYCODE_DONE, -4) and 6 is the space bar
			// (code 32).
			int soundId = 5;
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
			// A volume of exactly 0 plays nothing, even with sound enabled.
			if (volume != 0.0) {
				audioManager.playSoundEffect(soundId, volume);
			}
		}
	}

	/**
	 * Displays the suggestions list filled from the stored template items.
	 */
	private void showSuggestions() {
		try {
			// Refreshes the cached text before the panel is shown. It needs activeService to have
			// a current input connection, and any failure skips the rest.
			currentText = (String) activeService.getCurrentInputConnection()
					.getExtractedText(new ExtractedTextRequest(), 0).text;
			suggestionFrame.setVisibility(0);
			selectKeyboard();
			this.keyboardView.setKeyboard(currentKeyboard);
			suggestionList = (ListView) this.inputView
					.findViewById(R.id.list_view);
			// The adapter gets its own ArrayList built from templateItems.
			suggestionAdapter = new TemplateAdapter(getApplicationContext(),
					new ArrayList<String>(KeyboardSettings.templateItems));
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
		candidateList2 = (HorizontalListView) this.inputView
				.findViewById(R.id.horizontalListView1);
		// 0 is View.VISIBLE.
		candidateList2.setVisibility(0);
		Drawable divider = this.getResources().getDrawable(R.drawable.divider);
		if (KeyboardSettings.showDivider) {
			candidateList2.setDivider(divider);
		}
		// The width is set even when no divider drawable was applied.
		candidateList2.setDividerWidth(2);
		candidateList2.setOnItemClickListener(candidatePickListener);
	}

	/**
	 * Shows the language panel in place of the keyboard view.
	 */
	private void showKeyboardView() {
		updateSetLayoutButton();
		setupLanguageList(this.inputView);
		// The language list is always bound. The keyboard is only swapped for the panel when
		// languagePanelMode is 0.
		if (this.extraPanel.getVisibility() == View.VISIBLE) {
			this.extraPanel.setVisibility(View.GONE);
		}
		if (KeyboardSettings.languagePanelMode == 0) {
			candidateLayout.setVisibility(View.VISIBLE);
			// The panel takes the keyboard's current height plus extraHeight. It is read here,
			// before the keyboard view is set to GONE a few lines below.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView
							.getHeight() + extraHeight);
			candidateLayout.setLayoutParams(params);
			candidateLayout.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadein));
			keyboardView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			capsLocked = false;
		}
	}

	/** Returns private field 'wordMap' from an AnimeSimpleIME instance. */
	static Map getWordMap(AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.wordMap;
	}

	/**
	 * Extracts the last sentence fragment from the currently composed text.
	 */
	private String getLastSentence() {
		// The text after whichever '.' or '?' comes last, trimmed. For example, "Hi. How are you?
		// Fine" gives "Fine", and "Done." gives "". Without either mark the whole trimmed text is
		// returned. No other punctuation splits the text.
		String lastFragment = currentText.trim();
		if (currentText.contains(".") || currentText.contains("?")) {
			String temp = currentText;
			int dotIndex = temp.lastIndexOf(".", temp.length() - 1);
			temp = currentText;
			int questionIndex = temp.lastIndexOf("?", temp.length() - 1);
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
	static RelativeLayout getBottomLayout(AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.bottomLayout;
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
	static ImeKeyboard getCurrentKeyboard(AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.currentKeyboard;
	}

	/** Returns private field 'keyboardView' from an AnimeSimpleIME instance. */
	static AnimeMyKeypadKeyboardView getKeyboardView(
			AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.keyboardView;
	}

	/** Returns private field 'voiceTrigger' from an AnimeSimpleIME instance. */
	static VoiceRecognitionTrigger getVoiceTrigger(
			AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.voiceTrigger;
	}

	/** Returns private field 'candidateHolder' from an AnimeSimpleIME instance. */
	static RelativeLayout getCandidateLayout(
			AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.candidateHolder;
	}

	/** Returns private field 'extraPanel' from an AnimeSimpleIME instance. */
	static RelativeLayout getRightLayout(AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.extraPanel;
	}

	/** Sets the private field 'wordMap' on an AnimeSimpleIME instance. */
	static void setWordMap(AnimeSimpleIME paramSoftKeypadIME, Map paramMap) {
		paramSoftKeypadIME.wordMap = paramMap;
	}

	/** Sets the private field 'currentKeyboard' on an AnimeSimpleIME instance. */
	static void setCurrentKeyboard(AnimeSimpleIME paramSoftKeypadIME,
			ImeKeyboard paramSoftKeyboard) {
		paramSoftKeypadIME.currentKeyboard = paramSoftKeyboard;
	}

	/** Triggers loadKeyboardLayout() on an AnimeSimpleIME instance. */
	static void refreshLayoutA(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.loadKeyboardLayout();
	}

	/** Triggers selectKeyboard() on an AnimeSimpleIME instance. */
	static void refreshLayoutB(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.selectKeyboard();
	}

	/** Triggers showGridPopup() on an AnimeSimpleIME instance. */
	static void refreshLayoutC(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.showGridPopup();
	}

	/** Triggers showMenuPopup() on an AnimeSimpleIME instance. */
	static void refreshLayoutD(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.showMenuPopup();
	}

	/** Calls clearKeyIcons(flag) on an AnimeSimpleIME instance. */
	static void setShiftState(AnimeSimpleIME paramSoftKeypadIME, boolean flag) {
		paramSoftKeypadIME.clearKeyIcons(flag);
	}

	/** Triggers deleteLastCharacter() on an AnimeSimpleIME instance. */
	static void refreshLayoutE(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.deleteLastCharacter();
	}

	/** Returns the current language tag string from an AnimeSimpleIME instance. */
	static String getCurrentWord(AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.getLanguageTag();
	}

	/** Triggers showSuggestions() on an AnimeSimpleIME instance. */
	static void updateSuggestions(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.showSuggestions();
	}

	/** Triggers showKeyboardView() on an AnimeSimpleIME instance. */
	static void showKeyboardFromIme(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.showKeyboardView();
	}

	/** Returns the last typed sentence fragment from an AnimeSimpleIME instance. */
	static String getLastSentenceOf(AnimeSimpleIME paramSoftKeypadIME) {
		return paramSoftKeypadIME.getLastSentence();
	}

	/** Calls checkVoiceInstalled() on an AnimeSimpleIME instance. */
	static void checkVoiceState(AnimeSimpleIME paramSoftKeypadIME) {
		paramSoftKeypadIME.checkVoiceInstalled();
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
		// isKeyboardReady wins over the per-style sets. In that case the layout comes from
		// ResourceIds.iconIds by layoutIndex. Otherwise layoutIndex 0 to 4 picks a set indexed by
		// languageIndex. Any other layoutIndex keeps the previous keyboard.
		if (isKeyboardReady) {
			currentKeyboard = new ImeKeyboard(
					this,
					ResourceIds.iconIds[KeyboardSettings.layoutIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 0) {
			currentKeyboard = new ImeKeyboard(this,
					alphaLayouts[KeyboardSettings.languageIndex], candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 1) {
			currentKeyboard = new ImeKeyboard(this, layoutSetG[KeyboardSettings.languageIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 2) {
			currentKeyboard = new ImeKeyboard(this,
					defaultLayouts[KeyboardSettings.languageIndex], candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 3) {
			currentKeyboard = new ImeKeyboard(this, layoutSetB[KeyboardSettings.languageIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 4) {
			currentKeyboard = new ImeKeyboard(this, layoutSetC[KeyboardSettings.languageIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		}
		// Runs whichever branch was taken, including when no new keyboard was built.
		clearKeyIcons(false);
		this.keyboardView.invalidateAllKeys();
	}

	/**
	 * Rebuilds the active keyboard XML layout from the shifted layout sets and clears special key icons.
	 */
	@SuppressWarnings("deprecation")
	private void loadKeyboardLayoutWithIcons() {
		// Same choice as loadKeyboardLayout but using the shifted sets, with ResourceIds.colorIds
		// when isKeyboardReady is set.
		if (isKeyboardReady) {
			currentKeyboard = new ImeKeyboard(
					this,
					ResourceIds.colorIds[KeyboardSettings.layoutIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 0) {
			currentKeyboard = new ImeKeyboard(this,
					capsKeyboardLayouts[KeyboardSettings.languageIndex], candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 1) {
			currentKeyboard = new ImeKeyboard(this,
					capsThreeKeyLayouts[KeyboardSettings.languageIndex], candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 2) {
			currentKeyboard = new ImeKeyboard(this, capsDefaultLayouts[KeyboardSettings.languageIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 3) {
			currentKeyboard = new ImeKeyboard(this, capsLayoutSetB[KeyboardSettings.languageIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		} else if (KeyboardSettings.layoutIndex == 4) {
			currentKeyboard = new ImeKeyboard(this, capsLayoutSetC[KeyboardSettings.languageIndex],
					candidateIndex, 0);
			this.keyboardView.setKeyboard(currentKeyboard);
		}

		// Every key needs at least one code. Keys with these codes are drawn from their label, not
		// their icon: -1 (Keyboard.KEYCODE_SHIFT), 32 (space), -5 (delete), -4 (done), and the two
		// other listed codes.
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
		// altPressed is cleared here, so the check below depends only on autoCapsEnabled.
		altPressed = false;
		this.candidateLayout.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		// Layout 0 is set without sending -2830 first, unlike layouts 1 to 4.
		KeyboardSettings.layoutIndex = 0;
		if (altPressed == false) {
			if (KeyboardSettings.autoCapsEnabled) {
				capsLock = false;
				capsLocked = false;
				onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1 });
			}
		}
		// commit() writes synchronously, so the chosen index is stored before the animation
		// starts.
		prefsEditor.putInt("flg_lang_change", 0);
		prefsEditor.commit();
		this.keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));
	}

	/** Switches the keyboard to language layout index 1. */
	public void switchToLayout1() {
		fullPanelShown = false;
		altPressed = false;
		// Sent before the views and layoutIndex change, while the previous index is still in
		// place.
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.candidateLayout.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		// Set before the shift code is sent, so onKey sees the new index.
		KeyboardSettings.layoutIndex = 1;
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
		fullPanelShown = false;
		altPressed = false;
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.candidateLayout.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutIndex = 2;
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
		fullPanelShown = false;
		altPressed = false;
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.candidateLayout.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutIndex = 3;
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
		fullPanelShown = false;
		altPressed = false;
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		this.candidateLayout.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutIndex = 4;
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
		keyboardView.resetState();
		altPressed = false;
		// isKeyboardReady becomes true only when languageIndex is 0 and autoShiftOn is set. It
		// becomes false for any other language. If the language is 0 and auto shift is off, it
		// keeps its previous value.
		if (KeyboardSettings.languageIndex == 0) {
			if (KeyboardSettings.languageIndex == 0) {
				if (autoShiftOn) {
					isKeyboardReady = true;
				}
			}
		} else {
			isKeyboardReady = false;
		}
		this.candidateLayout.setVisibility(View.GONE);
		this.keyboardView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		KeyboardSettings.layoutIndex = 0;
		// The -2830 code is sent after layoutIndex is reset to 0.
		onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 });
		// In both branches the caps flags are cleared and shift is sent, so the reset ends in the
		// same caps state whether or not auto caps is on.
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
		// Any of these may still be null if the views were never built. The exception is swallowed
		// so the reset itself completes.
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
		// An index outside 0 to 4 returns early, leaving the panel and its child views untouched.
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
		// Runs only after a valid switch, once the fade-out animation has been set.
		extraPanel.removeAllViews();
	}

	/** Shows or hides the language-switch button based on the active language. */
	public void updateSetLayoutButton() {
		// For these language indices the second-layout button is hidden. For any other language it
		// is made visible again if it was hidden. A button that is already visible is left alone.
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
}
