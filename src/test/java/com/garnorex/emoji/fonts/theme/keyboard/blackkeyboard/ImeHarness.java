package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Android's part for the keyboard: a focused text field in a window, the input method service
 * bound to it and its input view shown in the window, and the user's key presses.
 */
class ImeHarness {
    final Activity activity;
    final EditText field;
    final AnimeSimpleIME ime;
    EditorInfo info;

    ImeHarness(int inputType) {
        // a new process: the words a test before loaded are gone
        KeyboardSettings.dictionaryWords.clear();
        KeyboardSettings.userWords.clear();
        runTasksAtOnce();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        field = new EditText(activity);
        field.setInputType(inputType);
        activity.setContentView(field);
        field.requestFocus();
        controller.windowFocusChanged(true);
        // a phone with an accelerometer, for shaking
        ((ShadowSensorManager) Shadow.extract(activity.getSystemService(Context.SENSOR_SERVICE)))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ime = Robolectric.buildService(AnimeSimpleIME.class).create().get();
        // the keyboard's window on the screen: its views are attached, as KeyboardView's touch handling needs
        activity.getWindowManager().addView(ime.getWindow().getWindow().getDecorView(),
                new WindowManager.LayoutParams());
        show(inputType);
    }

    /** Background tasks run as soon as they are started, as on an idle phone. */
    static void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        });
    }

    /** Focuses the field with this input type: Android starts the input and shows the keyboard. */
    void show(int inputType) {
        if (field.getInputType() != inputType)
            field.setInputType(inputType);
        info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        InputMethodService.InputMethodImpl impl =
                (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
        impl.bindInput(new InputBinding(connection, null, 0, 0));
        impl.startInput(connection, info);
        ime.onStartInputView(info, false);
        idle();
    }

    void idle() {
        ShadowLooper.idleMainLooper();
        // the keyboard's window: the screen's width, as tall as the keyboard needs
        View window = ime.inputView;
        window.measure(View.MeasureSpec.makeMeasureSpec(
                activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
    }

    /** A key of the keyboard pressed and let go. */
    void key(int code) {
        ime.onPress(code);
        ime.onKey(code, new int[] {code});
        ime.onRelease(code);
        idle();
    }

    void type(String text) {
        for (int i = 0; i < text.length(); i++)
            key(text.charAt(i));
    }

    /** A finger put down on the first letter, slid in straight lines over the others and lifted. */
    void slide(String letters) {
        View view = AnimeSimpleIME.getKeyboardView(ime);
        float[] from = null;
        long time = 0;
        for (int i = 0; i < letters.length(); i++) {
            float[] to = null;
            for (Keyboard.Key key : keyboard().getKeys())
                if (key.label != null && key.label.toString().equalsIgnoreCase(letters.substring(i, i + 1)))
                    to = new float[] {view.getPaddingLeft() + key.x + key.width / 2f,
                            view.getPaddingTop() + key.y + key.height / 2f};
            for (int step = from == null ? 20 : 1; step <= 20; step++, time += 10)
                view.dispatchTouchEvent(MotionEvent.obtain(0, time, from == null
                        ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                        from == null ? to[0] : from[0] + (to[0] - from[0]) * step / 20,
                        from == null ? to[1] : from[1] + (to[1] - from[1]) * step / 20, 0));
            from = to;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_UP, from[0], from[1], 0));
        idle();
    }

    void click(int id) {
        ime.inputView.findViewById(id).performClick();
        idle();
    }

    /** Opens the menu panel and taps one of its buttons. */
    void menu(int id) {
        click(R.id.btnTheme);
        click(id);
    }

    String text() {
        return field.getText().toString();
    }

    Keyboard keyboard() {
        return AnimeSimpleIME.getKeyboardView(ime).getKeyboard();
    }

    /** The labels of the keyboard's keys, in order. */
    String labels() {
        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key key : keyboard().getKeys())
            labels.append(key.label).append(' ');
        return labels.toString();
    }

    HorizontalListView strip() {
        return (HorizontalListView) ime.inputView.findViewById(R.id.horizontalListView1);
    }

    ArrayList<String> candidates() {
        ArrayList<String> candidates = new ArrayList<String>();
        ListAdapter adapter = strip().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            candidates.add((String) adapter.getItem(i));
        return candidates;
    }

    /** Taps a candidate in the strip above the keys. */
    void pick(String candidate) {
        strip().performItemClick(null, candidates().indexOf(candidate), 0);
        idle();
    }

    static void savePng(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
