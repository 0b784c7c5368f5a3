/*
 * Styles one row for each font entry. Each label gets the typeface loaded from the asset path at
 * the same index of KeyboardSettings.fontPaths, except row 0, which uses the system default. The
 * row whose index equals KeyboardSettings.selectedFont is coloured white and all others grey. Rows
 * are inflated from font_list_item only when no view is given, and are then reused through a
 * holder stored in the view's tag.
 */
package app.keyboard.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<String> fonts;
	private LayoutInflater inflater;
	Typeface typeface;

	public FontListAdapter(Context context, ArrayList<String> fonts) {
		super();
		this.context = context;
		this.fonts = fonts;
		KeyboardSettings.dpToPx(context, 50);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		FontViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.font_list_item, null);
			holder = new FontViewHolder();
			holder.label = (TextView) view.findViewById(R.id.Text);
			ImageView sel = (ImageView) view.findViewById(R.id.selected);
			holder.box = (FrameLayout) view.findViewById(R.id.box);
			view.setTag(holder);
		}
		holder = (FontViewHolder) view.getTag();
		if (position == 0) {
			holder.label.setTypeface(Typeface.DEFAULT);
		} else {
			// A new Typeface is loaded from assets on every bind. fontPaths must have an entry for
			// every position in the list, or this index goes out of range.
			typeface = Typeface.createFromAsset(context.getAssets(),
					KeyboardSettings.fontPaths[position]);
			holder.label.setTypeface(typeface);
		}

		// selectedFont is compared against the adapter position, so both must count from the same
		// first row.
		if (KeyboardSettings.selectedFont == position)
			holder.label.setTextColor(context.getResources().getColor(
					R.color.white));
		else
			holder.label.setTextColor(context.getResources().getColor(
					R.color.grey));
		return view;
	}

	private class FontViewHolder {
		TextView label;
		FrameLayout box;

	}
}
