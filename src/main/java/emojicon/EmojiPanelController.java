/*
 * Builds the emoji panel in code: a vertical LinearLayout with an eight-column GridView that takes
 * the spare height and a right-aligned backspace ImageButton below it. refresh turns code points
 * from the fixed EMOJIS table into strings held in shown. The click listener commits
 * shown.get(position), so shown must stay in step with the adapter. setExpanded switches between
 * the first 24 emojis and all 48 and refills the grid.
 */
package emojicon;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;

/**
 * The emoji panel shown in the keyboard's bottom layout: a grid of emojis, each committed to the
 * field when tapped, and a backspace button (emojis_backspace) whose touches the IME handles.
 */
public class EmojiPanelController {
    /**
     * With COLLAPSED_ROWS this sets the collapsed panel to 8 × 3 = 24 emojis.
     */
    private static final int COLUMNS = 8;
    private static final int COLLAPSED_ROWS = 3;
    /**
     * Code points, eight per row, six rows. refresh turns each one into a string with
     * Character.toChars.
     */
    private static final int[] EMOJIS = {
            0x1F600, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A,
            0x1F60D, 0x1F618, 0x1F60E, 0x1F60F, 0x1F612, 0x1F614, 0x1F61C, 0x1F621,
            0x1F622, 0x1F62D, 0x1F631, 0x1F633, 0x1F634, 0x1F637, 0x1F644, 0x1F914,
            0x1F44D, 0x1F44E, 0x1F44C, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F91E, 0x1F44B,
            0x1F497, 0x1F494, 0x1F495, 0x1F496, 0x1F49C, 0x1F499, 0x1F49A, 0x1F49B,
            0x1F525, 0x1F308, 0x1F31F, 0x1F389, 0x1F381, 0x1F382, 0x1F339, 0x1F436,
    };

    private final Context context;
    private final View bottomLayout;
    private final InputConnection inputConnection;
    private final LinearLayout view;
    private final GridView grid;
    /**
     * The strings now in the grid, indexed by grid position; the item click listener reads from
     * it.
     */
    private final ArrayList<String> shown = new ArrayList<String>();
    private boolean expanded;

    public EmojiPanelController(Context context, View bottomLayout, InputConnection inputConnection) {
        this.context = context;
        this.bottomLayout = bottomLayout;
        this.inputConnection = inputConnection;

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // fills the bottom layout it is added to
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Without an input connection a tap does nothing.
                if (EmojiPanelController.this.inputConnection != null)
                    EmojiPanelController.this.inputConnection.commitText(shown.get(position), 1);
            }
        });
        // Height 0 with weight 1 gives the grid all the height left after the backspace button.
        view.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        ImageButton backspace = new ImageButton(context);
        // The fixed id lets other code find this button by R.id.emojis_backspace.
        backspace.setId(R.id.emojis_backspace);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        view.addView(backspace, params);
        refresh();
    }

    public View getView() {
        return view;
    }

    /** Fills the grid again: all emojis when expanded, the first rows otherwise. */
    public void refresh() {
        shown.clear();
        // Example: collapsed gives min(48, 24) = 24; expanded gives all 48.
        int count = expanded ? EMOJIS.length : Math.min(EMOJIS.length, COLUMNS * COLLAPSED_ROWS);
        for (int i = 0; i < count; i++)
            shown.add(new String(Character.toChars(EMOJIS[i])));
        // Rows are rounded up: 24 emojis give 3 rows, 48 give 6.
        final int rows = (count + COLUMNS - 1) / COLUMNS;
        // A new adapter is made on each refresh. The layout id is 0 because getView builds its own
        // TextView instead of inflating one.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when it is a TextView; otherwise a new one is made.
                TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                text.setText(getItem(position));
                text.setGravity(Gravity.CENTER);
                text.setTextSize(24);
                // the rows share the panel's height, leaving a row for the backspace bar
                int height = bottomLayout != null && bottomLayout.getLayoutParams() != null
                        ? bottomLayout.getLayoutParams().height : 0;
                // Example: a 400 px panel with 3 rows gives each cell a minimum of 400 / 4 = 100
                // px. MATCH_PARENT and WRAP_CONTENT are negative, so with no fixed height no
                // minimum is set.
                if (height > 0)
                    text.setMinHeight(height / (rows + 1));
                return text;
            }
        });
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // The grid is refilled at once so it shows the new mode.
        refresh();
    }
}
