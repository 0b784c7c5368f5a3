/*
 * Checks that cropping a saved photo for the landscape keyboard returns RESULT_OK, writes the
 * landscape image file, sizes the result from the display, sets the landscape flag and schedules
 * an alarm.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AnimeImageCropActivityTest {

    @Test
    public void photoIsCroppedToTheLandscapeKeyboard() throws Exception {
        // The photo is written with javax.imageio, which the JVM running these tests provides,
        // under the file name the crop screen loads from.
        Context context = RuntimeEnvironment.getApplication();
        // A 600 x 900 photo, as the customise screen leaves it.
        ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "jpeg",
                new File(KeyboardSettings.getImageDir(context), "temp_photo.jpeg"));
        // Reset before the screen opens so a value from another test cannot carry over.
        KeyboardSettings.landscapeHeight = -1;

        // flg true selects landscape, as the customise screen sets it for its landscape pass.
        Intent intent = new Intent(context, AnimeImageCropActivity.class).putExtra("flg", true);
        AnimeImageCropActivity activity = Robolectric.buildActivity(AnimeImageCropActivity.class,
                intent).setup().get();
        activity.findViewById(R.id.btnUseCrop).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(KeyboardSettings.getImageDir(context), "keyboard_image_land.png")
                .exists());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The crop spans the display's long side and half its short side, so a 1080 x 1920 display
        // would give 1920 x 540.
        assertEquals(Math.max(metrics.widthPixels, metrics.heightPixels),
                activity.cropped.getWidth());
        assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels) / 2,
                activity.cropped.getHeight());
        assertTrue(KeyboardSettings.isLandscapePhotoSet);
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm());
    }
}
