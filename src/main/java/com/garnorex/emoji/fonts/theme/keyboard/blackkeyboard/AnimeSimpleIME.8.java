package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.keyboard.ui.TemplateAdapter;
import emoji.EmojiPanelController;
import com.google.android.voiceime.VoiceRecognitionTrigger;
import dictionary.BigramDictionary;
import dictionary.DictionaryLoadTask;
import listener.TouchListeners;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, KeyActionListener {

	/**
	 * Static, so this value is shared by all instances and kept across input fields until a field
	 * resets it.
	 */
	public static boolean predictionEnabled = true;
	static FrameLayout suggestionFrame;
	/**
	 * Twelve -1 entries, so defaultKeyCode starts as -1.
	 */
	public static int[] unsetCodes = new int[] { -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, };

	public static boolean capsLocked = false;
	int[] defaultLayouts = new int[] { R.xml.eng_gap_default_querty,
			R.xml.eng_default_querty1, R.xml.eng_default_querty2, };

	private int[] keyResIds = new int[] { 2131099776, 2131099776, 2131099776,
			2131099776, 2131099776, 2131099776, 2131099776, 2131099776,
			2131099776, 2131099776, 2131099776, 2131099776, };

	static boolean autoCapitalize = true;

	private ImeKeyboard currentKeyboard;

	int defaultKeyCode = unsetCodes[0];

	private VoiceRecognitionTrigger voiceTrigger;

	private AnimeMyKeypadKeyboardView keyboardView;
	private RelativeLayout bodyLayout;
	private RelativeLayout candidateHolder;

	TemplateAdapter suggestionAdapter;
	static LinearLayout addWordLayout;
	RelativeLayout emptyView;
	static LinearLayout defaultLayout;
	private RelativeLayout extraPanel;
	private RelativeLayout bottomLayout;
	ImageButton backButton;
	ImageButton searchButton;
	ImageButton closeButton;

	HorizontalListView candidateList2;
	LinearLayout candidateLayout;

	Drawable backgroundDrawable;
	ListView candidateList;
	int extraHeight;

	SharedPreferences prefs;

	int candidateIndex = 0;
	int candidateIndex2 = 0;

	boolean capsLock = false;
	boolean altPressed = false;
	boolean symbolMode = false;

	boolean composing = false;
	boolean stateFlag = false;

	int[] capsOnKeyboardLayouts;
	int[] alternateLayouts;

	String lastText;
	boolean speechEnabled;

	ArrayList<String> suggestions;
	boolean autoShiftOn;
	boolean autoCapMode;
	boolean hasSuggestions;
	String deletedSuffix;

	BigramDictionary bigramModel;
	boolean editorMode = false;

	String currentWord;

	EmojiPanelController emojiController = null;

	static String currentText = "";

	boolean isKeyboardReady;

	@Override
	public void onText(CharSequence text) {
	}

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

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key code 4 is the back key and action 1 is key-up; a released back key closes the search
		// activity when closeOnBack is set.
		if (AnimeSearchGoogleActivity.instance != null
				&& event.getKeyCode() == 4
				&& (event.getAction() != 0 || event.getRepeatCount() != 0)
				&& event.getAction() == 1 && KeyboardSettings.closeOnBack)
			AnimeSearchGoogleActivity.instance.onBackPressed();
		if (ImeHelper.isRegistered()) {
			ImeHelper.stop();
		}

		// Any key release clears lastText.
		lastText = "";
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPress(int primaryCode) {
		{
			// This code is read later by the background task that onRelease starts.
			KeyboardSettings.currentKeyCode = primaryCode;

			// The key preview ends up off in both branches; handleKey runs only when previewOn and
			// autoCapitalize are both set.
			if (KeyboardSettings.previewOn && autoCapitalize) {
				keyboardView.setPreviewEnabled(false);
				keyboardView.handleKey(primaryCode,
						this.getCurrentInputConnection());
			} else {
				keyboardView.setPreviewEnabled(false);
			}

			if (KeyboardSettings.soundOnPress) {
				playKeySound(primaryCode);
			}
			if (KeyboardSettings.fullPanelOnPress) {
				this.showFullPanel();
			}
		}

	}

	@Override
	public void onRelease(int primaryCode) {
		// Prediction runs on release only while isKeyboardReady is false and the view is in mode
		// 1; with predictOn off, nothing happens.
		if (!isKeyboardReady && keyboardView.mode == 1) {
			if (!keyboardView.predictOn) {
				return;
			} else {
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

					WordSuggester suggester;

					@Override
					protected String doInBackground(Void... params) {
						String correctString = "";
						String prevText = "";
						String currentText = "";
						// Only the last two key codes, cast to single chars, are passed to the
						// candidate lookup; the typed word itself comes from
						// KeyboardSettings.currentInput.
						prevText += (char) KeyboardSettings.prevKeyCode;
						currentText += (char) KeyboardSettings.currentKeyCode;

						if (KeyboardSettings.suggestPending) {

							predictionEnabled = true;
							ArrayList<String> list = KeyboardSettings
									.findCandidates(currentText, prevText);

							String[] candidates = new String[list.size()];
							list.toArray(candidates);

							// With no candidates the task returns an empty string, so
							// onPostExecute commits nothing.
							if (candidates.length > 0) {
								suggester = new WordSuggester(candidates);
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
							if (KeyboardSettings.suggestPending) {
								addWordLayout.setVisibility(View.VISIBLE);
								candidateList2.setVisibility(View.VISIBLE);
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

									// A space goes before the word only when the field already
									// holds text, so the first word in an empty field gets no
									// leading space.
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
								hasSuggestions = true;
								deletedSuffix = suggestedWord;
								ArrayList<String> list = suggester
										.getSuggestions();
								for (String st : list) {
									Log.d("word", "st: " + st);

								}
								if (suggester != null) {
									try {
										// Deduplicating through a HashSet drops the candidates'
										// original order; nothing here sorts them again.
										HashSet<String> sugsSet = new HashSet<String>();
										sugsSet.addAll(list);

										// clear array
										list.clear();

										// add field list items back to collection.
										list.addAll(sugsSet);

										if (AnimeSimpleIME
												.getKeyboardView(
														AnimeSimpleIME.this)
												.isPredicting()) {
											for (int i = 0; i < ReplacementTable.keys
													.size(); i++) {
												String key = ReplacementTable.keys
														.get(i);
												// When only the lower-case key is in the list,
												// indexOf(key) returns -1 and the replacement value
												// is inserted at index 0.
												if (list.contains(key)
														|| list.contains(key
																.toLowerCase())) {
													int pos = list
															.indexOf(key);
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
									candidateList2
											.setAdapter(KeyboardSettings
													.createAdapter(
															AnimeSimpleIME.this,
															list,
															candidateIndex2,
															candidateList2
																	.getWidth()));
								}
								// The pending flag is cleared only after the strip is filled; the
								// catch below clears it too, so a failed pass is never repeated.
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
						// An empty adapter blanks the candidate strip while the lookup runs.
						if (KeyboardSettings.suggestPending) {
							addWordLayout.setVisibility(View.VISIBLE);
							candidateList2.setVisibility(View.VISIBLE);
							candidateList2.setAdapter(new ArrayAdapter<String>(
									getApplicationContext(),
									android.R.layout.simple_list_item_1));
						}
						super.onPreExecute();
					}

				};

				// THREAD_POOL_EXECUTOR lets this task run alongside other tasks, while execute()
				// queues it behind them on the serial executor.
				if (KeyboardSettings.useThreadPool) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// These flags are reset for each new field before the input-type switch sets them again.
		isKeyboardReady = false;
		autoShiftOn = false;
		autoCapMode = false;
		if (voiceTrigger != null) {
			voiceTrigger.onStartInputView();
		}

		if (ImeHelper.isSensorAvailable(this)) {
			ImeHelper.start(this);
		}

		if (!pendingCommit) {
			setInputView(onCreateInputView());
			pendingCommit = false;
		}
		// The bottom panel is as tall as the keyboard plus extraHeight, so the emoji panel covers
		// the same area.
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

		if (KeyboardSettings.autoSpaceOn && KeyboardSettings.smartPunctuation) {
			emojiController.setExpanded(true);
		} else
			emojiController.setExpanded(false);

		// The previous controller's view is removed before the new one is added, so only one emoji
		// panel stays in the layout.
		try {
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
						AnimeSimpleIME.refreshLayoutE(AnimeSimpleIME.this);

					}
				});

		backSpaceBtn.setOnTouchListener(backKeyListener);

		// The emoji panel starts hidden each time a field gets focus.
		bottomLayout.setVisibility(View.GONE);

		// get input type

		switch (info.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
			speechEnabled = false;

			currentKeyboard = new ImeKeyboard(this.getApplicationContext(),
					R.xml.numpass_querty, candidateIndex, 0);

			keyboardView.setKeyboard(currentKeyboard);
			autoCapMode = true;
			predictionEnabled = false;
			break;
		case InputType.TYPE_CLASS_PHONE:
			this.autoCapMode = true;

			currentKeyboard = new ImeKeyboard(this.getApplicationContext(),
					R.xml.numpass_querty, candidateIndex, 0);
			keyboardView.setKeyboard(currentKeyboard);
			this.isKeyboardReady = false;
			speechEnabled = false;
			break;

		case InputType.TYPE_CLASS_DATETIME: {
			this.autoCapMode = true;

			currentKeyboard = new ImeKeyboard(this.getApplicationContext(),
					R.xml.numpass_querty, candidateIndex, 0);
			keyboardView.setKeyboard(currentKeyboard);
			this.speechEnabled = false;
		}

			break;
		case InputType.TYPE_CLASS_TEXT:
			speechEnabled = false;
			int variation = info.inputType & InputType.TYPE_MASK_VARIATION;

			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				predictionEnabled = false;
				speechEnabled = false;
			}

			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {

				// Only layout index 0 swaps in a keyboard for email fields, but prediction is
				// turned off for every email field.
				if (KeyboardSettings.layoutIndex == 0) {
					this.isKeyboardReady = true;
					this.autoShiftOn = true;
					currentKeyboard = new ImeKeyboard(
							this.getApplicationContext(),
							KeyboardLayouts.layouts[KeyboardSettings.layoutType],
							candidateIndex, 1);
					keyboardView.setKeyboard(currentKeyboard);
				}

				this.predictionEnabled = false;
			} else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
				predictionEnabled = false;
				this.isKeyboardReady = false;

			} else if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
				this.isKeyboardReady = false;
				this.predictionEnabled = false;

			}

			if ((info.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
				this.predictionEnabled = false;
				this.isKeyboardReady = false;
			}
			if ((info.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				this.predictionEnabled = false;
				this.isKeyboardReady = false;
				this.isFullscreenMode();
			}

			// The microphone key is suppressed by the package-scoped "noMicrophoneKey" private
			// option or by the short "nm" option.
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
		// Masking with IME_FLAG_NO_ENTER_ACTION as well as the action bits means a field that sets
		// that flag never matches the action cases and always falls into the default branch,
		// whatever its action.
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
				// charAt(0) throws when there is no character before the cursor, and that throw is
				// the empty-field test; the catch sends key code -1, which is
				// Keyboard.KEYCODE_SHIFT, after clearing both caps flags.
				getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
				break;
			} catch (Exception e) {
				if (KeyboardSettings.autoRecover && predictionEnabled) {
					capsLock = false;
					AnimeSimpleIME.capsLocked = false;
					this.onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 });
				}
			}
		}

		// A new dictionary is built for every input view and filled asynchronously, so lookups
		// made right after focus may see it partly loaded.
		bigramModel = new BigramDictionary(this.getApplicationContext());
		if (KeyboardSettings.useThreadPool)
			new DictionaryLoadTask(this.getApplicationContext(), bigramModel)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new DictionaryLoadTask(this.getApplicationContext(), bigramModel)
					.execute();
		// In landscape this replaces imeOptions outright, so the field's action bits are dropped,
		// not just extended with the flag.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			info.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;

		AnimeMyKeypadKeyboardView currentView = keyboardView;
		if (currentView != null) {
			currentView.prepare();

			keyboardView.finish();
		}

	}

	@Override
	public void onWindowHidden() {
		try {
			editorMode = false;
			fullPanelShown = false;

			bottomLayout.setVisibility(View.GONE);
			keyboardView.setVisibility(View.VISIBLE);
			keyboardView.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadein));

			// The change flag is consumed here, so a layout change is applied once, on the next
			// hide.
			if (KeyboardSettings.keyboardChanged) {
				KeyboardSettings.keyboardChanged = false;
				selectKeyboard();
				keyboardView.setKeyboard(currentKeyboard);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onWindowShown() {
		try {
			this.emojiController.refresh();
		} catch (Exception e) {
		}

	}

	/**
	 * Looks up suggestions for currentWord off the main thread and rebuilds the candidate strip
	 * when it finishes.
	 */
	class SuggestionLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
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
							if (AnimeSimpleIME.this.suggestions
									.contains(AnimeSimpleIME.this.currentWord
											.toLowerCase())) {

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
								// A word with no exact match is shown first in quotes; for
								// example, currentWord helo puts "helo" in front of the sorted
								// suggestions.
								AnimeSimpleIME.this.suggestions.add(0, "\""
										+ AnimeSimpleIME.this.currentWord + "\"");

								AnimeSimpleIME.this.candidateList2
										.setAdapter(KeyboardSettings
												.createAdapter(
														AnimeSimpleIME.this
																.getApplicationContext(),
														AnimeSimpleIME.this.suggestions,
														AnimeSimpleIME.this.candidateIndex2,
														AnimeSimpleIME.this.candidateList2
																.getWidth()));
							}

						} catch (Exception e) {
							// Setting suggestions to null makes the adapter update below skip,
							// leaving whatever the strip showed last.
							AnimeSimpleIME.this.suggestions = null;
						}

						if (AnimeSimpleIME.this.suggestions != null) {
							AnimeSimpleIME.this.candidateList2.setAdapter(KeyboardSettings.createAdapter(
									AnimeSimpleIME.this.getApplicationContext(),
									AnimeSimpleIME.this.suggestions,
									AnimeSimpleIME.this.candidateIndex2,
									AnimeSimpleIME.this.candidateList2.getWidth()));
						}
					} else {
						// Inside this else branch the list is always empty, so the strip shows the
						// typed word followed by the "Touch to add" entry.
						if (AnimeSimpleIME.this.suggestions.size() <= 0) {
							AnimeSimpleIME.this.suggestions = null;
							AnimeSimpleIME.this.suggestions = new ArrayList<String>();

							AnimeSimpleIME.this.suggestions
									.add(AnimeSimpleIME.this.currentWord);
							AnimeSimpleIME.this.suggestions.add("Touch to add");
							AnimeSimpleIME.this.candidateList2
									.setAdapter(KeyboardSettings
											.createAdapter(
													AnimeSimpleIME.this
															.getApplicationContext(),
													AnimeSimpleIME.this.suggestions,
													AnimeSimpleIME.this.candidateIndex2,
													AnimeSimpleIME.this.candidateList2
															.getWidth()));
						}
					}
				} else {
					// An empty current word leaves one blank entry, which clears the strip without
					// hiding it.
					ArrayList<String> emptyString = new ArrayList<String>();
					emptyString.add("");
					AnimeSimpleIME.this.candidateList2.setAdapter(KeyboardSettings
							.createAdapter(AnimeSimpleIME.this.getApplicationContext(),
									emptyString, AnimeSimpleIME.this.candidateIndex2,
									AnimeSimpleIME.this.candidateList2.getWidth()));
				}
			} catch (Exception e) {
				AnimeSimpleIME.this.currentWord = "";
				AnimeSimpleIME.addWordLayout.setVisibility(View.GONE);
				defaultLayout.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

		/**
		 * The strip is blanked before the lookup starts, so stale suggestions never show during
		 * it.
		 */
		@Override
		protected void onPreExecute() {
			ArrayList<String> emptyString = new ArrayList<String>();
			emptyString.add("");
			AnimeSimpleIME.this.candidateList2.setAdapter(KeyboardSettings
					.createAdapter(AnimeSimpleIME.this.getApplicationContext(), emptyString,
							AnimeSimpleIME.this.candidateIndex2, AnimeSimpleIME.this.candidateList2
									.getWidth()));
			super.onPreExecute();
		}

	}

	/**
	 * Orders shorter strings first and breaks ties with String.compareTo; for example, cat, a, bb,
	 * ab sorts to a, ab, bb, cat.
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

	boolean pendingCommit, fullPanelShown;

	/**
	 * layoutType picks the layout array and layoutIndex the entry in it; a layoutType outside 0 to
	 * 4 keeps the current keyboard.
	 */
	public void reloadKeyboard() {
		this.capsLocked = false;
		// A ready keyboard always uses altLayouts, whatever the layoutIndex.
		if (this.isKeyboardReady) {
			currentKeyboard = new ImeKeyboard(this,
					KeyboardLayouts.altLayouts[KeyboardSettings.layoutType],
					candidateIndex, 0);

			keyboardView.setKeyboard(currentKeyboard);

		} else {
			if (KeyboardSettings.layoutType == 0) {
				currentKeyboard = new ImeKeyboard(this,
						capsOnKeyboardLayouts[KeyboardSettings.layoutIndex],
						candidateIndex, 0);
				keyboardView.setKeyboard(currentKeyboard);

			} else if (KeyboardSettings.layoutType == 1) {
				currentKeyboard = new ImeKeyboard(this,
						alternateLayouts[KeyboardSettings.layoutIndex],
						candidateIndex, 0);

				keyboardView.setKeyboard(currentKeyboard);

			} else if (KeyboardSettings.layoutType == 2) {
				currentKeyboard = new ImeKeyboard(this,
						symbolLayouts[KeyboardSettings.layoutIndex],
						candidateIndex, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (KeyboardSettings.layoutType == 3) {
				currentKeyboard = new ImeKeyboard(this,
						numberLayouts[KeyboardSettings.layoutIndex],
						candidateIndex, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (KeyboardSettings.layoutType == 4) {
				currentKeyboard = new ImeKeyboard(this,
						phoneLayouts[KeyboardSettings.layoutIndex],
						candidateIndex, 0);
				keyboardView.setKeyboard(currentKeyboard);
			}
		}

		List<Keyboard.Key> keylist = this.currentKeyboard.getKeys();

		// special keys are drawn without their icons
		for (Keyboard.Key key : keylist) {

			// Only the primary code of each key is checked.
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

			// Beyond the codes above, only delete (-5) and done (-4) lose their icons; all other
			// keys are left unchanged.
			if (keycode != -5 && keycode != -4)
				continue;
			key.icon = null;

		}

		// Keys were changed in place, so the view must redraw them all.
		keyboardView.invalidateAllKeys();

	}
}
