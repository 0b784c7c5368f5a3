package keyboard_s.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of one hint suggestion (layout id hint_item); words and emojis alike.
 */
public class AnimeEmojiTextView extends TextView {

    public AnimeEmojiTextView(Context context) {
        super(context);
    }

    public AnimeEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimeEmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
