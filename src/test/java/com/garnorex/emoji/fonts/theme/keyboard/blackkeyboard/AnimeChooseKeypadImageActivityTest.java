/*
 * Drives the keypad customisation screen under Robolectric and checks that each choice made there
 * reaches a keyboard built afterwards through ImeHarness: a camera or gallery photo cropped per
 * orientation, a background or key-text colour, a font, key transparency, a downloaded theme's
 * fallback keys or the theme image. Every test opens the screen with open, which answers the
 * screen's permission request and drains pending work. idle advances the main looper, and
 * choosePhotoSource uses find to reach the list inside the photo dialog. Choices travel to the
 * keyboard through KeyboardSettings statics and shared preferences.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the pixel and preview-hash checks
 * read; the qualifiers fix a 360 x 640 dp screen at xhdpi so layouts measure the same each run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnimeChooseKeypadImageActivityTest {
    static final int TEXT = InputType.TYPE_CLASS_TEXT;

    /**
     * Builds the screen through the full create, start and resume path with the notification flag
     * set as given, then answers its last permission request as the user would.
     */
    AnimeChooseKeypadImageActivity open(boolean fromNotification) {
        ImeHarness.runTasksAtOnce();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                AnimeChooseKeypadImageActivity.class).putExtra("NotificationFlg", fromNotification);
        AnimeChooseKeypadImageActivity screen = Robolectric.buildActivity(
                AnimeChooseKeypadImageActivity.class, intent).setup().get();
        // the user allows what the screen asks for
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.length];
        screen.onRequestPermissionsResult(request.requestCode, asked, granted);
        // Drops any activity started while setting up, so later getNextStartedActivity calls see
        // only starts caused by the test.
        shadowOf(screen).getNextStartedActivity();
        idle();
        return screen;
    }

    /**
     * Runs main-looper work due within the next five seconds of simulated time, including delayed
     * posts, so the effects of clicks and activity results are in place before asserting.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Taps a row of the photo dialog the background button opens. */
    static void choosePhotoSource(Activity screen, int row) {
        screen.findViewById(R.id.btnChooseBg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's rows are the first ListView found under its decor view; row is passed as
        // both position and id.
        ListView rows = find(dialog.getWindow().getDecorView(), ListView.class);
        rows.performItemClick(null, row, row);
        idle();
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its children in order, or null when none is found; a view that is no ViewGroup ends
     * the loop at once.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void thePhotoDialogStartsTheCameraOrTheGallery() {
        AnimeChooseKeypadImageActivity screen = open(false);
        choosePhotoSource(screen, 0);
        // Row 0 is the camera: it must ask for a capture result and pass an output location for
        // the photo. Row 1 must start a gallery pick.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        choosePhotoSource(screen, 1);
        assertEquals(Intent.ACTION_PICK,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aGalleryPhotoCroppedIsBehindTheKeysInItsOrientation() throws Exception {
        AnimeChooseKeypadImageActivity screen = open(false);
        // Writes a 400 x 300 magenta PNG that the gallery results point to later.
        File photo = new File(screen.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // a file that is no picture opens no crop screen
        File notes = new File(screen.getCacheDir(), "notes.txt");
        FileWriter writer = new FileWriter(notes);
        writer.write("not a picture");
        writer.close();
        choosePhotoSource(screen, 1);
        // Returning the text file as the picked item must start no crop activity and show the
        // failure toast instead.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notes)));
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Load Image failed. Try again", ShadowToast.getTextOfLatestToast());
        // Pass 0 chooses portrait and pass 1 landscape; each picks the photo, checks that the crop
        // intent's flg extra is true only for landscape, runs the real crop screen and hands its
        // result code back to this screen.
        for (int landscape = 0; landscape < 2; landscape++) {
            screen.findViewById(landscape == 0 ? R.id.potraitButton : R.id.landscapeButton).performClick();
            idle();
            choosePhotoSource(screen, 1);
            Intent pick = shadowOf(screen).getNextStartedActivity();
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            idle();
            Intent crop = shadowOf(screen).getNextStartedActivity();
            assertEquals(landscape == 1, crop.getBooleanExtra("flg", false));
            AnimeImageCropActivity cropper = Robolectric.buildActivity(AnimeImageCropActivity.class, crop)
                    .setup().get();
            cropper.findViewById(R.id.btnUseCrop).performClick();
            shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
            idle();
        }
        ImeHarness kb = new ImeHarness(TEXT);
        View body = kb.ime.inputView.findViewById(R.id.contents);
        // The keyboard built now must show the photo: its body background is a bitmap, sampled at
        // (5, 5).
        int pixel = ((BitmapDrawable) body.getBackground()).getBitmap().getPixel(5, 5);
        // magenta, through the JPEG the photo is prepared as
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) > 240);
        // The landscape pass must also leave its own image file in the image directory.
        assertTrue(new File(KeyboardSettings.getImageDir(screen), "keyboard_image_land.png").exists());
    }

    @Test
    public void aBackgroundColourIsBehindTheKeys() {
        AnimeChooseKeypadImageActivity screen = open(false);
        // Item 2 of the colour list is picked; the expected value is read back from
        // KeyboardSettings, so the check is that the keyboard body shows exactly the stored colour
        // as a plain ColorDrawable.
        screen.findViewById(R.id.buttonchangeBgColor).performClick();
        ((HorizontalListView) screen.findViewById(R.id.BgColorList)).performItemClick(null, 2, 2);
        idle();
        ImeHarness kb = new ImeHarness(TEXT);
        ColorDrawable body = (ColorDrawable) kb.ime.inputView.findViewById(R.id.contents).getBackground();
        assertEquals(KeyboardSettings.backgroundColor, body.getColor());
    }

    @Test
    public void theKeyTextColourFromTheListAndFromThePickerReachesTheKeyboard() {
        AnimeChooseKeypadImageActivity screen = open(false);
        screen.findViewById(R.id.buttonColor).performClick();
        idle();
        HorizontalListView colours = (HorizontalListView) screen.findViewById(R.id.FontColorList);
        // Child 1 of the list holds the swatch for preset 1; its GradientDrawable colour shows the
        // swatches are painted from presetColors.
        View swatch = ((ViewGroup) colours.getChildAt(1)).getChildAt(0);
        assertEquals(screen.presetColors[1],
                ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
        // Item 3 is a listed colour: the code it stores must become the keyboard's key text
        // colour.
        colours.performItemClick(null, 3, 3);
        idle();
        int listed = KeyboardSettings.textColorCode;
        assertEquals(listed, new ImeHarness(TEXT).ime.keyTextColor);
        // Item 0 opens a picker dialog instead; the hex text typed in its field and confirmed with
        // the positive button gives 0xFF123456.
        colours.performItemClick(null, 0, 0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), EditText.class).setText("#FF123456");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFF123456, new ImeHarness(TEXT).ime.keyTextColor);
    }

    @Test
    public void aDownloadedThemeWithoutItsFilesShowsTheFirstBuiltInKeys() {
        // chosen in the theme list, as it stores a downloaded theme
        RuntimeEnvironment.getApplication().getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit()
                .putBoolean("onlineThemeSelected", true).putInt("theme_no", 7).commit();
        // The static fields are set to the same downloaded selection, theme 7, as the saved
        // preferences.
        KeyboardSettings.onlineThemeSelected = true;
        KeyboardSettings.onlineThemeNumber = 7;
        try {
            AnimeChooseKeypadImageActivity screen = open(false);
            // With no files for theme 7, the q key must carry the same drawable as the first
            // built-in key background.
            assertEquals(screen.getResources().getDrawable(screen.keyBgIds[0]).getConstantState(),
                    screen.findViewById(R.id.buttonq).getBackground().getConstantState());
        } finally {
            // Reset in finally so the static selection flag does not carry into later tests run in
            // the same process.
            KeyboardSettings.onlineThemeSelected = false;
        }
    }

    @Test
    public void theKeyFontAndTheTransparenciesReachTheKeyboard() {
        AnimeChooseKeypadImageActivity screen = open(false);
        screen.findViewById(R.id.buttonFont).performClick();
        ((HorizontalListView) screen.findViewById(R.id.FontList)).performItemClick(null, 5, 5);
        // the user drags the transparency bar
        SeekBar bar = (SeekBar) screen.findViewById(R.id.setTranparentKeySeekBar);
        // The listener's start and stop calls around setProgress reproduce a drag; the values are
        // checked after stop.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        // Clearing the static font before building the keyboard shows that 5 comes back from saved
        // settings, not from the static the screen last set.
        KeyboardSettings.selectedFont = 0;
        ImeHarness kb = new ImeHarness(TEXT);
        assertEquals(5, KeyboardSettings.selectedFont);
        // Progress 100 becomes the alpha of the unpressed key patch.
        assertEquals(100, kb.ime.keyUnpressedPatch.getAlpha());
        assertEquals(200, kb.ime.topBarBg.getAlpha());
    }

    @Test
    public void fontsOneTo21EachDrawTheKeysTheirOwnWay() {
        AnimeChooseKeypadImageActivity screen = open(false);
        screen.findViewById(R.id.buttonFont).performClick();
        View preview = screen.findViewById(R.id.keyboardPreview);
        // Each font's preview is drawn to a bitmap and its pixels hashed; 21 distinct hashes for
        // 21 fonts means no two fonts draw the preview alike.
        HashSet<Integer> looks = new HashSet<Integer>();
        for (int font = 1; font <= 21; font++) {
            ((HorizontalListView) screen.findViewById(R.id.FontList)).performItemClick(null, font, font);
            idle();
            // The preview must already be laid out here, as its width and height size the bitmap.
            Bitmap keys = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
            preview.draw(new Canvas(keys));
            int[] pixels = new int[keys.getWidth() * keys.getHeight()];
            keys.getPixels(pixels, 0, keys.getWidth(), 0, 0, keys.getWidth(), keys.getHeight());
            looks.add(Arrays.hashCode(pixels));
        }
        assertEquals(21, looks.size());
    }

    @Test
    public void backToTheThemeImageAndLeavingSchedulesTheReminder() {
        // Opened as from the notification. The image file is deleted first so that its existence
        // afterwards shows the theme-image button wrote it.
        AnimeChooseKeypadImageActivity screen = open(true);
        File image = new File(KeyboardSettings.getImageDir(screen), "keyboard_image.png");
        image.delete();
        screen.findViewById(R.id.btnThemeImage).performClick();
        idle();
        assertTrue(image.exists());
        // Leaving with back must schedule an alarm repeating one day apart.
        screen.onBackPressed();
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }
}
