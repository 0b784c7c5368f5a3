/*
 * Turns the prepared photo into a keyboard background. onCreate decodes it, and cropToKeyboard
 * cuts and scales it to the keyboard's size for the preview; if decoding fails, the screen returns
 * RESULT_CANCELED at once. The use button calls saveImage and, only after a successful write,
 * scheduleReminder. Both write through the one prefsEditor made in onCreate, and each commits its
 * own changes. Cancel, like a failed save, finishes with RESULT_CANCELED.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the photo the customise screen prepared (temp_photo.jpeg) to the keyboard's shape in the
 * orientation "flg" names, and saves it as the keyboard's background image.
 */
public class AnimeImageCropActivity extends Activity {

    /**
     * Picks the target size, the output file name and the preference keys; a missing extra means
     * portrait.
     */
    boolean isLandscape;
    /**
     * Set once in onCreate; the button listeners are only attached when it is non-null, so
     * saveImage can use it directly.
     */
    Bitmap cropped;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_crop);
        isLandscape = getIntent().getBooleanExtra("flg", false);
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // decodeFile gives null for a missing or unreadable file, and cropToKeyboard passes that
        // null through, so both cases reach the failure branch.
        cropped = cropToKeyboard(BitmapFactory.decodeFile(new File(
                KeyboardSettings.getImageDir(getApplicationContext()), "temp_photo.jpeg").getPath()));
        if (cropped == null) {
            Toast.makeText(getApplicationContext(), "Load Image failed. Try again",
                    Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            // Returning stops the preview and the listeners from being set up on a finishing
            // activity.
            return;
        }
        ((ImageView) findViewById(R.id.cropImage)).setImageBitmap(cropped);

        findViewById(R.id.btnUseCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveImage()) {
                    scheduleReminder();
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(getApplicationContext(), "Save failed. Try again",
                            Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        findViewById(R.id.btnCancelCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * The middle of the photo at the keyboard's proportions, scaled to its size: the screen's
     * width by the saved height, or by the keyboard's default of a third (portrait) or half
     * (landscape) of the screen's height.
     */
    Bitmap cropToKeyboard(Bitmap photo) {
        if (photo == null)
            return null;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Taking min and max makes the target independent of how the device is held: on a
        // 1080x2400 screen, portrait is 1080 wide and landscape 2400 wide.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int width, height;
        if (!isLandscape) {
            width = shortSide;
            // -1 stands for no saved height; with the 1080x2400 example, portrait then becomes
            // 1080x800.
            height = KeyboardSettings.portraitHeight == -1 ? longSide / 3
                    : KeyboardSettings.portraitHeight;
        } else {
            width = longSide;
            height = KeyboardSettings.landscapeHeight == -1 ? shortSide / 2
                    : KeyboardSettings.landscapeHeight;
        }
        int cropWidth = photo.getWidth();
        // Full photo width first: a 3000x4000 photo for 1080x800 gives cropHeight 3000*800/1080 =
        // 2222, taken from y offset (4000-2222)/2 = 889.
        int cropHeight = cropWidth * height / width;
        // A photo too short for its width keeps the full height instead: 4000x1000 for 1080x800
        // gives cropWidth 1000*1080/800 = 1350, taken from x offset 1325.
        if (cropHeight > photo.getHeight()) {
            cropHeight = photo.getHeight();
            cropWidth = cropHeight * width / height;
        }
        Bitmap part = Bitmap.createBitmap(photo, (photo.getWidth() - cropWidth) / 2,
                (photo.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(part, width, height, true);
    }

    /**
     * Writes the image the keyboard reads for this orientation and makes the photo, not a
     * colour, its background there.
     */
    boolean saveImage() {
        File file = new File(KeyboardSettings.getImageDir(getApplicationContext()),
                isLandscape ? "keyboard_image_land.png" : "keyboard_image.png");
        try {
            // Any exception while writing returns false before the preferences are touched, so the
            // earlier background choice stays in force.
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            return false;
        }
        // Each flag is set both in the static KeyboardSettings field and under its preference key,
        // so the values held in memory and the stored values agree.
        if (!isLandscape) {
            KeyboardSettings.isPhotoSet = true;
            prefsEditor.putBoolean("isPhotoSet", true);
            KeyboardSettings.portraitColorBackground = false;
            prefsEditor.putBoolean("ispotraitbgcolorchange", false);
        } else {
            KeyboardSettings.isLandscapePhotoSet = true;
            prefsEditor.putBoolean("isLandScapePhotoSet", true);
            KeyboardSettings.landscapeColorBackground = false;
            prefsEditor.putBoolean("islandscapebgcolorchange", false);
        }
        prefsEditor.commit();
        return true;
    }

    /**
     * The photo reminder: first five minutes after a photo is set, then daily. The customise
     * screen cancels it when a photo is removed and sets it again when the reminder opens it.
     */
    void scheduleReminder() {
        // The same intent and request code 0 identify the same alarm on every call, so the cancel
        // below followed by setRepeating replaces an earlier reminder instead of adding a second
        // one.
        Intent intent = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= 23)
            pi = PendingIntent.getService(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        else
            pi = PendingIntent.getService(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        // Stores, in the same preference file, that the pending reminder is the five-minute one
        // and when it was set.
        prefsEditor.putBoolean("fiveMinNoti", true);
        prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
        prefsEditor.commit();
        // RTC_WAKEUP goes by wall-clock time and wakes the device; the first alarm fires 300000 ms
        // from now, then once per INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 5 * 60 * 1000, AlarmManager.INTERVAL_DAY, pi);
    }
}
