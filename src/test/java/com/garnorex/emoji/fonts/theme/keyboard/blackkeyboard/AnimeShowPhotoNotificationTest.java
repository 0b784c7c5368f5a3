/*
 * Starts the photo notification service once and checks that it posts exactly one notification
 * whose tap opens the customise screen with NotificationFlg set to true.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimeShowPhotoNotificationTest {

    @Test
    public void notificationOpensTheCustomiseScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // create followed by one startCommand with flags 0 and start id 1 is a single normal start
        // of the service.
        Robolectric.buildService(AnimeShowPhotoNotification.class).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        // Sending the PendingIntent makes Robolectric record the started activity on the
        // application, where getNextStartedActivity reads it.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimeChooseKeypadImageActivity.class.getName(),
                opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("NotificationFlg", false));
    }
}
