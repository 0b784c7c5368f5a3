// Stand-in for a material design library's list dialog (f_2 is its obfuscated name): a title over
// a list of the given items; a tap on an item reaches the ItemClickListener, which closes it.
package com.gc.materialdesign.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import listdialog.ItemClickListener;

public class f_2 extends Dialog {
    private final TextView titleView;
    private ItemClickListener itemClickListener;

    public f_2(Context context, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layout.addView(titleView);

        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, items));
        // The listener may be set after show(), so it is looked up at tap time.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        layout.addView(list);
        setContentView(layout);
    }

    /** Title text. */
    public f_2 x(String title) {
        titleView.setText(title);
        return this;
    }

    /** Title bar colour. */
    public f_2 y(int color) {
        titleView.setBackgroundColor(color);
        titleView.setTextColor(Color.WHITE);
        return this;
    }

    // The caller passes placeholder strings to h and c; nothing shown depends on them.
    public f_2 h(String text) {
        return this;
    }

    public f_2 c(String text) {
        return this;
    }

    public f_2 w(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }
}
