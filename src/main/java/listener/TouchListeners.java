/*
 * RepeatTouchListener turns a held touch into repeated clicks through a Handler on the thread that
 * built it. ACTION_DOWN clicks at once and posts the repeat runnable, which reposts itself every
 * interval ms. ACTION_UP or ACTION_CANCEL removes the runnable and clears touchedView.
 */
package listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class TouchListeners {

    /**
     * Clicks once when touched, then again every interval ms after initialDelay ms, until the
     * touch ends.
     */
    public static class RepeatTouchListener implements View.OnTouchListener {
        private final Handler handler = new Handler();
        private final int initialDelay;
        private final int interval;
        private final View.OnClickListener clickListener;
        /**
         * Non-null only while a touch is held; the runnable stops at once when it sees null.
         */
        private View touchedView;

        private final Runnable repeat = new Runnable() {
            @Override
            public void run() {
                if (touchedView == null)
                    return;
                // Reposted before the click, so each gap counts from the start of a click, not its
                // end.
                handler.postDelayed(this, interval);
                clickListener.onClick(touchedView);
            }
        };

        public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener clickListener) {
            this.initialDelay = initialDelay;
            this.interval = interval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clears any repeat left from an earlier touch so that only one chain runs.
                    handler.removeCallbacks(repeat);
                    touchedView = view;
                    view.setPressed(true);
                    handler.postDelayed(repeat, initialDelay);
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(repeat);
                    view.setPressed(false);
                    touchedView = null;
                    return true;
            }
            // Other actions, such as moves, are reported as not handled.
            return false;
        }
    }
}
