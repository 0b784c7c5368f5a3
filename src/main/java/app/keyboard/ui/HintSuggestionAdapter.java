/*
 * Binds hint-suggestion strings to text rows for an AdapterView. Each position shows one string
 * from the list passed in. That list is kept by reference, not copied, so changes the owner makes
 * to it show up once the view refreshes. Rows are recycled through a HintViewHolder stored in each
 * view's tag.
 */
package app.keyboard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;

import keyboard_s.adapter.AnimeEmojiTextView;

public class HintSuggestionAdapter extends BaseAdapter {
    ArrayList<String> items;
    private LayoutInflater inflater;

    public HintSuggestionAdapter(Context context, ArrayList<String> items, int width, int height) {
        this.items = items;
        height /= 3;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    }

    @Override
    public String getItem(int position) {
        // Positions come straight from the list, so an index outside 0..size-1 throws from
        // ArrayList.get.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a string when the list changes.
        return position;
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        HintViewHolder holder;
        // Colour and text size are applied only when a row is first inflated. Recycled rows keep
        // their old styling, so a later change to the KeyboardSettings hint values reaches only
        // newly inflated rows.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.hint_sugg_item, null);
            holder = new HintViewHolder();
            holder.text = ((AnimeEmojiTextView) convertView.findViewById(R.id.hint_item));
            holder.text.setTextColor(KeyboardSettings.hintTextColor);
            holder.text.setTextSize(KeyboardSettings.hintTextSize);
            convertView.setTag(holder);
        }
        // Read back from the tag for both new and recycled rows, so the code below binds either
        // kind the same way.
        holder = (HintViewHolder) convertView.getTag();
        // Each cell is as wide as its text plus 18 pixels on each side, and as tall as its parent.
        holder.text.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        holder.text.setPadding(18, 0, 18, 0);
        holder.text.setText(this.items.get(position));

        // Reset on every bind, so a recycled view never keeps another background.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }

    static class HintViewHolder {
        protected AnimeEmojiTextView text;
    }
}
