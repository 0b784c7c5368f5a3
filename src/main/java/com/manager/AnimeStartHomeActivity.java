/*
 * Home screen whose five buttons share one click handler. The enable button opens the system
 * input-method settings and starts a timer that runs ForegroundAppWatcher every second. The choose
 * button shows the system keyboard picker, and the other three open the themes, customise and
 * settings screens. The timer field is shared by onClick and onDestroy: a new enable tap cancels
 * any running timer before replacing it, and destroying the screen cancels it.
 */
package com.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeChooseKeypadImageActivity;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.ForegroundAppWatcher;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.Timer;

import keyboard_s.online.AnimeListThemeActivity;

/**
 * The launcher: enable and choose the keyboard, and open the themes, the customise screen and
 * the settings.
 */
public class AnimeStartHomeActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the watcher's timer from an enable tap until the next tap or onDestroy; null until the
     * first tap.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home);
        findViewById(R.id.btnEnableKeyboard).setOnClickListener(this);
        findViewById(R.id.btnChooseKeyboard).setOnClickListener(this);
        findViewById(R.id.btnThemes).setOnClickListener(this);
        findViewById(R.id.btnCustomise).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnEnableKeyboard) {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            // The watcher brings this screen back from the system settings once the keyboard is
            // enabled, and then cancels itself.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            // First run after one second, then once a second. The task gets the application
            // context, not this activity, because it runs on the timer's own thread.
            timer.schedule(new ForegroundAppWatcher(getApplicationContext(), false), 1000, 1000);
        } else if (id == R.id.btnChooseKeyboard) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showInputMethodPicker();
        } else if (id == R.id.btnThemes) {
            startActivity(new Intent(this, AnimeListThemeActivity.class));
        } else if (id == R.id.btnCustomise) {
            Intent intent = new Intent(this, AnimeChooseKeypadImageActivity.class);
            // The customise screen reads its extras bundle unconditionally.
            intent.putExtra("NotificationFlg", false);
            startActivity(intent);
        } else if (id == R.id.btnSettings) {
            startActivity(new Intent(this, AnimeKeyboardSettingActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the timer thread would keep running the watcher after the screen is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
