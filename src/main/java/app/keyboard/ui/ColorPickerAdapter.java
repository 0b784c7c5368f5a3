/*
 * Supplies a row of colour swatches, one for each entry of an int colour array, and builds a new
 * view on every getView call without reusing convertView. Position 0 is drawn with a fixed
 * selector drawable instead of a colour, so the value at index 0 of the array never appears on
 * screen. Every other position gets a mutated oval tinted with its colour. Each swatch is a square
 * of the same size, centred in a RelativeLayout that has only horizontal padding.
 */
package app.keyboard.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

public class ColorPickerAdapter extends BaseAdapter {

	Context context = null;
	int[] colors;
	int colorSize;

	public ColorPickerAdapter(Context context, int[] color) {
		super();
		this.context = context;
		this.colors = color;
		// The 50 goes through dpToPx, and the result is used as both width and height of every
		// swatch.
		colorSize = KeyboardSettings.dpToPx(context, 50);
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// There is padding only at the sides, so swatches sit apart in a row while the row height
		// follows the swatch size.
		layout.setPadding(10, 0, 10, 0);

		ImageView imageView = new ImageView(context);
		ImageButton button = new ImageButton(context);
		button.setBackgroundResource(R.drawable.select_font);
		// The first slot is kept for the selector drawable, so its colour array entry is only ever
		// returned by getItem.
		if (position == 0) {
			imageView.setBackgroundResource(R.drawable.custome_selector);
		} else {
			// mutated, so that each swatch keeps its own colour and not the last one set on the
			// shared drawable state
			GradientDrawable backgroundGradient = (GradientDrawable) context
					.getResources().getDrawable(R.drawable.oval).mutate();
			backgroundGradient.setColor((Integer) getItem(position));
			if (Build.VERSION.SDK_INT >= 16) {
				imageView.setBackground(backgroundGradient);
			} else {
				imageView.setBackgroundDrawable(backgroundGradient);
			}
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		button.setLayoutParams(params);

		RelativeLayout.LayoutParams swatchParams = new RelativeLayout.LayoutParams(
				colorSize, colorSize);

		swatchParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		imageView.setLayoutParams(swatchParams);

		layout.addView(imageView);

		return layout;
	}

}
