package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeChooseKeypadImageActivity;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(activity.timer != null);

        activity.findViewById(R.id.btnThemes).performClick();
        assertEquals(AnimeListThemeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnCustomise).performClick();
        Intent customise = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimeChooseKeypadImageActivity.class.getName(),
                customise.getComponent().getClassName());
        assertTrue(customise.getExtras().containsKey("NotificationFlg"));

        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(AnimeKeyboardSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
