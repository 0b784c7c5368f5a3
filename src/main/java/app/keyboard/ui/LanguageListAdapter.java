/*
 * Lists named font styles. Each label is drawn in the typeface at the same index of
 * KeyboardSettings.fontPaths, with row 0 using the default. The row that matches
 * KeyboardSettings.selectedFont is shown in black with its own icon. Rows come from font_item and
 * are reused through a holder stored in the view's tag. Clicking a row sets fontMode to 0, stores
 * the position under "CurrFontStyle" in shared preferences, makes that position the selected font
 * and redraws the list.
 */
package app.keyboard.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<String> names;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Typeface typeface;
	private LayoutInflater inflater;

	public LanguageListAdapter(Context context, ArrayList<String> names) {
		super();
		this.context = context;
		this.names = names;
		prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LanguageViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.font_item, null);
			holder = new LanguageViewHolder();
			holder.label = (TextView) view.findViewById(R.id.textlang);
			holder.row = (RelativeLayout) view.findViewById(R.id.rlLang);
			holder.icon = (ImageView) view.findViewById(R.id.langselection);
			view.setTag(holder);

		}
		holder = (LanguageViewHolder) view.getTag();

		if (position == 0) {
			holder.label.setTypeface(Typeface.DEFAULT);
		} else {
			// Loaded from assets on every bind. names and fontPaths are indexed alike, so
			// fontPaths needs an entry for every position.
			typeface = Typeface.createFromAsset(context.getAssets(),
					KeyboardSettings.fontPaths[position]);
			holder.label.setTypeface(typeface);
		}
		holder.label.setText(names.get(position));

		if (KeyboardSettings.selectedFont == position) {
			holder.label.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.icon.setImageResource(R.drawable.langauges_unselect);
		} else {
			holder.label.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.icon.setImageResource(R.drawable.langauges_select);
		}

		holder.row.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				KeyboardSettings.fontMode = 0;
				prefsEditor.putInt("CurrFontStyle", position);
				// KeyboardSettings.useApply chooses between apply(), which returns at once and
				// writes in the background, and commit(), which writes before returning.
				if (KeyboardSettings.useApply) {
					prefsEditor.apply();
				} else {
					prefsEditor.commit();
				}

				// selectedFont changes only after the value is saved. notifyDataSetChanged then
				// rebinds every visible row, which clears the old highlight.
				KeyboardSettings.selectedFont = position;
				LanguageListAdapter.this.notifyDataSetChanged();
			}
		});
		return view;
	}

	static class LanguageViewHolder {
		protected TextView label;
		protected ImageView icon;
		RelativeLayout row;
	}
}
