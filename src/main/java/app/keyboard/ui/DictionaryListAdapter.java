/*
 * Binds a list of DictionaryItem entries to rows inflated from dict_item_green, and reuses
 * recycled rows through a view holder stored in the view's tag. Each row shows the item's name and
 * an icon chosen by its available flag. A click on the row's ripple view goes to
 * DictionaryLoad.instance.onDictionaryClick, together with the item, the clicked view and the
 * position.
 */
package app.keyboard.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.RippleView;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;

import keyboard_s.Dictionary.DictionaryLoad;

public class DictionaryListAdapter extends BaseAdapter {

	ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();

	Activity activity;

	public DictionaryListAdapter(Activity activity,
			ArrayList<DictionaryItem> items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DictionaryViewHolder holder;

		// Child views are looked up only for a new inflation. A recycled row takes the holder from
		// its tag, so the listener set below replaces the one left from the row's previous
		// position.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.dict_item_green, null);
			holder = new DictionaryViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.title = (TextView) convertView.findViewById(R.id.textView1);
			RelativeLayout rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			holder.ripple = (RippleView) convertView.findViewById(R.id.llm);
			convertView.setTag(holder);
		} else {
			holder = (DictionaryViewHolder) convertView.getTag();
		}

		DictionaryItem item = (DictionaryItem) getItem(position);

		if (item.available)

			holder.icon.setBackgroundResource(R.drawable.ic_available);

		else
			holder.icon.setBackgroundResource(R.drawable.ic_download);

		holder.title.setText(item.name);
		holder.ripple.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// item and position are captured from this bind, so a recycled row always reports
				// the entry it currently shows.
				DictionaryLoad.instance.onDictionaryClick(item, v, position);
			}
		});

		return convertView;

	}

	private class DictionaryViewHolder {
		ImageView icon;
		TextView title;
		RippleView ripple;
	}
}
