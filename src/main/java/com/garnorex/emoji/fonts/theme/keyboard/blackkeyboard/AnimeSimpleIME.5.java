package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;

import app.keyboard.ui.TemplateAdapter;

@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService
	implements KeyboardView.OnKeyboardActionListener,ShakeListener
{

	static LinearLayout defaultLayout,addWordLayout;
	static FrameLayout suggestionFrame;

	boolean isKeyRepeat = false;

	boolean viewFlag;
	private VoiceRecognitionTrigger voiceTrigger;
	ListView listView;
	TemplateAdapter suggestionAdapter;
	ListView suggestionList;
	RelativeLayout emptyView;
	NinePatchDrawable ninePatchDrawable;
	boolean composing = false;
	boolean modeFlag = false;
	private int[] defaultResIds = {2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776, 2131099776,
			2131099776, 2131099776, 2131099776, 2131099776};
	private int[] themeResIds = {2131100894, 2131100895, 2131100896, 2131100897, 2131100898, 2131100899, 2131100900, 2131100901,
			2131100902, 2131100903, 2131100904, 2131100905};
	int currentCode = AnimeSimpleIME.unsetCodes[0];
	boolean isThemeChanged;
	String lastText;

	// Replaces the text in the field with the last stored text
	@Override  
	public void onShake(float arg0) {
		// Runs only when a stored text exists; success clears lastText, so a second shake does
		// nothing until a new text is stored.
		if(!lastText.equals("")){
			try{
				ExtractedTextRequest etr = new ExtractedTextRequest();
				ExtractedText et = getCurrentInputConnection().getExtractedText(etr, 0);


				CharSequence editText = et.text;
				CharSequence beftext = "";
				// The text before the cursor is read only when the field holds a space; otherwise
				// beftext stays empty and lastText is committed alone.
				if(editText.toString().contains(" ")){
					beftext = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
				}
				// Removes as many characters before the cursor as the whole field holds, which
				// empties the field when the cursor is at its end.
				getCurrentInputConnection().deleteSurroundingText(editText.toString().length(), 0);

				String out = lastText;
				// Outside composing, text up to the last space is kept and lastText replaces the
				// final word: "hello wor" with lastText "world" gives "hello world".
				if(!composing){
					if(beftext.toString().contains(" ")){
						int index = beftext.toString().lastIndexOf(" ");
						out = beftext.toString().substring(0,index)+" "+lastText;
					}
				}
				getCurrentInputConnection().commitText(out,0);
				composing = false;
				lastText = "";
				isThemeChanged = false;
			}catch(Exception e){
			}
		}
	}

	@Override
	public void onSensorValues(float arg0, float arg1, float arg2) {

	}
	public void updateCurrentWord(int primaryCode, InputConnection inputConnection) {
		// Cleared before the null check, so a null return leaves currentWord empty.
		currentWord = "";


		CharSequence currentLine = inputConnection.getTextBeforeCursor(Integer.MAX_VALUE, 0);

		if (currentLine == null) 
		{
			return;
		}
		String line = currentLine.toString();

		// Space ends a word; e.g. "Hi There " is trimmed and lowercased, and "there" is saved.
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

				AsyncTask<Void,Void,Void> word = new SaveWordTask();
				// useThreadPool lets saving run in parallel; execute() uses the default executor.
				if(KeyboardSettings.useThreadPool){
					word.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else{
					word.execute();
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

			currentWord = currentWord.trim();

			if(KeyboardSettings.suggestionsOn)
			{
				addWordLayout.setVisibility(RelativeLayout.VISIBLE);
				defaultLayout.setVisibility(RelativeLayout.GONE);
			}	

			// Lookup starts only for a non-empty word and only while no suggestions are held.
			if(!hasSuggestions && currentWord.length() >= 1)
			{
				AsyncTask<Void,Void,Void> word = new WordLookupTask();
				if(KeyboardSettings.useThreadPool)
				{
					word.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					word.execute();
				}
			}
		}
	}

	String currentWord;

	boolean hasSuggestions;


	public void showEmptyView(){

		if(suggestionAdapter != null && suggestionFrame.getVisibility() == RelativeLayout.VISIBLE)
		{		
			emptyView.setVisibility(RelativeLayout.VISIBLE);
			suggestionList.setVisibility(RelativeLayout.GONE);
		}
	}



	public void vibrateOnKey()
	{
		// A negative lastTapTime uses the view's haptic tap, ignoring the global setting.
		if(lastTapTime < 0)
		{
			if (keyboardView != null)
			{
				keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			}
		}
		else
		{
			if (settingsPrefs != null)
			{
				settingsPrefs.vibrate(lastTapTime);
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

		voiceTrigger = new VoiceRecognitionTrigger(this);
		voiceTrigger
		.register(new VoiceRecognitionTrigger.Listener() {

			@Override
			public void onVoiceImeEnabledStatusChange() {
				checkVoiceState(AnimeSimpleIME.this);
			}
		});
	}



	private AnimeMyKeypadKeyboardView keyboardView;
	private VibratorHelper settingsPrefs;
	private RelativeLayout extraPanel;
	private long lastTapTime;

}
