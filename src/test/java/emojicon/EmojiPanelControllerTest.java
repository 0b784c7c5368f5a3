/*
 * Builds an EmojiPanelController on an EditText's input connection, taps one emoji in the panel's
 * grid, then holds a backspace key that repeats while pressed. The grid is found as the first
 * child of the panel's view. All timing goes through the main looper's clock, which idleFor moves
 * forward by exact amounts.
 */
package emojicon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.time.Duration;

import listener.TouchListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelControllerTest {

    @Test
    public void aTappedEmojiLandsInTheFieldAndBackspaceRepeats() {
        Application context = RuntimeEnvironment.getApplication();
        final EditText field = new EditText(context);
        field.setText("hi ");
        // The cursor goes after the space, at 3, so the emoji is committed at the end of the text.
        field.setSelection(3);
        EmojiPanelController panel = new EmojiPanelController(context, new RelativeLayout(context),
                field.onCreateInputConnection(new EditorInfo()));
        GridView grid = (GridView) ((ViewGroup) panel.getView()).getChildAt(0);

        grid.performItemClick(null, 3, 3);
        // The expected emoji is a surrogate pair of two chars, so the field now holds five chars.
        assertEquals("hi \uD83D\uDE04", field.getText().toString());

        // held for 550 ms: one delete at once, then repeats at 400 and 500 ms
        View backspace = panel.getView().findViewById(R.id.emojis_backspace);
        // The panel's own listener on the button is replaced, so what is checked is
        // RepeatTouchListener itself, with a delete of one char per call.
        backspace.setOnTouchListener(new TouchListeners.RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                field.getText().delete(field.length() - 1, field.length());
            }
        }));
        long now = SystemClock.uptimeMillis();
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        // The up event is stamped 550 ms after the down, and the extra 600 ms idle shows that no
        // repeat fires after release. Three one-char deletes take the five chars down to "hi",
        // removing both halves of the emoji and then the space.
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now + 550, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("hi", field.getText().toString());
    }
}
