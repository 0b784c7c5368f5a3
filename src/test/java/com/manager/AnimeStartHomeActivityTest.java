/*
 * Robolectric checks of the home screen's buttons and of ForegroundAppWatcher. The first test
 * builds the activity with setup(), clicks each button and reads the intent that click started;
 * getNextStartedActivity removes the intent it returns, so each check sees only the intent from
 * the click just before it. The second test fakes what ActivityManager reports: one task topped by
 * the home screen, and one process with the settings package name. It runs the watcher with no
 * enabled input method, then again after AnimeSimpleIME is listed as enabled, and expects the home
 * screen to start only on the second run.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeChooseKeypadImageActivity;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeSimpleIME;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.ForegroundAppWatcher;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import keyboard_s.online.AnimeListThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class AnimeStartHomeActivityTest {

    @Test
    public void buttonsOpenTheirScreens() {
        AnimeStartHomeActivity activity = Robolectric.buildActivity(AnimeStartHomeActivity.class)
                .setup().get();

        activity.findViewById(R.id.btnEnableKeyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Besides opening the settings, this button leaves a timer on the activity; the check
        // covers only that the timer is non-null, not what it does.
        assertTrue(activity.timer != null);

        activity.findViewById(R.id.btnThemes).performClick();
        assertEquals(AnimeListThemeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnCustomise).performClick();
        Intent customise = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimeChooseKeypadImageActivity.class.getName(),
                customise.getComponent().getClassName());
        // Only the presence of the NotificationFlg extra is checked, not its value.
        assertTrue(customise.getExtras().containsKey("NotificationFlg"));

        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(AnimeKeyboardSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWatcherOpensHomeOnceTheKeyboardIsEnabledInSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AnimeStartHomeActivity.class);
        // setTasks fixes what getRunningTasks returns, here a single task whose top activity is
        // the home screen itself.
        shadowOf(activities).setTasks(Arrays.asList(task));
        shadowOf(activities).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.android.settings", 1, null)));
        ForegroundAppWatcher watcher = new ForegroundAppWatcher(app, false);
        watcher.run();
        // No input method is enabled yet, so the first run must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Listing an InputMethodInfo for this package's AnimeSimpleIME class makes
        // getEnabledInputMethodList report the keyboard as enabled, while the tasks and processes
        // stay as they were.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Arrays.asList(new InputMethodInfo(app.getPackageName(),
                        AnimeSimpleIME.class.getName(), "Keyboard", null)));
        watcher.run();
        // The intent is taken from the application's shadow, since the watcher was built with the
        // Application as its context.
        assertEquals(AnimeStartHomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
