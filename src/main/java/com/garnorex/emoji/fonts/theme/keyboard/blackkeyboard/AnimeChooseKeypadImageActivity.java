/*
 * Lets the user restyle a keyboard preview: a photo or solid-colour background for portrait and
 * landscape, key text colour, font, and key transparency. Every choice is written both to shared
 * preferences and to static KeyboardSettings fields. onCreate loads the key and top-bar drawables,
 * either from a built-in theme by stored index or from a downloaded theme's files, then binds the
 * views and panels and calls refreshKeyboard. Most edits follow one pattern: save the values, show
 * a progress dialog, run applyTheme and reassign key backgrounds after 2 s, then close the dialog
 * and possibly show an interstitial after 3 s. Photos from the camera or gallery are scaled,
 * rotated and written to tempPhotoFile on a background task, then handed to a crop screen whose
 * result reloads the stored keyboard image. When the screen was opened from a notification,
 * leaving it reschedules a daily repeating alarm for the photo notification service.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.manager.AnimeStartHomeActivity;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;
import app.keyboard.ui.ColorPickerAdapter;
import app.keyboard.ui.FontListAdapter;
import colorbuilder.ColorPickerBuilder;
import colorbuilder.ColorPickerCallback;
import colorpicker.ColorPickerListener;
import colorpicker.ColorPickerView;
import listdialog.ItemClickListener;
import ninepatch.NinePatchFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One activity holds all the editing state: the bound preview views, the loaded drawables, and the
 * isLandscape flag that decides which orientation's preferences each handler writes. Settings live
 * both in prefs and in static KeyboardSettings fields. Each handler updates both, so the preview
 * and the stored values agree.
 */
@TargetApi(9)
public class AnimeChooseKeypadImageActivity extends Activity {
    /**
     * Scratch file for a photo. The camera writes its full image here, and CameraPrepareTask or
     * GalleryPrepareTask overwrites it with the scaled, rotated JPEG before the crop screen opens.
     * onCreate points it at temp_photo.jpeg in the image directory. It is static, so every
     * instance of the activity shares it.
     */
    public static File tempPhotoFile;
    /**
     * Names shown in the font list. populateFontNames replaces this list, and a position in it is
     * the font index stored as selectedFont and CurrFontStyle.
     */
    ArrayList<String> fontNames = new ArrayList<String>();
    TextView commaKeyLabel;
    TextView dotKeyLabel;
    RelativeLayout imageLayout;
    RelativeLayout colorLayout;
    RelativeLayout fontLayout;
    HorizontalListView fontColorList;
    HorizontalListView bgColorList;
    HorizontalListView fontList;

    /**
     * Opened in onCreate under AllPreferenceKeys.PREF_KEY. It must be set before any listener
     * runs, because every handler reads or writes through it or through prefsEditor.
     */
    SharedPreferences prefs;
    /**
     * A single editor shared by all handlers. Values put by one handler stay pending until the
     * next apply() or commit(), whichever handler calls it.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Replaced on each showProgress call, so hideProgressAndShowAd dismisses only the most recent
     * dialog.
     */
    ProgressDialog progressDialog;

    ImageButton menuButton, closeButton, emojiButton, searchButton;
    ImageButton spaceKeyButton, numKeyButton, enterKeyButton, deleteKeyButton;
    ImageButton commaKeyButton, dotKeyButton, shiftKeyButton;
    ImageButton keyQButton, keyWButton, keyEButton, keyRButton, keyTButton,
            keyYButton, keyUButton, keyIButton, keyOButton, keyPButton;
    ImageButton keyAButton, keySButton, keyDButton, keyFButton, keyGButton,
            keyHButton, keyJButton, keyKButton, keyLButton;
    ImageButton keyZButton, keyXButton, keyCButton, keyVButton, keyBButton,
            keyNButton, keyMButton;

    TextView keyQLabel, keyWLabel, keyELabel, keyRLabel, keyTLabel, keyYLabel,
            keyULabel, keyILabel, keyOLabel, keyPLabel;
    TextView keyALabel, keySLabel, keyDLabel, keyFLabel, keyGLabel, keyHLabel,
            keyJLabel, keyKLabel, keyLLabel;
    TextView keyZLabel, keyXLabel, keyCLabel, keyVLabel, keyBLabel, keyNLabel,
            keyMLabel;
    TextView numKeyLabel;

    ImageView shiftIconView;
    ImageView deleteIconView;
    ImageView spaceIconView;
    ImageView enterIconView;

    LinearLayout.LayoutParams layoutParams;
    /**
     * Rebuilt from selectedFont on every applyTheme call and then set on every label.
     */
    Typeface keyTypeface;

    /**
     * Read from the NotificationFlg extra in onCreate. When true, onBackPressed and onDestroy
     * reschedule the notification alarm, and back also opens AnimeStartHomeActivity.
     */
    boolean fromNotification;

    View.OnClickListener bgClickListener;

    ImageButton portraitButton;
    ImageButton landscapeButton;

    ImageView keyboardImageView;

    ImageView chooseBgButton;
    Drawable searchDrawable, spaceDrawable, enterDrawable, closeDrawable,
            menuDrawable, emojiDrawable, shiftDrawable, deleteDrawable;
    ImageView colorButton, fontButton, changeBgColorButton;
    TextView percentageText;
    /**
     * keyBgPatch is one drawable instance that every key uses, so a single setAlpha in applyTheme
     * changes all keys at once. onlineKeyBgPatch holds the patch built from a downloaded theme's
     * key image.
     */
    NinePatchDrawable keyBgPatch, onlineKeyBgPatch;
    /**
     * Top-bar background placed on changeWeightLayout; its alpha follows topBgTransparency.
     */
    Drawable keyboardBgDrawable;
    SeekBar transparencySeekBar;
    public ADMOB_Manager admobManager;
    public AdManager adManager;

    /**
     * Built-in key backgrounds, indexed by the stored tmpPos. This array runs parallel to
     * topBgIds, so one index picks a matching key and top-bar pair. Both have twelve entries, so
     * tmpPos must lie in 0..11.
     */
    int[] keyBgIds = new int[]{R.drawable.key_unpressed10, R.drawable.key_unpressed100,
            R.drawable.key_unpressed110, R.drawable.key_unpressed120, R.drawable.key_unpressed20,
            R.drawable.key_unpressed30, R.drawable.key_unpressed40, R.drawable.key_unpressed50,
            R.drawable.key_unpressed60, R.drawable.key_unpressed70, R.drawable.key_unpressed80,
            R.drawable.key_unpressed90};
    int[] topBgIds = new int[]{R.drawable.top_bg10, R.drawable.top_bg100, R.drawable.top_bg110,
            R.drawable.top_bg120, R.drawable.top_bg20, R.drawable.top_bg30, R.drawable.top_bg40,
            R.drawable.top_bg50, R.drawable.top_bg60, R.drawable.top_bg70, R.drawable.top_bg80,
            R.drawable.top_bg90};
    /**
     * The orientation the panels are editing. setOrientation and the two orientation buttons set
     * it; BackgroundTask, updateKeyboardPreview, the background colour list and the photo handlers
     * read it.
     */
    boolean isLandscape = false;
    LinearLayout changeWeightLayout;
    RelativeLayout keyboardPreviewLayout, buttonLayout;

    /**
     * Resets the photo background to the theme's image; the "Theme image" button gets it.
     */
    View.OnClickListener themeImageListener;

