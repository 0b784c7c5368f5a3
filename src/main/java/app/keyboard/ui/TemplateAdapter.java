/*
 * Shows template strings that match the typed prefix, and tapping a row commits that string
 * through AnimeSimpleIME.commitSuggestion. items holds the full list and filtered holds the
 * visible rows. Both start as the same list. ListFilter builds a new list of matches from items,
 * and publishResults swaps it into filtered before notifying the view.
 */
package app.keyboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeSimpleIME;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;
import java.util.Locale;

public class TemplateAdapter extends BaseAdapter implements Filterable {
    public ListFilter filter;
    ArrayList<String> items = new ArrayList();
    private LayoutInflater inflater;
    private ArrayList<String> filtered = new ArrayList();

    public TemplateAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        // Both fields start as the same list object until the first filter result replaces
        // filtered.
        this.filtered = items;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        this.filter = new ListFilter();
    }

    @Override
    public String getItem(int position) {
        // Positions index the filtered rows, not the full list.
        return this.filtered.get(position);
    }

    @Override
    public int getCount() {
        return this.filtered.size();
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder();
            View itemView = this.inflater.inflate(R.layout.templatestring_item_green, null);
            holder.label = ((TextView) itemView.findViewById(R.id.textView1));
            holder.container = ((LinearLayout) itemView.findViewById(R.id.llItem));
            itemView.setTag(holder);
            convertView = itemView;
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        holder.label.setText(this.filtered.get(position));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is looked up when the row is tapped, so the handler commits whatever
                // is at this position in filtered at that moment.
                AnimeSimpleIME.commitSuggestion(TemplateAdapter.this.getItem(position));
            }
        });
        return convertView;
    }

    class RowHolder {
        LinearLayout container;
        TextView label;
    }

    private class ListFilter
            extends Filter {
        private ListFilter() {
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased in the US locale and one leading space is removed. For
            // example, " He" becomes "he", which matches "Hello" and "help me" but not "Oh hello".
            String query = constraint.toString().toLowerCase(Locale.US);
            if (query.startsWith(" ")) {
                query = query.substring(1, query.length());
            }
            KeyboardSettings.templateFilterText = query;
            FilterResults results = new FilterResults();
            // The filter always scans the full list, so widening a query brings rows back rather
            // than narrowing the previous result.
            ArrayList<String> source = items;
            int size = source.size();
            // Sized for the case where every item matches, so the list never grows while it is
            // filled.
            ArrayList<String> matches = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String item = source.get(i);
                if (item.toLowerCase(Locale.US).startsWith(query)) {
                    matches.add(item);
                }
            }
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            filtered = ((ArrayList) results.values);
            // When nothing matches, the active input service is asked to show its empty view, and
            // the list is still refreshed.
            if (filtered.size() == 0) {
                ((AnimeSimpleIME) AnimeSimpleIME.activeService).showEmptyView();
            }
            notifyDataSetChanged();
        }
    }
}
