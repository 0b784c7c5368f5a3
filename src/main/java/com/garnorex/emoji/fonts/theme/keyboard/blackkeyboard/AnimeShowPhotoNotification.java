/*
 * Each start builds an intent for the customise screen and posts a notification that opens it. On
 * API 26 and later, the channel is registered before the builder uses it. The service then stops
 * itself. onBind returns null, so the service can only be started, never bound.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Started by the photo reminder alarm: posts a notification that opens the customise screen.
 */
public class AnimeShowPhotoNotification extends Service {

    static final String CHANNEL_ID = "photo_reminder";
    /**
     * A fixed id makes each new reminder replace the one still showing instead of stacking.
     */
    static final int NOTIFICATION_ID = 7;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent open = new Intent(this, AnimeChooseKeypadImageActivity.class);
        // Tells the customise screen to set the next reminder and to go home on back.
        open.putExtra("NotificationFlg", true);
        // NEW_TASK is required to start an activity from a service; CLEAR_TASK leaves the
        // customise screen alone in its task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= 23)
            pi = PendingIntent.getActivity(this, 0, open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pi = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Registering an id that already exists again does not create a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.screen_reminder_title),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(getString(R.string.screen_reminder_title))
                .setContentText(getString(R.string.screen_reminder_text))
                .setContentIntent(pi)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        // stopSelf(startId) stops only if no newer start has arrived; START_NOT_STICKY keeps a
        // killed service from being restarted without an alarm.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
