/*
 * Shows the keyboard languages. Each row is labelled with its entry up to the last dot and
 * highlighted when its position equals KeyboardSettings.selectedLanguageIndex. A row click does
 * the following in order: it updates both language indexes in KeyboardSettings, starts a
 * background load of the matching dictionary file if one exists, writes the choice to shared
 * preferences, asks the active input service to reset its language and redraws the list. State is
 * shared through static KeyboardSettings fields and AnimeSimpleIME.activeService. That service is
 * cast and called on every click, so it must be set before any click.
 */
package app.keyboard.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeSimpleIME;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import dictionary.DictionaryLoadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Entries are named "<name>.<number>". For "English.3" the row shows "English", and a click sets
 * languageIndex to 3.
 */
public class KeypadLanguageAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<String> names;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private LayoutInflater inflater;

	public KeypadLanguageAdapter(Context context, ArrayList<String> names) {
		super();
		this.context = context;
		this.names = names;
		prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Derives the dictionary base name from an entry. Cutting "English.3" at its first dot gives
	 * "English", and cutting "Hindi(IN).5" at "(" gives "Hindi". The name becomes
	 * selectedLanguageName even when no file exists. The file at
	 * storagePath/dictionaries/<name>.txt is handed to DictionaryLoadTask on the thread pool only
	 * if it is present.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadDictionary(String filename) {

		// Strip everything from "(" or, failing that, from the first "."
		if (!filename.contains("(")) {
			if (filename.indexOf(".", 0) >= 0)
				filename = filename.substring(0,
						filename.indexOf(".", 0));
		} else {
			filename = filename.substring(0,
					filename.indexOf("(", 0));
		}

		KeyboardSettings.selectedLanguageName = filename;

		File dictionaryFile = new File(KeyboardSettings.storagePath + "/dictionaries/"
				+ filename + ".txt");

		if (dictionaryFile.exists()) {
			new DictionaryLoadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionaryFile);
		}
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		KeypadLanguageViewHolder holder;
		if (view == null) {

			view = inflater.inflate(R.layout.keypad_langs_item_green, null);
			holder = new KeypadLanguageViewHolder();
			holder.label = (TextView) view.findViewById(R.id.textlang);
			view.setTag(holder);
		}
		// Runs for new and recycled views alike, so the holder always comes from the tag.
		holder = (KeypadLanguageViewHolder) view.getTag();
		// The label is cut at the last dot, while the dictionary name is cut at the first dot or
		// "(". For an entry with no dot, lastIndexOf returns -1 and substring throws, so every
		// entry needs its ".<number>" suffix.
		String name = names.get(position).substring(0,
				names.get(position).lastIndexOf("."));

		holder.label.setText(name);

		if (KeyboardSettings.selectedLanguageIndex == position)

			view.setBackgroundResource(R.drawable.patti_bg_selected);

		else
			view.setBackgroundResource(R.drawable.patti_bg_unselected);

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				KeyboardSettings.selectedLanguageIndex = position;
				// Parses the text after the last dot. For "English.3" languageIndex becomes 3. A
				// suffix that is not a number throws NumberFormatException before anything is
				// saved.
				KeyboardSettings.languageIndex = Integer.parseInt(names.get(
						position).substring(
						names.get(position).lastIndexOf(".") + 1,
						names.get(position).length()));

				// sets selectedLanguageName, which is stored below
				loadDictionary(names.get(position).toString());
				prefsEditor.putInt("CurrLang", KeyboardSettings.languageIndex);
				prefsEditor.putInt("SelectLang", KeyboardSettings.selectedLanguageIndex);
				prefsEditor.putString("SelectLangName",
						KeyboardSettings.selectedLanguageName);

				// commit() blocks until the values are written, before the language reset starts.
				prefsEditor.commit();

				((AnimeSimpleIME) AnimeSimpleIME.activeService).resetLanguage();
				// Rebinds every visible row, so the highlight moves to the newly selected index.
				KeypadLanguageAdapter.this.notifyDataSetChanged();
			}
		});
		return view;
	}

	static class KeypadLanguageViewHolder {
		protected TextView label;
	}

}
