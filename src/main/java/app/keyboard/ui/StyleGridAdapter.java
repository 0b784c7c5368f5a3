/*
 * Shows one button for each entry, with the layout preview drawables lay1 to lay5 as backgrounds
 * for positions 0 to 4. The entry strings themselves are never displayed. A tap passes the
 * button's position to animateLanguageSwitch on the active input service,
 * AnimeSimpleIME.activeService, which must be set by then.
 */
package app.keyboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeSimpleIME;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;

public class StyleGridAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<String> names;
	private LayoutInflater inflater;

	public StyleGridAdapter(Context context, ArrayList<String> names) {
		super();
		this.context = context;
		this.names = names;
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
	public View getView(int position, View view, ViewGroup parent) {
		StyleViewHolder holder;
		// Inflated only for a new view. Later binds fetch the holder from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.cutom_grid_item_green, null);
			holder = new StyleViewHolder();
			holder.button = (Button) view.findViewById(R.id.GridItemButton);
			view.setTag(holder);

		}
		holder = (StyleViewHolder) view.getTag();

		// No case covers positions above 4, so a recycled button there keeps whatever background
		// its earlier position set.
		switch (position) {
		case 0:
			holder.button.setBackgroundResource(R.drawable.lay1);
			break;
		case 1:
			holder.button.setBackgroundResource(R.drawable.lay2);
			break;
		case 2:
			holder.button.setBackgroundResource(R.drawable.lay3);
			break;
		case 3:
			holder.button.setBackgroundResource(R.drawable.lay4);
			break;
		case 4:
			holder.button.setBackgroundResource(R.drawable.lay5);
			break;
		}

		// The listener is replaced on every bind, so a reused button always passes its current
		// position.
		holder.button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((AnimeSimpleIME) AnimeSimpleIME.activeService)
						.animateLanguageSwitch(position);
			}
		});
		return view;
	}

	static class StyleViewHolder {
		protected Button button;
	}
}