    {
        themeImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the orientation being edited drops its colour background and its colour id;
                // the other orientation keeps its settings.
                if (!isLandscape) {
                    KeyboardSettings.portraitColorBackground = false;
                    prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                } else {
                    KeyboardSettings.landscapeColorBackground = false;
                    prefsEditor.putBoolean("islandscapebgcolorchange", false);
                }
                if (!isLandscape) {
                    KeyboardSettings.portraitBgColorId = 0;
                    prefsEditor.putInt("backgroundColorsetid", 0);
                } else {
                    KeyboardSettings.landscapeBgColorId = 0;
                    prefsEditor.putInt("backgroundColorsetidLand", 0);
                }
                // useApply selects the asynchronous apply(); otherwise commit() writes
                // synchronously.
                if (KeyboardSettings.useApply)
                    prefsEditor.apply();
                else
                    prefsEditor.commit();
                // BackgroundTask copies the theme's image back for this orientation off the UI
                // thread, then repaints the preview in onPostExecute. execute() runs it on
                // AsyncTask's default serial executor.
                if (KeyboardSettings.useApply)
                    new BackgroundTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                else
                    new BackgroundTask().execute(new Void[0]);
                // The repeating photo-notification alarm is cancelled when either orientation has
                // no photo set.
                if (!KeyboardSettings.isPhotoSet || !KeyboardSettings.isLandscapePhotoSet) {
                    cancelNotification();
                }
            }
        };
    }


    /**
     * Opens the flower colour wheel at defaultColor for the key text colour. Only the ok button
     * acts: the chosen colour becomes selectedColor, and applyTextColor saves it and repaints the
     * keys. Cancel and live selection change nothing.
     */
    private void showColorPicker(boolean showFav,
                                 boolean showRecent) {
        ColorPickerBuilder.with(AnimeChooseKeypadImageActivity.this)
                .setTitle("Choose color").initialColor(defaultColor)
                .wheelType(ColorPickerView.ColorPickerStyle.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new ColorPickerListener() {
                    @Override
                    public void onColorSelected(int color) {

                    }
                }).setPositiveButton("ok", new ColorPickerCallback() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor,
                                Integer[] allColors) {
                // The field is named with the class prefix because the callback parameter has the
                // same name and would otherwise shadow it.
                AnimeChooseKeypadImageActivity.this.selectedColor = selectedColor;
                applyTextColor(true);

                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer color : allColors) {
                        if (color == null)
                            continue;
                        if (sb == null)
                            sb = new StringBuilder("Color List:");
                        sb.append("\r\n#"
                                + Integer.toHexString(color).toUpperCase());
                    }

                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .showColorEdit(true)
                .setColorEditTextColor(getResources()
                        .getColor(android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * Shows a three-option list, then starts either the camera with request 99 or the gallery
     * picker with request 98; onActivityResult handles both results. The main buttons stay
     * disabled while the list is up and are re-enabled on dismissal and after every tap.
     */
    private void showImageSourceDialog() {
        final String[] options = {"Take Photo", "Choose from Library", "Cancel"};

        disableButtons();
        final com.gc.materialdesign.views.f_2 listDialog = new com.gc.materialdesign.views.f_2(this,
                options);
        listDialog.x("Select Photo!")
                .y(getResources().getColor(R.color.top_bg)).h("a")
                .c("b").show();
        // Any way the list closes, including back or an outside tap, restores the buttons disabled
        // above.
        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                enableButtons();
            }
        });
        listDialog.w(new ItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // isClosed is cleared before leaving for the camera or gallery; onBackPressed sets
                // it again when the screen is finally left.
                KeyboardSettings.isClosed = false;
                try {
                    if (options[pos].equals("Take Photo")) {


                        // Both sources need the stored isPermissionGranted flag from the startup
                        // request. The camera also checks CAMERA at run time. If it is missing,
                        // requestCameraPermission asks again, and the capture then starts from
                        // onRequestPermissionsResult instead of here.
                        if (prefs.getBoolean(
                                "isPermissionGranted", false)) {
                            int permissionCheck = checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                requestCameraPermission();
                            } else {
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // If tempPhotoFile is null, getUriForFile throws, photoUri stays null,
                                // and the capture starts with a null EXTRA_OUTPUT.
                                Uri photoUri = null;
                                try {
                                    if (Build.VERSION.SDK_INT >= 24)
                                        photoUri = FileProvider.getUriForFile(
                                                AnimeChooseKeypadImageActivity.this,
                                                getPackageName() + ".provider",
                                                tempPhotoFile);
                                    else
                                        photoUri = Uri.fromFile(tempPhotoFile);

                                } catch (NullPointerException e) {
                                }
                                // The camera app writes its full-size image to this Uri. That is
                                // why case 99 in onActivityResult reads tempPhotoFile and ignores
                                // the returned intent.
                                intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        photoUri);
                                startActivityForResult(
                                        intent, 99);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please allow to read storage!",
                                    Toast.LENGTH_LONG).show();
                        }
                        listDialog.dismiss();
                    } else if (options[pos]
                            .equals("Choose from Library")) {
                        if (prefs.getBoolean(
                                "isPermissionGranted", false)) {
                            // Picks from the shared image collection; case 98 reads the chosen
                            // item's Uri from the result intent.
                            Intent target = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            target.setType("image/*");
                            startActivityForResult(target, 98);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please allow to read storage!",
                                    Toast.LENGTH_LONG).show();
                        }
                        listDialog.dismiss();
                    } else if (options[pos].equals("Cancel")) {
                        listDialog.dismiss();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            "Not Supported Device", Toast.LENGTH_LONG).show();
                }
                // Runs after every tap, including Cancel and the taps that only showed a
                // permission toast.
                enableButtons();
            }
        });
    }

    /**
     * Decides whether chooseBgButton should be made visible. With colour backgrounds on for both
     * orientations it is shown; otherwise it is shown only when the orientation being edited uses
     * a colour. Example: portrait colour on and landscape off while editing landscape gives doShow
     * false. When doShow is false the visibility is left as it is; this method never hides the
     * button.
     */
    private void updateChooseBgVisibility() {
        // Set visibility of ChooseBg button
        boolean doShow = true;

        if ((!KeyboardSettings.portraitColorBackground || !KeyboardSettings.landscapeColorBackground)) {
            doShow = (KeyboardSettings.portraitColorBackground && !isLandscape)
                    || (KeyboardSettings.landscapeColorBackground && isLandscape);
        }

        if (doShow) {
            chooseBgButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives all 33 keys the same keyBgPatch instance and gives the top layout keyboardBgDrawable.
     * setBackground exists from API 16; older versions use setBackgroundDrawable, which sets the
     * same background.
     */
    private void setKeyBackgrounds() {
        if (Build.VERSION.SDK_INT >= 16) {
            keyQButton.setBackground(keyBgPatch);
            keyWButton.setBackground(keyBgPatch);
            keyEButton.setBackground(keyBgPatch);
            keyRButton.setBackground(keyBgPatch);
            keyTButton.setBackground(keyBgPatch);
            keyYButton.setBackground(keyBgPatch);
            keyUButton.setBackground(keyBgPatch);
            keyIButton.setBackground(keyBgPatch);
            keyOButton.setBackground(keyBgPatch);
            keyPButton.setBackground(keyBgPatch);
            keyAButton.setBackground(keyBgPatch);
            keySButton.setBackground(keyBgPatch);
            keyDButton.setBackground(keyBgPatch);
            keyFButton.setBackground(keyBgPatch);
            keyGButton.setBackground(keyBgPatch);
            keyHButton.setBackground(keyBgPatch);
            keyJButton.setBackground(keyBgPatch);
            keyKButton.setBackground(keyBgPatch);
            keyLButton.setBackground(keyBgPatch);
            keyZButton.setBackground(keyBgPatch);
            keyXButton.setBackground(keyBgPatch);
            keyCButton.setBackground(keyBgPatch);
            keyVButton.setBackground(keyBgPatch);
            keyBButton.setBackground(keyBgPatch);
            keyNButton.setBackground(keyBgPatch);
            keyMButton.setBackground(keyBgPatch);
            dotKeyButton.setBackground(keyBgPatch);
            commaKeyButton.setBackground(keyBgPatch);
            shiftKeyButton.setBackground(keyBgPatch);
            deleteKeyButton.setBackground(keyBgPatch);
            enterKeyButton.setBackground(keyBgPatch);
            numKeyButton.setBackground(keyBgPatch);
            spaceKeyButton.setBackground(keyBgPatch);
            // applyTheme also sets this; repeating it here keeps the top bar in step with
            // keyboardBgDrawable whenever keys are reassigned.
            changeWeightLayout.setBackground(keyboardBgDrawable);

        } else {
            keyQButton.setBackgroundDrawable(keyBgPatch);
            keyWButton.setBackgroundDrawable(keyBgPatch);
            keyEButton.setBackgroundDrawable(keyBgPatch);
            keyRButton.setBackgroundDrawable(keyBgPatch);
            keyTButton.setBackgroundDrawable(keyBgPatch);
            keyYButton.setBackgroundDrawable(keyBgPatch);
            keyUButton.setBackgroundDrawable(keyBgPatch);
            keyIButton.setBackgroundDrawable(keyBgPatch);
            keyOButton.setBackgroundDrawable(keyBgPatch);
            keyPButton.setBackgroundDrawable(keyBgPatch);
            keyAButton.setBackgroundDrawable(keyBgPatch);
            keySButton.setBackgroundDrawable(keyBgPatch);
            keyDButton.setBackgroundDrawable(keyBgPatch);
            keyFButton.setBackgroundDrawable(keyBgPatch);
            keyGButton.setBackgroundDrawable(keyBgPatch);
            keyHButton.setBackgroundDrawable(keyBgPatch);
            keyJButton.setBackgroundDrawable(keyBgPatch);
            keyKButton.setBackgroundDrawable(keyBgPatch);
            keyLButton.setBackgroundDrawable(keyBgPatch);
            keyZButton.setBackgroundDrawable(keyBgPatch);
            keyXButton.setBackgroundDrawable(keyBgPatch);
            keyCButton.setBackgroundDrawable(keyBgPatch);
            keyVButton.setBackgroundDrawable(keyBgPatch);
            keyBButton.setBackgroundDrawable(keyBgPatch);
            keyNButton.setBackgroundDrawable(keyBgPatch);
            keyMButton.setBackgroundDrawable(keyBgPatch);
            dotKeyButton.setBackgroundDrawable(keyBgPatch);
            commaKeyButton.setBackgroundDrawable(keyBgPatch);
            shiftKeyButton.setBackgroundDrawable(keyBgPatch);
            deleteKeyButton.setBackgroundDrawable(keyBgPatch);
            enterKeyButton.setBackgroundDrawable(keyBgPatch);
            numKeyButton.setBackgroundDrawable(keyBgPatch);
            spaceKeyButton.setBackgroundDrawable(keyBgPatch);
            changeWeightLayout.setBackgroundDrawable(keyboardBgDrawable);
        }
    }

    /**
     * Removes the background from the same 33 keys and leaves changeWeightLayout untouched.
     * Callers pair it with setKeyBackgrounds, so each key is handed keyBgPatch afresh rather than
     * already holding it when it is set again.
     */
    private void clearKeyBackgrounds() {
        if (Build.VERSION.SDK_INT >= 16) {

            keyQButton.setBackground(null);
            keyWButton.setBackground(null);
            keyEButton.setBackground(null);
            keyRButton.setBackground(null);
            keyTButton.setBackground(null);
            keyYButton.setBackground(null);
            keyUButton.setBackground(null);
            keyIButton.setBackground(null);
            keyOButton.setBackground(null);
            keyPButton.setBackground(null);
            keyAButton.setBackground(null);
            keySButton.setBackground(null);
            keyDButton.setBackground(null);
            keyFButton.setBackground(null);
            keyGButton.setBackground(null);
            keyHButton.setBackground(null);
            keyJButton.setBackground(null);
            keyKButton.setBackground(null);
            keyLButton.setBackground(null);
            keyZButton.setBackground(null);
            keyXButton.setBackground(null);
            keyCButton.setBackground(null);
            keyVButton.setBackground(null);
            keyBButton.setBackground(null);
            keyNButton.setBackground(null);
            keyMButton.setBackground(null);
            dotKeyButton.setBackground(null);
            commaKeyButton.setBackground(null);
            shiftKeyButton.setBackground(null);
            deleteKeyButton.setBackground(null);
            enterKeyButton.setBackground(null);
            numKeyButton.setBackground(null);
            spaceKeyButton.setBackground(null);
        } else {
            keyQButton.setBackgroundDrawable(null);
            keyWButton.setBackgroundDrawable(null);
            keyEButton.setBackgroundDrawable(null);
            keyRButton.setBackgroundDrawable(null);
            keyTButton.setBackgroundDrawable(null);
            keyYButton.setBackgroundDrawable(null);
            keyUButton.setBackgroundDrawable(null);
            keyIButton.setBackgroundDrawable(null);
            keyOButton.setBackgroundDrawable(null);
            keyPButton.setBackgroundDrawable(null);
            keyAButton.setBackgroundDrawable(null);
            keySButton.setBackgroundDrawable(null);
            keyDButton.setBackgroundDrawable(null);
            keyFButton.setBackgroundDrawable(null);
            keyGButton.setBackgroundDrawable(null);
            keyHButton.setBackgroundDrawable(null);
            keyJButton.setBackgroundDrawable(null);
            keyKButton.setBackgroundDrawable(null);
            keyLButton.setBackgroundDrawable(null);
            keyZButton.setBackgroundDrawable(null);
            keyXButton.setBackgroundDrawable(null);
            keyCButton.setBackgroundDrawable(null);
            keyVButton.setBackgroundDrawable(null);
            keyBButton.setBackgroundDrawable(null);
            keyNButton.setBackgroundDrawable(null);
            keyMButton.setBackgroundDrawable(null);
            dotKeyButton.setBackgroundDrawable(null);
            commaKeyButton.setBackgroundDrawable(null);
            shiftKeyButton.setBackgroundDrawable(null);
            deleteKeyButton.setBackgroundDrawable(null);
            enterKeyButton.setBackgroundDrawable(null);
            numKeyButton.setBackgroundDrawable(null);
            spaceKeyButton.setBackgroundDrawable(null);
        }
    }

    /**
     * Splits the screen height between the preview and the control area by weight and records the
     * orientation. Heights are 0, so LinearLayout divides the space by weight alone. Portrait
     * gives the preview 4.5 of 9.5 parts, about 47%; landscape gives it 4 of 9, about 44%.
     */
    private void setOrientation(boolean isLandscape) {
        if (!isLandscape) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4.5f;
            keyboardPreviewLayout.setLayoutParams(layoutParams);

            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5f;
            buttonLayout.setLayoutParams(layoutParams);
            // The parameter shadows the field, so the field is set through this.
            this.isLandscape = false;
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4f;
            keyboardPreviewLayout.setLayoutParams(layoutParams);

            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5f;
            buttonLayout.setLayoutParams(layoutParams);
            this.isLandscape = true;
        }
        // Runs after the field is set, because updateKeyboardPreview chooses the portrait or
        // landscape image from it.
        updateKeyboardPreview();
    }

    /**
     * Shows a non-cancellable dialog and disables the main buttons. Every caller later calls
     * hideProgressAndShowAd from a 3 s delayed step, which closes the dialog and re-enables the
     * buttons.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(
                AnimeChooseKeypadImageActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.show();
        disableButtons();
    }

    /**
     * Binds the key buttons, labels and icons and wires the transparency seek bar. percentageText
     * must already be bound, as onCreate arranges, because the starting percentage is written
     * here. This method also resets selectedColor to the top_bg colour.
     */
    private void bindKeyViews() {
        selectedColor = getResources()
                .getColor(R.color.top_bg);

        keyQButton = (ImageButton) findViewById(R.id.buttonq);
        keyWButton = (ImageButton) findViewById(R.id.buttonw);
        keyEButton = (ImageButton) findViewById(R.id.buttone);
        keyRButton = (ImageButton) findViewById(R.id.buttonr);
        keyTButton = (ImageButton) findViewById(R.id.buttont);
        keyYButton = (ImageButton) findViewById(R.id.buttony);
        keyUButton = (ImageButton) findViewById(R.id.buttonu);
        keyIButton = (ImageButton) findViewById(R.id.buttoni);
        keyOButton = (ImageButton) findViewById(R.id.buttono);
        keyPButton = (ImageButton) findViewById(R.id.buttonp);
        keyAButton = (ImageButton) findViewById(R.id.buttona);
        keySButton = (ImageButton) findViewById(R.id.buttons);
        keyDButton = (ImageButton) findViewById(R.id.buttond);
        keyFButton = (ImageButton) findViewById(R.id.buttonf);
        keyGButton = (ImageButton) findViewById(R.id.buttong);
        keyHButton = (ImageButton) findViewById(R.id.buttonh);
        keyJButton = (ImageButton) findViewById(R.id.buttonj);
        keyKButton = (ImageButton) findViewById(R.id.buttonk);
        keyLButton = (ImageButton) findViewById(R.id.buttonl);
        keyZButton = (ImageButton) findViewById(R.id.buttonz);
        keyXButton = (ImageButton) findViewById(R.id.buttonx);
        keyCButton = (ImageButton) findViewById(R.id.buttonc);
        keyVButton = (ImageButton) findViewById(R.id.buttonv);
        keyBButton = (ImageButton) findViewById(R.id.buttonb);
        keyNButton = (ImageButton) findViewById(R.id.buttonn);
        keyMButton = (ImageButton) findViewById(R.id.buttonm);
        dotKeyButton = (ImageButton) findViewById(R.id.buttondot);
        commaKeyButton = (ImageButton) findViewById(R.id.buttoncomma);
        shiftKeyButton = (ImageButton) findViewById(R.id.buttonshift);
        deleteKeyButton = (ImageButton) findViewById(R.id.buttonDel);
        enterKeyButton = (ImageButton) findViewById(R.id.buttonENter);
        numKeyButton = (ImageButton) findViewById(R.id.buttonnum);
        menuButton = (ImageButton) findViewById(R.id.MenuButton);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        emojiButton = (ImageButton) findViewById(R.id.emojiButton);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        spaceKeyButton = (ImageButton) findViewById(R.id.buttonSpace1);

        keyQLabel = (TextView) findViewById(R.id.textViewq);
        keyWLabel = (TextView) findViewById(R.id.textVieww);
        keyELabel = (TextView) findViewById(R.id.textViewe);
        keyRLabel = (TextView) findViewById(R.id.textViewr);
        keyTLabel = (TextView) findViewById(R.id.textViewt);
        keyYLabel = (TextView) findViewById(R.id.textViewy);
        keyULabel = (TextView) findViewById(R.id.textViewu);
        keyILabel = (TextView) findViewById(R.id.textViewi);
        keyOLabel = (TextView) findViewById(R.id.textViewo);
        keyPLabel = (TextView) findViewById(R.id.textViewp);
        keyALabel = (TextView) findViewById(R.id.textViewa);
        keySLabel = (TextView) findViewById(R.id.textViews);
        keyDLabel = (TextView) findViewById(R.id.textViewd);
        keyFLabel = (TextView) findViewById(R.id.textViewf);
        keyGLabel = (TextView) findViewById(R.id.textViewg);
        keyHLabel = (TextView) findViewById(R.id.textViewh);
        keyJLabel = (TextView) findViewById(R.id.textViewj);
        keyKLabel = (TextView) findViewById(R.id.textViewk);
        keyLLabel = (TextView) findViewById(R.id.textViewl);
        keyZLabel = (TextView) findViewById(R.id.textViewz);
        keyXLabel = (TextView) findViewById(R.id.textViewx);
        keyCLabel = (TextView) findViewById(R.id.textViewc);
        keyVLabel = (TextView) findViewById(R.id.textViewv);
        keyBLabel = (TextView) findViewById(R.id.textViewb);
        keyNLabel = (TextView) findViewById(R.id.textViewn);
        keyMLabel = (TextView) findViewById(R.id.textViewm);

        dotKeyLabel = (TextView) findViewById(R.id.textViewdot);
        commaKeyLabel = (TextView) findViewById(R.id.textViewcomma);
        numKeyLabel = (TextView) findViewById(R.id.textViewnum);

        deleteIconView = (ImageView) findViewById(R.id.delIcon);
        shiftIconView = (ImageView) findViewById(R.id.shiftIcon);
        spaceIconView = (ImageView) findViewById(R.id.spaceIcon);
        enterIconView = (ImageView) findViewById(R.id.enterIcon);

        transparencySeekBar = (SeekBar) findViewById(R.id.setTranparentKeySeekBar);

        // keyTransparency is an alpha from 0 to 255, shown as a percentage with integer division.
        // For example, 200 gives 20000 / 255 = 78%.
        int percent = KeyboardSettings.keyTransparency * 100 / 255;
        percentageText.setText(percent + "%");
        transparencySeekBar.setProgress(KeyboardSettings.keyTransparency);
        transparencySeekBar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    // Repainting and saving wait until the finger lifts; while dragging,
                    // onProgressChanged only updates the static values and the label.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // applyTheme sets the new alpha on the shared key and top-bar drawables,
                        // and the key backgrounds are then reassigned.
                        applyTheme();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                        // Both values are saved, because onProgressChanged may also have moved
                        // topBgTransparency.
                        prefsEditor.putInt(
                                "transparentTopbg",
                                KeyboardSettings.topBgTransparency);
                        prefsEditor.putInt("KeyTrans",
                                KeyboardSettings.keyTransparency);
                        if (KeyboardSettings.useApply)
                            prefsEditor.apply();
                        else
                            prefsEditor.commit();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        KeyboardSettings.keyTransparency = (progress);
                        int percent = (progress * 100) / 255;
                        percentageText.setText(percent + "%");
                        // The top bar follows the keys at double the alpha up to 127 and is fully
                        // opaque above it. For example, 60 gives 120, 127 gives 254, and 128 gives
                        // 255. At 40 or below, topBgTransparency keeps whatever value it had.
                        if (KeyboardSettings.keyTransparency <= 127) {
                            if (KeyboardSettings.keyTransparency > 40) {
                                KeyboardSettings.topBgTransparency = ((KeyboardSettings.keyTransparency * 2));
                            }
                        } else {
                            KeyboardSettings.topBgTransparency = 255;
                        }
                    }
                });
    }

    /**
     * Binds the text colour and font panels. A colour tap applies at once through applyTextColor,
     * except position 0, which opens the full picker. A font tap stores the index and repaints the
     * preview.
     */
    private void setupPanels() {
        imageLayout = (RelativeLayout) findViewById(R.id.ImageLayout);
        colorLayout = (RelativeLayout) findViewById(R.id.FontColorLayout);
        fontLayout = (RelativeLayout) findViewById(R.id.FontSelectLayout);

        fontColorList = (HorizontalListView) findViewById(R.id.FontColorList);
        fontList = (HorizontalListView) findViewById(R.id.FontList);

        // The text colour list and the background list share presetColors, so one position stands
        // for the same colour in both.
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(
                getApplicationContext(), presetColors);

        fontColorList.setAdapter(colorAdapter);
        fontColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                if (pos == 0) {
                    showColorPicker(false, true);
                } else {
                    selectedColor = presetColors[pos];
                    applyTextColor(true);
                }
            }

        });

        // This must come before the adapter is built, because populateFontNames replaces fontNames
        // with a new list and the adapter keeps the list it was given.
        populateFontNames();
        final FontListAdapter fontAdapter = new FontListAdapter(
                getApplicationContext(), fontNames);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // The tapped position becomes selectedFont, which applyTheme uses as an index
                // into KeyboardSettings.fontPaths. The order of fontNames must therefore
                // match that array, except at index 0, which loads style1.ttf. Tapping the font
                // already in use does nothing.
                if (pos != KeyboardSettings.selectedFont) {
                    // Choosing a font also resets layoutStyle to 0 and stores that under
                    // flg_lang_change, alongside the font index.
                    KeyboardSettings.layoutStyle = 0;
                    prefsEditor.putInt("flg_lang_change",
                            KeyboardSettings.layoutStyle);
                    prefsEditor.putInt("CurrFontStyle", pos);
                    if (KeyboardSettings.useApply)
                        prefsEditor.apply();
                    else
                        prefsEditor.commit();
                    KeyboardSettings.selectedFont = (pos);
                    fontAdapter.notifyDataSetChanged();

                    // refreshKeyboard's delayed applyTheme loads the typeface for the new
                    // selectedFont two seconds later.
                    refreshKeyboard();
                }
            }

        });
    }

    /**
     * Fills fontNames with 33 display names, at indices 0 to 32. Positions in this list are stored
     * as the font index, so inserting or reordering a name changes which font file every later
     * index loads.
     */
    private void populateFontNames() {
        fontNames = new ArrayList<String>();

        fontNames.add("Default");
        fontNames.add("Serif-Regular");
        fontNames.add("Serif-Bold");
        fontNames.add("Serif-Italic");
        fontNames.add("Serif-Bolditalic");
        fontNames.add("Closeup Font");
        fontNames.add("Panefresco Font");
        fontNames.add("Aardvark Cafe Font");
        fontNames.add("Ultra Font");
        fontNames.add("Typewritter Font");
        fontNames.add("AYearWithoutRain Font");
        fontNames.add("AA TypeWritter Font");
        fontNames.add("Abricos Font");
        fontNames.add("Texgy Recursor Font");
        fontNames.add("King Richard Font");
        fontNames.add("Alienoid Flux Font");
        fontNames.add("Leander Font");
        fontNames.add("Maiden Orange Font");
        fontNames.add("Marketing Script Font");
        fontNames.add("Becker Font");
        fontNames.add("Podkova Font");
        fontNames.add("Renault Font");
        fontNames.add("X-Files Font");
        fontNames.add("Monitorica-Rg Font");
        fontNames.add("Johanna Italic Font");
        fontNames.add("London Font");
        fontNames.add("Sofia Font");
        fontNames.add("Slot Font");
        fontNames.add("ShortStack Font");
        fontNames.add("Rousseau Font");
        fontNames.add("Twilight Font");
        fontNames.add("Kenny Font");
        fontNames.add("Redressed Font");
    }


    /**
     * Reads the photo file's EXIF orientation and rotates the decoded bitmap to match, so the
     * image stands upright. The bitmap must have been decoded from that same file. Only the 90,
     * 180 and 270 degree tags rotate; every other value leaves the pixels as they are. Example: a
     * 4000x3000 bitmap tagged ROTATE_90 becomes 3000x4000. Returns a mutable ARGB_8888 copy, or
     * null when the EXIF data can't be read.
     */
    public static Bitmap rotateBitmapByExif(File photoFile, Bitmap bitmap) {

        int rotationAngle = 0;
        try {
            ExifInterface ei = new ExifInterface(photoFile.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }

            if (rotationAngle != 0) {

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.preRotate(rotationAngle);
                // createBitmap with the matrix builds a new rotated bitmap; the input bitmap is
                // not changed.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
            }
        } catch (IOException e) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Full picker for the keyboard background colour. On ok, the colour is stored and switched on
     * for both orientations, and both colour ids are reset to 0. The preview then repaints through
     * the usual 2 s and 3 s delayed steps.
     */
    private void showBgColorDialog() {

        ColorPickerBuilder.with(AnimeChooseKeypadImageActivity.this)
                .setTitle("Choose color").initialColor(defaultColor)
                .wheelType(ColorPickerView.ColorPickerStyle.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new ColorPickerListener() {
                    @Override
                    public void onColorSelected(int i) {

                    }
                }).setPositiveButton("ok", new ColorPickerCallback() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor,
                                Integer[] allColors) {
                KeyboardSettings.backgroundColor = selectedColor;
                KeyboardSettings.portraitColorBackground = true;
                prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                KeyboardSettings.landscapeColorBackground = true;
                prefsEditor.putBoolean("islandscapebgcolorchange",
                        true);
                prefsEditor.putInt("defaultBgColor",
                        KeyboardSettings.backgroundColor);

                // Id 0 is also what themeImageListener stores; taps in the background list store
                // their position, which is 1 or more.
                KeyboardSettings.portraitBgColorId = (0);
                prefsEditor.putInt("backgroundColorsetid", 0);
                KeyboardSettings.landscapeBgColorId = (0);
                prefsEditor.putInt("backgroundColorsetidLand", 0);
                if (KeyboardSettings.useApply)
                    prefsEditor.apply();
                else
                    prefsEditor.commit();

                updateChooseBgVisibility();

                // The 2 s step reapplies orientation and theme. The 3 s step closes the dialog,
                // may show an ad and confirms with a toast.
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setOrientation also calls updateKeyboardPreview, which now paints the
                        // new colour.
                        setOrientation(isLandscape);
                        applyTheme();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                    }
                }, 2000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressAndShowAd();
                        Toast.makeText(
                                getApplicationContext(),
                                "Keyboard Background Color Successfully Set",
                                Toast.LENGTH_SHORT).show();
                    }
                }, 3000);

                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer color : allColors) {
                        if (color == null)
                            continue;
                        if (sb == null)
                            sb = new StringBuilder("Color List:");
                        sb.append("\r\n#"
                                + Integer.toHexString(color).toUpperCase());
                    }

                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .showColorEdit(true)
                .setColorEditTextColor(getResources()
                        .getColor(android.R.color.holo_blue_bright)).build().show();

    }

    /**
     * Repaints the preview from the static settings: the typeface from selectedFont, the label
     * colour and icon tint from textColorCode, and the alpha of keys and top bar. It needs
     * bindKeyViews to have run and keyBgPatch and keyboardBgDrawable to be loaded, as onCreate
     * arranges before refreshKeyboard. Key backgrounds are not reassigned here, so callers follow
     * it with clearKeyBackgrounds and setKeyBackgrounds.
     */
    private void applyTheme() {
        // Index 0 loads style1.ttf and falls back to bold default if the asset can't be read. Any
        // other index loads fontPaths[selectedFont] with no fallback, so the stored index must lie
        // inside that array.
        if (KeyboardSettings.selectedFont == 0) {
            try {
                keyTypeface = Typeface.createFromAsset(getAssets(),
                        "style1.ttf");
            } catch (Exception e) {
                keyTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        } else
            keyTypeface = Typeface.createFromAsset(
                    getAssets(),
                    KeyboardSettings.fontPaths[KeyboardSettings.selectedFont]);

        // The icon drawables are fetched again on every call, then tinted below before being
        // placed.
        closeDrawable = getResources().getDrawable(
                R.drawable.close_unpresed10);
        menuDrawable = getResources().getDrawable(R.drawable.menu_unpresed10);
        emojiDrawable = getResources().getDrawable(
                R.drawable.emoji_unpresed10);
        searchDrawable = getResources().getDrawable(
                R.drawable.search_unpresed10);
        shiftDrawable = getResources().getDrawable(R.drawable.key_icon_shift);
        deleteDrawable = getResources()
                .getDrawable(R.drawable.key_icon_delete);
        spaceDrawable = getResources().getDrawable(R.drawable.key_icon_space);
        enterDrawable = getResources()
                .getDrawable(R.drawable.key_icon_enter);

        keyQLabel.setTypeface(keyTypeface);
        keyWLabel.setTypeface(keyTypeface);
        keyELabel.setTypeface(keyTypeface);
        keyRLabel.setTypeface(keyTypeface);
        keyTLabel.setTypeface(keyTypeface);
        keyYLabel.setTypeface(keyTypeface);
        keyULabel.setTypeface(keyTypeface);
        keyILabel.setTypeface(keyTypeface);
        keyOLabel.setTypeface(keyTypeface);
        keyPLabel.setTypeface(keyTypeface);
        keyALabel.setTypeface(keyTypeface);
        keySLabel.setTypeface(keyTypeface);
        keyDLabel.setTypeface(keyTypeface);
        keyFLabel.setTypeface(keyTypeface);
        keyGLabel.setTypeface(keyTypeface);
        keyHLabel.setTypeface(keyTypeface);
        keyJLabel.setTypeface(keyTypeface);
        keyKLabel.setTypeface(keyTypeface);
        keyLLabel.setTypeface(keyTypeface);
        keyZLabel.setTypeface(keyTypeface);
        keyXLabel.setTypeface(keyTypeface);
        keyCLabel.setTypeface(keyTypeface);
        keyVLabel.setTypeface(keyTypeface);
        keyBLabel.setTypeface(keyTypeface);
        keyNLabel.setTypeface(keyTypeface);
        keyMLabel.setTypeface(keyTypeface);
        dotKeyLabel.setTypeface(keyTypeface);
        commaKeyLabel.setTypeface(keyTypeface);
        numKeyLabel.setTypeface(keyTypeface);

        keyQLabel.setTextColor(KeyboardSettings.textColorCode);
        keyWLabel.setTextColor(KeyboardSettings.textColorCode);
        keyELabel.setTextColor(KeyboardSettings.textColorCode);
        keyRLabel.setTextColor(KeyboardSettings.textColorCode);
        keyTLabel.setTextColor(KeyboardSettings.textColorCode);
        keyYLabel.setTextColor(KeyboardSettings.textColorCode);
        keyULabel.setTextColor(KeyboardSettings.textColorCode);
        keyILabel.setTextColor(KeyboardSettings.textColorCode);
        keyOLabel.setTextColor(KeyboardSettings.textColorCode);
        keyPLabel.setTextColor(KeyboardSettings.textColorCode);
        keyALabel.setTextColor(KeyboardSettings.textColorCode);
        keySLabel.setTextColor(KeyboardSettings.textColorCode);
        keyDLabel.setTextColor(KeyboardSettings.textColorCode);
        keyFLabel.setTextColor(KeyboardSettings.textColorCode);
        keyGLabel.setTextColor(KeyboardSettings.textColorCode);
        keyHLabel.setTextColor(KeyboardSettings.textColorCode);
        keyJLabel.setTextColor(KeyboardSettings.textColorCode);
        keyKLabel.setTextColor(KeyboardSettings.textColorCode);
        keyLLabel.setTextColor(KeyboardSettings.textColorCode);
        keyZLabel.setTextColor(KeyboardSettings.textColorCode);
        keyXLabel.setTextColor(KeyboardSettings.textColorCode);
        keyCLabel.setTextColor(KeyboardSettings.textColorCode);
        keyVLabel.setTextColor(KeyboardSettings.textColorCode);
        keyBLabel.setTextColor(KeyboardSettings.textColorCode);
        keyNLabel.setTextColor(KeyboardSettings.textColorCode);
        keyMLabel.setTextColor(KeyboardSettings.textColorCode);
        dotKeyLabel.setTextColor(KeyboardSettings.textColorCode);
        commaKeyLabel.setTextColor(KeyboardSettings.textColorCode);
        numKeyLabel.setTextColor(KeyboardSettings.textColorCode);

        // SRC_IN keeps each icon's shape from its own alpha and fills that shape with
        // textColorCode.
        closeDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        menuDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        emojiDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        searchDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        shiftDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        deleteDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        spaceDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        enterDrawable.setColorFilter(new PorterDuffColorFilter(
                KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));

        if (Build.VERSION.SDK_INT >= 16) {
            deleteIconView.setBackground(deleteDrawable);
            enterIconView.setBackground(enterDrawable);
            shiftIconView.setBackground(shiftDrawable);
            spaceIconView.setBackground(spaceDrawable);
            menuButton.setBackground(menuDrawable);
            emojiButton.setBackground(emojiDrawable);
            searchButton.setBackground(searchDrawable);
            closeButton.setBackground(closeDrawable);
            changeWeightLayout.setBackground(keyboardBgDrawable);
        } else {
            deleteIconView.setBackgroundDrawable(deleteDrawable);
            enterIconView.setBackgroundDrawable(enterDrawable);
            shiftIconView.setBackgroundDrawable(shiftDrawable);
            spaceIconView.setBackgroundDrawable(spaceDrawable);
            menuButton.setBackgroundDrawable(menuDrawable);
            emojiButton.setBackgroundDrawable(emojiDrawable);
            searchButton.setBackgroundDrawable(searchDrawable);
            closeButton.setBackgroundDrawable(closeDrawable);
            changeWeightLayout.setBackgroundDrawable(keyboardBgDrawable);
        }

        // The alpha is set on the shared drawables themselves, which is how one value reaches all
        // 33 keys and the top bar.
        keyBgPatch.setAlpha(KeyboardSettings.keyTransparency);
        keyboardBgDrawable.setAlpha(KeyboardSettings.topBgTransparency);

    }

    /**
     * Asks for CAMERA only when it isn't granted yet. The answer arrives in
     * onRequestPermissionsResult under cameraRequestCode, where a grant starts the capture.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        int permissionCheck = checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
             requestPermissions(new String[]{Manifest.permission.CAMERA},cameraRequestCode);
        }


    }

    /**
     * Blocks the five main controls while a dialog or a background task runs; enableButtons
     * reverses exactly these five.
     */
    private void disableButtons() {
        chooseBgButton.setClickable(false);
        colorButton.setClickable(false);
        fontButton.setClickable(false);
        portraitButton.setClickable(false);
        landscapeButton.setClickable(false);
    }

    private void enableButtons() {
        chooseBgButton.setClickable(true);
        colorButton.setClickable(true);
        fontButton.setClickable(true);
        portraitButton.setClickable(true);
        landscapeButton.setClickable(true);
    }

    /**
     * Ends a showProgress cycle and may show an interstitial. Buttons are re-enabled only when the
     * dialog is still showing, and any exception from the dismissal is swallowed.
     */
    private void hideProgressAndShowAd() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                enableButtons();
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        // An ad is shown only when adManager.Show_AD returns true and ADMOB_Manager holds an
        // interstitial marked as loaded.
        if (adManager.Show_AD(getApplicationContext())) {
            if (ADMOB_Manager.ADMOB_Interstitial != null) {
                if (ADMOB_Manager.Is_Loaded) {
                    try {
                        ADMOB_Manager.ADMOB_Interstitial.show(AnimeChooseKeypadImageActivity.this);
                        // On dismissal or failure to show, Is_Loaded is cleared so the same ad is
                        // not shown again, and dismissal also requests the next one through
                        // Interstitial_Initalize. CAP_LIMIT_UPDATE runs when the ad appears.
                        ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                ADMOB_Manager.Is_Loaded = false;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                ADMOB_Manager.Is_Loaded = false;
                                admobManager.Interstitial_Initalize(getApplicationContext());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Request code that routes the runtime CAMERA answer back to the capture path; it must differ
     * from 32 and 33, which onRequestPermissionsResult also checks.
     */
    int cameraRequestCode = 2122;

    /**
     * Wires the background colour list. A tap on position 0 opens showBgColorDialog. Any other tap
     * sets that preset as the background for both orientations, stores the position as the current
     * orientation's colour id, and repaints with the usual delays. Example: position 3 while
     * editing landscape stores backgroundColorsetidLand as 3 and leaves the portrait id alone.
     */
    private void setupBgColorPanel() {

        Typeface.createFromAsset(getAssets(),
                "heavy.otf");
        RelativeLayout imageBgLayout = (RelativeLayout) findViewById(R.id.ImageBgLayout);

        RelativeLayout opacityLayout = (RelativeLayout) findViewById(R.id.OpacityLayout);

        bgColorList = (HorizontalListView) findViewById(R.id.BgColorList);

        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(
                getApplicationContext(), presetColors);

        bgColorList.setAdapter(colorAdapter);
        bgColorList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        if (pos == 0) {
                            showBgColorDialog();
                        } else {
                            // selectedColor is updated too, but the saved text colour in
                            // KeyboardSettings stays as it was.
                            selectedColor = KeyboardSettings.backgroundColor = presetColors[pos];

                            if (!isLandscape) {
                                KeyboardSettings.portraitBgColorId = ((pos));
                                prefsEditor.putInt("backgroundColorsetid",
                                        pos);
                            } else {
                                KeyboardSettings.landscapeBgColorId = ((pos));
                                prefsEditor.putInt(
                                        "backgroundColorsetidLand", pos);
                            }

                            // Although only one id was stored above, the colour flags go on for
                            // both orientations, and both share the single backgroundColor.
                            KeyboardSettings.portraitColorBackground = true;
                            prefsEditor.putBoolean("ispotraitbgcolorchange",
                                    true);
                            KeyboardSettings.landscapeColorBackground = true;
                            prefsEditor.putBoolean("islandscapebgcolorchange",
                                    true);
                            prefsEditor.putInt("defaultBgColor",
                                    KeyboardSettings.backgroundColor);

                            if (KeyboardSettings.useApply)
                                prefsEditor.apply();
                            else
                                prefsEditor.commit();
                            updateChooseBgVisibility();
                            showProgress();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setOrientation(isLandscape);
                                    applyTheme();
                                    clearKeyBackgrounds();
                                    setKeyBackgrounds();
                                }
                            }, 2000);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressAndShowAd();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Background Color Successfully Set",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }, 3000);

                        }

                    }

                });

    }

    /**
     * Shows the current orientation's background: a solid colour when that orientation's colour
     * flag is on, otherwise the saved image from the image directory over white. The bitmap is
     * cleared first so a colour background isn't hidden under the previous image. If the image
     * file is missing or can't be decoded, decodeFile returns null and only white shows.
     */
    void updateKeyboardPreview() {
        keyboardImageView.setImageBitmap(null);

        if (!isLandscape) {
            if (KeyboardSettings.portraitColorBackground) {
                keyboardImageView.setBackgroundColor(KeyboardSettings.backgroundColor);
            } else {
                keyboardImageView.setBackgroundColor(Color.WHITE);
                keyboardImageView.setImageBitmap(BitmapFactory
                        .decodeFile(KeyboardSettings.getImageDir(getApplicationContext())
                                + "/keyboard_image.png"));
            }
        } else {
            if (KeyboardSettings.landscapeColorBackground) {
                keyboardImageView.setBackgroundColor(KeyboardSettings.backgroundColor);
            } else {
                keyboardImageView.setBackgroundColor(Color.WHITE);
                keyboardImageView.setImageBitmap(BitmapFactory
                        .decodeFile(KeyboardSettings.getImageDir(getApplicationContext())
                                + "/keyboard_image_land.png"));
            }
        }
    }

    /**
     * Colours shown by both colour lists, as Android colour ints. Position 0 is never applied,
     * because both list handlers open the full picker for it. Some colours appear at more than one
     * position.
     */
    final int[] presetColors = new int[]{0, -14521120, -1092784, -1294214, -5552196, -12627531,
            -14575885, -10011977, -14273992, -8825528, -16611119, -16742021, -16757440, -13154481,
            -10453621, -16728876, -12434878, -10354454, -11922292, -6381922, -8825528, -2937041,
            -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933, -16540699,
            -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155};

    /**
     * Most recently chosen colour. bindKeyViews replaces this starting value with the top_bg
     * colour, and applyTextColor saves whatever it holds.
     */
    int selectedColor = -256;
    /**
     * Starting colour of both picker dialogs.
     */
    private int defaultColor = Color.WHITE;

    /**
     * Saves selectedColor as the key text colour, sets the changed flag in both KeyboardSettings
     * and prefs, and repaints through the 2 s and 3 s delayed steps. Callers must assign
     * selectedColor first.
     */
    void applyTextColor(boolean changeFlg) {
        KeyboardSettings.textColorCode = selectedColor;
        KeyboardSettings.isColorCodeChanged = true;
        prefsEditor.putBoolean("isColorCodeChange", true);
        prefsEditor.putInt("textColorCode", KeyboardSettings.textColorCode);
        if (KeyboardSettings.useApply)
            prefsEditor.apply();
        else
            prefsEditor.commit();
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyTheme();
                clearKeyBackgrounds();
                setKeyBackgrounds();
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressAndShowAd();
                Toast.makeText(getApplicationContext(),
                        "Color Successfully Set", Toast.LENGTH_SHORT).show();
            }
        }, 3000);

    }

    /**
     * Cancels the repeating alarm for AnimeShowPhotoNotification. AlarmManager matches alarms by
     * PendingIntent, so this builds the same service intent with request code 0 that onBackPressed
     * and onDestroy schedule. From API 23 it asks for FLAG_IMMUTABLE, and if creating the
     * PendingIntent throws it retries with FLAG_CANCEL_CURRENT.
     */
    public void cancelNotification() {
        Intent intent = new Intent(getApplicationContext(),
                AnimeShowPhotoNotification.class);
        PendingIntent pi;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                pi = PendingIntent.getService(
                        this.getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getService(
                        this.getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }

        } catch (Exception e2) {
            pi = PendingIntent.getService(this.getApplicationContext(),
                    0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        Log.v("StopAlaram", "cancelling notification");

    }

    /**
     * Repaints the preview from the current settings behind a progress dialog. Both delays count
     * from the call, so the dialog stays up about 3 s and the repaint lands 1 s before it closes.
     * Each Handler here is created on the UI thread, so both steps run there.
     */
    public void refreshKeyboard() {
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyTheme();
                clearKeyBackgrounds();
                setKeyBackgrounds();
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressAndShowAd();
            }
        }, 3000);

    }

    /**
     * Acts only on RESULT_OK. Request 99 is the camera and 98 the gallery; each prepares
     * tempPhotoFile off the UI thread and then opens AnimeImageCropActivity with request 7.
     * Request 7 and any other code not listed fall to default, which reloads the saved image and
     * repaints; request 100 repaints without reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    // Shrinks, straightens and rewrites the captured photo in place before
                    // cropping, with a dialog shown from start to finish.
                    class CameraPrepareTask extends
                            AsyncTask<Void, Void, Void> {
                        ProgressDialog dialog;

                        @Override
                        protected void onPreExecute() {
                            dialog = new ProgressDialog(
                                    AnimeChooseKeypadImageActivity.this,
                                    5);
                            dialog.setMessage("Please Wait");
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... args) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // The first pass decodes only the size, so inSampleSize can be
                                // chosen before any pixels load. The target is the screen size
                                // less 100 px of height; for example, a 1080x1920 screen gives
                                // 1080x1820.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(
                                        tempPhotoFile.getAbsolutePath(),
                                        options);
                                options.inSampleSize = KeyboardSettings
                                        .calculateInSampleSize(
                                                options,
                                                KeyboardSettings.screenWidth,
                                                KeyboardSettings.screenHeight - 100);
                                options.inJustDecodeBounds = false;

                                Bitmap b = BitmapFactory.decodeFile(
                                        tempPhotoFile.getAbsolutePath(),
                                        options);

                                // Bitmap.compress writes no EXIF, so the rotation is applied to
                                // the pixels here, before the file holding the tag is overwritten.
                                b = rotateBitmapByExif(tempPhotoFile, b);
                                FileOutputStream out = new FileOutputStream(
                                        tempPhotoFile);
                                b.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        100, out);
                                out.flush();
                                out.close();

                            } catch (Exception e) {
                                // A failure is only printed; onPostExecute still opens the crop
                                // screen with whatever tempPhotoFile then holds.
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            Intent i = new Intent(
                                    AnimeChooseKeypadImageActivity.this,
                                    AnimeImageCropActivity.class);
                            i.putExtra("flg", isLandscape);
                            startActivityForResult(i, 7);
                            dialog.dismiss();
                            super.onPostExecute(result);
                        }

                    }
                    // With useApply the task runs on the thread pool; otherwise execute() is
                    // used.
                    if (KeyboardSettings.useApply)
                        new CameraPrepareTask()
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new Void[0]);
                    else
                        new CameraPrepareTask()
                                .execute(new Void[0]);
                    break;
                case 98:
                    // The picker's result intent; getData gives the chosen image's Uri, which the
                    // task below turns into a file path.
                    final Uri uri = data.getData();

                    // Turns the picked Uri into a file path, then scales, rotates and writes the
                    // image to tempPhotoFile, so the crop screen works from the same file as in
                    // the camera case.
                    class GalleryPrepareTask extends
                            AsyncTask<Void, Void, Void> {
                        ProgressDialog dialog;
                        // loaded once the picked image is in tempPhotoFile; unreadable when its
                        // path was found but held no image
                        boolean loaded, unreadable;

                        @Override
                        protected void onPreExecute() {
                            dialog = new ProgressDialog(
                                    AnimeChooseKeypadImageActivity.this,
                                    5);
                            dialog.setMessage("Please Wait");
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... args) {
                            // If both path lookups fail, filepath stays null and the toast
                            // reports it. The decode below then fails inside its own catch, and
                            // the crop screen opens only for an image that was written.
                            String filepath = null;
                            // getPathFromUri is tried first; getRealPathFromUri runs only if the
                            // first lookup throws.
                            try {
                                filepath = KeyboardSettings
                                        .getPathFromUri(
                                                getApplicationContext(),
                                                uri);

                            } catch (
                                    Exception e) {
                                try {
                                    filepath = KeyboardSettings
                                            .getRealPathFromUri(
                                                    getApplicationContext(),
                                                    uri);
                                } catch (
                                        Exception e1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "Load Image failed. Try again",
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                                }

                            }
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(filepath,
                                        options);
                                options.inSampleSize = KeyboardSettings
                                        .calculateInSampleSize(
                                                options,
                                                KeyboardSettings.screenWidth,
                                                KeyboardSettings.screenHeight - 100);
                                options.inJustDecodeBounds = false;

                                Bitmap b = BitmapFactory.decodeFile(
                                        filepath, options);
                                // EXIF is read from the original file, because the JPEG written to
                                // tempPhotoFile carries none.
                                b = rotateBitmapByExif(new File(
                                        filepath), b);
                                FileOutputStream out = new FileOutputStream(
                                        tempPhotoFile);
                                b.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        100, out);
                                out.flush();
                                out.close();
                                loaded = true;
                            } catch (
                                    Exception e) {
                                unreadable = filepath != null;
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            Intent i = new Intent(
                                    AnimeChooseKeypadImageActivity.this,
                                    AnimeImageCropActivity.class);
                            i.putExtra("flg", isLandscape);
                            if (loaded)
                                startActivityForResult(i, 7);
                            else if (unreadable)
                                Toast.makeText(getApplicationContext(),
                                        "Load Image failed. Try again",
                                        Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            super.onPostExecute(result);
                        }
                    }
                    if (KeyboardSettings.useApply)
                        new GalleryPrepareTask()
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new Void[0]);
                    else
                        new GalleryPrepareTask()
                                .execute(new Void[0]);

                    break;
                // Reached on the crop result and on any code not listed. It shows the
                // orientation's saved image straight away, then repaints the keys behind the
                // progress dialog.
                default:
                    try {

                        if (!isLandscape)
                            keyboardImageView.setImageBitmap(BitmapFactory
                                    .decodeFile(KeyboardSettings
                                            .getImageDir(getApplicationContext())
                                            + "/keyboard_image.png"));
                        else
                            keyboardImageView.setImageBitmap(BitmapFactory
                                    .decodeFile(KeyboardSettings
                                            .getImageDir(getApplicationContext())
                                            + "/keyboard_image_land.png"));

                        // Made visible here before updateChooseBgVisibility runs, because that
                        // method can only show the button, never hide it.
                        chooseBgButton.setVisibility(View.VISIBLE);
                        updateChooseBgVisibility();

                        showProgress();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Here applyTheme runs after the backgrounds are set. It changes
                                // alpha on the shared drawables the keys already hold, so the keys
                                // still pick up the new values.
                                clearKeyBackgrounds();
                                setKeyBackgrounds();
                                applyTheme();
                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressAndShowAd();
                            }
                        }, 3000);

                    } catch (Exception e) {
                    }
                    break;

                // Repaints only; no image is reloaded.
                case 100:
                    try {

                        showProgress();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearKeyBackgrounds();
                                setKeyBackgrounds();
                                applyTheme();
                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressAndShowAd();
                            }
                        }, 3000);

                    } catch (Exception e) {
                    }
                    break;

            }
        }
    }

    /**
     * Always reports RESULT_OK to the caller and sets isClosed before finishing. When the screen
     * was opened from the notification, it first reschedules the daily alarm and starts
     * AnimeStartHomeActivity.
     */
    @Override
    public void onBackPressed() {

        setResult(RESULT_OK);

        if (fromNotification) {
            // This put is written by the commit further down, together with CurrentMiliSeconds.
            prefsEditor.putBoolean("fiveMinNoti", false);

            try {
                Intent intent = new Intent(getApplicationContext(),
                        AnimeShowPhotoNotification.class);
                PendingIntent pi;
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        pi = PendingIntent.getService(this
                                        .getApplicationContext(), 0,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pi = PendingIntent.getService(this
                                        .getApplicationContext(), 0,
                                intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                    }

                } catch (Exception e2) {
                    pi = PendingIntent.getService(this
                                    .getApplicationContext(), 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The old alarm is cancelled with a matching PendingIntent before the new schedule
                // is set.
                alarmManager.cancel(pi);
                Calendar cal = Calendar.getInstance();
                // The day comes from now plus notificationDelayMillis. Hour and minute are then
                // replaced, and the second MINUTE set overrides alarmMinute. Seconds and
                // milliseconds keep the values from that moment.
                cal.setTimeInMillis(System.currentTimeMillis() + KeyboardSettings.notificationDelayMillis);

                prefsEditor.putLong("CurrentMiliSeconds",
                        System.currentTimeMillis());
                // commit writes synchronously here, whatever useApply says.
                prefsEditor.commit();

                cal.set(Calendar.HOUR_OF_DAY, KeyboardSettings.alarmHour);
                cal.set(Calendar.MINUTE, KeyboardSettings.alarmMinute);
                cal.set(Calendar.MINUTE, KeyboardSettings.alarmMinuteOverride);

                // Repeats once a day from the computed time. AlarmManager fires at once when that
                // time has already passed.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        cal.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pi);
            } catch (Exception e) {

            }
            startActivity(new Intent(getApplicationContext(),
                    AnimeStartHomeActivity.class));
        }

        KeyboardSettings.isClosed = true;
        finish();
    }

    /**
     * Order matters here. prefs must exist before the permission check, percentageText before
     * bindKeyViews, and keyboardImageView and both drawables before updateKeyboardPreview and
     * refreshKeyboard, whose applyTheme sets their alpha.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.image_choose_keypad_activity_green);
        KeyboardSettings.isClosed = false;
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bottom);

        adManager = new AdManager();
            admobManager = new ADMOB_Manager();

        // An interstitial may be shown on entry when Show_AD and IS_CREATE both allow it and one
        // is loaded; the callbacks match those in hideProgressAndShowAd.
        if (adManager.Show_AD(getApplicationContext())) {
            if (adManager.IS_CREATE(AnimeChooseKeypadImageActivity.this)) {
                if (ADMOB_Manager.ADMOB_Interstitial != null) {
                    if (ADMOB_Manager.Is_Loaded) {
                        try {
                            ADMOB_Manager.ADMOB_Interstitial.show(AnimeChooseKeypadImageActivity.this);
                            ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ADMOB_Manager.Is_Loaded = false;
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ADMOB_Manager.Is_Loaded = false;
                                    admobManager.Interstitial_Initalize(getApplicationContext());
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // The starting intent must carry extras; NotificationFlg reads as false when the key is
        // absent.
        fromNotification = getIntent().getExtras().getBoolean(
                "NotificationFlg");
        String state = Environment.getExternalStorageState();
        prefs = getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Photos need these; the answer comes back to onRequestPermissionsResult as 32 or 33.
        if (!prefs.getBoolean("isPermissionGranted", false)) {
            // API 33 and up asks for image, camera and notification access; API 23 to 32 asks for
            // storage, camera and vibrate. Below 23, permissions are granted at install and no
            // request is made.
            if (Build.VERSION.SDK_INT >= 33)
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS}, 33);
            else if (Build.VERSION.SDK_INT >= 23)
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE}, 32);
        }

        final Typeface headerTypeface = Typeface.createFromAsset(
                getAssets(), "book.otf");
        TextView headerText = (TextView) findViewById(R.id.textHeader);
        headerText.setTypeface(headerTypeface);

        // Either way tempPhotoFile is temp_photo.jpeg in the image directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempPhotoFile = new File(
                    KeyboardSettings
                            .getImageDir(getApplicationContext()),
                    "temp_photo.jpeg");
        } else {
            tempPhotoFile = new File(
                    KeyboardSettings
                            .getImageDir(getApplicationContext()),
                    "temp_photo.jpeg");
        }

        // Every tap on chooseBgButton opens the camera-or-gallery chooser.
        bgClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        };

        chooseBgButton = (ImageView) findViewById(R.id.btnChooseBg);
        keyboardPreviewLayout = (RelativeLayout) findViewById(R.id.keyboardPreview);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        percentageText = (TextView) findViewById(R.id.percentage);
        changeWeightLayout = (LinearLayout) findViewById(R.id.relativeChangeWight);

        fontButton = (ImageView) findViewById(R.id.buttonFont);
        colorButton = (ImageView) findViewById(R.id.buttonColor);
        changeBgColorButton = (ImageView) findViewById(R.id.buttonchangeBgColor);
        // The three tabs each show their own panel, hide the other two, and swap all three tab
        // icons so only the active one looks pressed.
        changeBgColorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);

                changeBgColorButton
                        .setImageResource(R.drawable.bgcolor_presed);
                fontButton
                        .setImageResource(R.drawable.preview_font_unpresed);
                colorButton
                        .setImageResource(R.drawable.preview_color_unpresed);
            }
        });

        fontButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);

                changeBgColorButton
                        .setImageResource(R.drawable.bgcolor_unpresed);
                fontButton
                        .setImageResource(R.drawable.preview_font_presed);
                colorButton
                        .setImageResource(R.drawable.preview_color_unpresed);
            }
        });

        colorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);

                changeBgColorButton
                        .setImageResource(R.drawable.bgcolor_unpresed);
                fontButton
                        .setImageResource(R.drawable.preview_font_unpresed);
                colorButton
                        .setImageResource(R.drawable.preview_color_presed);
            }
        });

        bindKeyViews();
        chooseBgButton.setOnClickListener(bgClickListener);
        boolean doShow = true;

        if (doShow) {
            chooseBgButton.setVisibility(View.VISIBLE);
        }

        keyboardImageView = (ImageView) findViewById(R.id.iv_image);

        // themePosition keeps the built-in theme index for BackgroundTask's reset.
        themePosition = prefs.getInt("tmpPos", 0);

        // Built-in themes index both parallel arrays with the same tmpPos; downloaded themes load
        // their images from files instead.
        if (!KeyboardSettings.onlineThemeSelected) {
            keyBgPatch = (NinePatchDrawable) getResources()
                    .getDrawable(
                            keyBgIds[prefs.getInt(
                                    "tmpPos", 0)]);

            keyboardBgDrawable = getResources()
                    .getDrawable(
                            topBgIds[prefs.getInt(
                                    "tmpPos", 0)]);
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap b = null;
                // Downloaded themes are read from themesPath/theme<onlineThemeNumber>/, with a
                // density-specific key image and a shared top_bg.png.
                String themePath = KeyboardSettings.themesPath + "/theme"
                        + KeyboardSettings.onlineThemeNumber + "/";
                DisplayMetrics metrics = getResources()
                        .getDisplayMetrics();
                // The key image is chosen by screen density. Low and medium both use mdpi, and any
                // density not listed, such as xxxhdpi, uses xhdpi.
                switch (metrics.densityDpi) {

                    case DisplayMetrics.DENSITY_LOW:
                        b = BitmapFactory.decodeFile(themePath
                                        + "drawable-mdpi/" + "key_unpresed.9.png",
                                options);
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        b = BitmapFactory.decodeFile(themePath
                                        + "drawable-mdpi/" + "key_unpresed.9.png",
                                options);
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        b = BitmapFactory.decodeFile(themePath
                                        + "drawable-hdpi/" + "key_unpresed.9.png",
                                options);
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        b = BitmapFactory.decodeFile(themePath
                                        + "drawable-xhdpi/"
                                        + "key_unpresed.9.png",
                                options);
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        b = BitmapFactory.decodeFile(themePath
                                        + "drawable-xxhdpi/"
                                        + "key_unpresed.9.png",
                                options);
                        break;
                    default:
                        b = BitmapFactory.decodeFile(themePath
                                        + "drawable-xhdpi/"
                                        + "key_unpresed.9.png",
                                options);
                        break;
                }

                keyboardBgDrawable = Drawable
                        .createFromPath(KeyboardSettings.themesPath
                                + "/theme" + KeyboardSettings.onlineThemeNumber
                                + "/" + "top_bg.png");
                // null when top_bg.png is missing or can't be decoded, so this throws into the
                // fallback below
                keyboardBgDrawable.setAlpha(KeyboardSettings.topBgTransparency);
                // NinePatchFactory wraps the decoded key bitmap, and the result replaces the
                // built-in patch for every key.
                onlineKeyBgPatch = NinePatchFactory.create(getResources(), b, null);
                keyBgPatch = onlineKeyBgPatch;
            } catch (Exception e) {
                // a downloaded theme without its files: the first built-in theme, which the
                // keyboard falls back to as well
                keyBgPatch = (NinePatchDrawable) getResources().getDrawable(keyBgIds[0]);
                keyboardBgDrawable = getResources().getDrawable(topBgIds[0]);
            }
        }

        updateChooseBgVisibility();

        // keyboardImageView was bound above, so the preview can now be drawn for the starting
        // orientation.
        updateKeyboardPreview();

        portraitButton = (ImageButton) findViewById(R.id.potraitButton);
        landscapeButton = (ImageButton) findViewById(R.id.landscapeButton);

        // Each orientation button switches the edited orientation, marks itself pressed and
        // unclickable, makes the other clickable, and repaints with the usual delays.
        portraitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                isLandscape = false;
                setOrientation(false);
                portraitButton
                        .setBackgroundResource(R.drawable.port_presed);
                landscapeButton
                        .setBackgroundResource(R.drawable.landscape_unpresed);

                portraitButton.setClickable(false);
                landscapeButton.setClickable(true);

                chooseBgButton.setVisibility(View.VISIBLE);
                updateChooseBgVisibility();

                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyTheme();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                        isLandscape = false;

                    }
                }, 2000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressAndShowAd();
                        isLandscape = false;

                    }
                }, 3000);

                isLandscape = false;

            }
        });

        landscapeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                isLandscape = true;
                setOrientation(true);
                portraitButton
                        .setBackgroundResource(R.drawable.port_unpresed);
                landscapeButton
                        .setBackgroundResource(R.drawable.landscape_presed);
                portraitButton.setClickable(true);
                landscapeButton.setClickable(false);

                chooseBgButton.setVisibility(View.VISIBLE);
                updateChooseBgVisibility();

                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyTheme();
                        clearKeyBackgrounds();
                        setKeyBackgrounds();
                        isLandscape = true;

                    }
                }, 2000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressAndShowAd();
                        isLandscape = true;

                    }
                }, 3000);

                isLandscape = true;
            }
        });

        // btnThemeImage restores the current orientation's theme image; btnBack follows the same
        // path as the system back key.
        findViewById(R.id.btnThemeImage).setOnClickListener(themeImageListener);
        findViewById(R.id.btnBack).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });


        // The panels need prefsEditor and presetColors, both ready by now. refreshKeyboard runs
        // last, so its delayed applyTheme finds every view and drawable loaded.
        setupBgColorPanel();
        setupPanels();
        refreshKeyboard();
    }

    /**
     * When the screen was opened from the notification, this reschedules the same daily alarm as
     * onBackPressed. Because the PendingIntent matches, this setRepeating replaces the schedule
     * set there.
     */
    @Override
    protected void onDestroy() {

        if (fromNotification) {
            prefsEditor.putBoolean("fiveMinNoti", false);
            Intent intent = new Intent(
                    getApplicationContext(),
                    AnimeShowPhotoNotification.class);
            PendingIntent pi;
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    pi = PendingIntent.getService(this
                                    .getApplicationContext(), 0,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pi = PendingIntent.getService(this
                                    .getApplicationContext(), 0,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }

            } catch (Exception e2) {
                pi = PendingIntent.getService(this
                                .getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis() + KeyboardSettings.notificationDelayMillis);

            prefsEditor.putLong("CurrentMiliSeconds",
                    System.currentTimeMillis());
            prefsEditor.commit();

            cal.set(Calendar.HOUR_OF_DAY, KeyboardSettings.alarmHour);
            cal.set(Calendar.MINUTE, KeyboardSettings.alarmMinute);
            cal.set(Calendar.MINUTE, KeyboardSettings.alarmMinuteOverride);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pi);
        }
        // Only a hint for the runtime to collect the bitmaps this screen held.
        System.gc();
        super.onDestroy();
    }

    /**
     * Handles three request codes. cameraRequestCode starts the capture on a grant, while 32 and
     * 33 store isPermissionGranted. The indices checked follow the order of the arrays requested
     * in onCreate: four permissions for 32 and three for 33, all of which must be granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Same Uri choice as in showImageSourceDialog: FileProvider from API 24, a plain
                // file Uri below.
                Uri photoUri = null;
                try {
                    if (Build.VERSION.SDK_INT >= 24)
                        photoUri = FileProvider.getUriForFile(
                                AnimeChooseKeypadImageActivity.this,
                                getPackageName() + ".provider",
                                tempPhotoFile);
                    else
                        photoUri = Uri.fromFile(tempPhotoFile);

                } catch (NullPointerException e) {
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoUri);
                startActivityForResult(intent, 99);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Please allow to Camera!", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 32) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                // Once saved as true, later launches skip the startup request and the photo
                // options in showImageSourceDialog are allowed.
                KeyboardSettings.isPermissionGranted = true;
                prefsEditor.putBoolean("isPermissionGranted", true);
                prefsEditor.commit();
            } else {
                // A refusal is saved too, so the next launch asks again and both photo options
                // show the storage toast until then.
                KeyboardSettings.isPermissionGranted = false;
                prefsEditor.putBoolean("isPermissionGranted", false);
                prefsEditor.commit();
                Toast.makeText(this, "Premission not granted",
                        Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 33) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                KeyboardSettings.isPermissionGranted = true;
                prefsEditor.putBoolean("isPermissionGranted", true);
                prefsEditor.commit();
            } else {
                KeyboardSettings.isPermissionGranted = false;
                prefsEditor.putBoolean("isPermissionGranted", false);
                prefsEditor.commit();
                Toast.makeText(this, "Premission not granted",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Built-in theme index read from tmpPos in onCreate; it is 0 until then.
     */
    int themePosition = 0;

    /**
     * Restores the current orientation's keyboard image from the theme, clears that orientation's
     * photo flag, then shows the restored image and repaints. File work runs in doInBackground,
     * and views are touched only in onPostExecute on the UI thread.
     */
    class BackgroundTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        public BackgroundTask() {

        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(
                    AnimeChooseKeypadImageActivity.this);
            dialog.setTitle("Please Wait..");
            dialog.setMessage("Setting Theme Background");
            dialog.setCancelable(false);
            // The buttons stay disabled until onPostExecute re-enables them.
            disableButtons();
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Built-in themes are reset using the stored themePosition; downloaded themes reset from
            // their own files.
            if (!KeyboardSettings.onlineThemeSelected) {

                if (!isLandscape) {

                    KeyboardSettings.resetPortraitImage(
                            getApplicationContext(), themePosition);
                } else {

                    KeyboardSettings.resetLandscapeImage(
                            getApplicationContext(), themePosition);
                }
            } else {
                if (!isLandscape) {
                    KeyboardSettings
                            .resetPortraitThemeImage(getApplicationContext());
                } else {
                    KeyboardSettings
                            .resetLandscapeThemeImage(getApplicationContext());
                }
            }

            // The photo flag is cleared only for the orientation being edited, in both
            // KeyboardSettings and prefs.
            if (!isLandscape) {
                KeyboardSettings.isPhotoSet = false;
                prefsEditor.putBoolean("isPhotoSet", false);
            } else {
                KeyboardSettings.isLandscapePhotoSet = false;
                prefsEditor.putBoolean("isLandScapePhotoSet",
                        false);
            }

            if (KeyboardSettings.useApply)
                prefsEditor.apply();
            else
                prefsEditor.commit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            boolean landscape = isLandscape;

            // White shows through if the restored file can't be decoded.
            keyboardImageView.setBackgroundColor(Color.WHITE);

            keyboardImageView
                    .setImageBitmap(BitmapFactory
                            .decodeFile(landscape ? (KeyboardSettings
                                    .getImageDir(getApplicationContext())
                                    + "/keyboard_image_land.png")
                                    : (KeyboardSettings
                                    .getImageDir(getApplicationContext())
                                    + "/keyboard_image.png")));

            // Made visible before updateChooseBgVisibility runs, as in the crop-result path.
            chooseBgButton.setVisibility(View.VISIBLE);

            updateChooseBgVisibility();

            applyTheme();
            clearKeyBackgrounds();
            setKeyBackgrounds();
            enableButtons();
            dialog.dismiss();
            super.onPostExecute(result);
        }

    }

}
