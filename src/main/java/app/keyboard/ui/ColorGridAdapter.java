/*
 * Supplies a grid with one square colour swatch for each entry of an int colour array. Every
 * getView call builds a new padded RelativeLayout and does not reuse convertView. The layout holds
 * an ImageView whose rounded-rectangle background is mutated, tinted with the colour at that
 * position and sized to the color_size dimension. The swatch is centred in its cell.
 */
package app.keyboard.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

public class ColorGridAdapter extends BaseAdapter {

	Context context = null;
	int[] colors;
	int colorSize;

	public ColorGridAdapter(Context context, int[] color) {
		super();
		this.context = context;
		this.colors = color;
		// Read once, in pixels. getDimension returns a float and the cast truncates it, so 40.5px
		// becomes 40. The value is used as both width and height of every swatch.
		colorSize = (int) context.getResources()
				.getDimension(R.dimen.color_size);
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

		layout.setPadding(10, 10, 10, 10);

		ImageView imageView = new ImageView(context);

		// mutated, so that each swatch keeps its own colour and not the last one set on the shared
		// drawable state
		GradientDrawable backgroundGradient = (GradientDrawable) context
				.getResources().getDrawable(R.drawable.roundrect).mutate();
		backgroundGradient.setColor((Integer) getItem(position));
		// setBackground exists only from API 16. Older devices take the deprecated
		// setBackgroundDrawable, which the suppression annotation covers.
		if (Build.VERSION.SDK_INT >= 16) {
			imageView.setBackground(backgroundGradient);
		} else {
			imageView.setBackgroundDrawable(backgroundGradient);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				colorSize, colorSize);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		imageView.setLayoutParams(params);

		layout.addView(imageView);

		return layout;
	}

}
