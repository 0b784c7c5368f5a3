/*
 * Builds the keyboard's settings screen as one ListView: a header holds buttons that open the
 * dictionary and font screens, a switch for each name in switchKeys, and a title, and
 * LanguageAdapter fills the rows below with the languages from R.array.screen_languages. Each
 * switch reads and writes the public static boolean field of KeyboardSettings that has its key's
 * name, and also saves the value in the shared preferences. Because loadOnce runs before the
 * switches are built, they show stored values even when the keyboard has not started in this
 * process.
 */
package com.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.AnimeFontLoadActivity;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.keyboard.ui.LanguageAdapter;
import keyboard_s.Dictionary.DictionaryLoad;

/**
 * The keyboard's settings: its on/off switches, the dictionaries, the fonts and the languages to
 * use. LanguageAdapter saves the languages itself.
 */
public class AnimeKeyboardSettingActivity extends Activity {

    /**
     * The on/off settings KeyboardSettings.init loads for the keyboard, each stored under its
     * field name; R.array.screen_switch_labels holds their labels in the same order.
     */
    static final String[] switchKeys = new String[]{"autoCapsEnabled", "predictionEnabled",
            "suggestionsOn", "typingAssistEnabled", "previewOn", "soundEnabled", "vibrationEnabled"};

    SharedPreferences prefs;
    /**
     * One editor serves every switch, and each toggle is saved at once, so closing the screen
     * never drops a change.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Set from the "backflg" extra; only onBackPressed reads it.
     */
    boolean fromKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromKeyboard = getIntent().getBooleanExtra("backflg", false);
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The keyboard may not have loaded the settings in this process yet.
        KeyboardSettings.loadOnce(getApplicationContext());

        ListView list = new ListView(this);
        LinearLayout header = (LinearLayout) getLayoutInflater().inflate(
                R.layout.screen_settings, list, false);
        header.findViewById(R.id.btnDictionaries).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AnimeKeyboardSettingActivity.this,
                                DictionaryLoad.class));
                    }
                });
        header.findViewById(R.id.btnFontList).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AnimeKeyboardSettingActivity.this,
                                AnimeFontLoadActivity.class));
                    }
                });
        String[] labels = getResources().getStringArray(R.array.screen_switch_labels);
        // labels must have at least as many entries as switchKeys, since labels[i] is read for
        // each key.
        for (int i = 0; i < switchKeys.length; i++)
            header.addView(createSwitch(switchKeys[i], labels[i]));
        TextView title = new TextView(this);
        title.setText(R.string.screen_languages_title);
        header.addView(title);

        // Passing false keeps the header from being selected as a list item, while it still
        // scrolls above the language rows.
        list.addHeaderView(header, null, false);
        list.setAdapter(new LanguageAdapter(this, new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.screen_languages)))));
        setContentView(list);
    }

    private Switch createSwitch(final String key, String label) {
        Switch sw = new Switch(this);
        sw.setText(label);
        sw.setTag(key);
        try {
            // The field is static, so the target is null. If no boolean field has this name, the
            // exception is swallowed and the switch stays off; "soundEnabled", for example, starts
            // off unless true was saved.
            sw.setChecked(KeyboardSettings.class.getField(key).getBoolean(null));
        } catch (Exception e) {
        }
        // The listener is attached after setChecked, so filling in the initial state does not save
        // anything.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                try {
                    // Updating the field lets a keyboard that is already running in this process
                    // see the change without reloading the preferences.
                    KeyboardSettings.class.getField(key).setBoolean(null, isChecked);
                } catch (Exception e) {
                }
                prefsEditor.putBoolean(key, isChecked);
                // When useApply is set, the save runs in the background through apply(); otherwise
                // commit() writes it before returning.
                if (KeyboardSettings.useApply)
                    prefsEditor.apply();
                else
                    prefsEditor.commit();
                // This is the same flag onSelectedLanguagesChanged raises, so the keyboard reloads
                // after a switch changes.
                KeyboardSettings.keyboardChanged = true;
            }
        });
        return sw;
    }

    @Override
    public void onBackPressed() {
        // Opened from the keyboard in a task of its own: back goes to the home screen, as the
        // customise screen does when its notification opened it.
        if (fromKeyboard)
            startActivity(new Intent(this, AnimeStartHomeActivity.class));
        // The screen finishes in both cases.
        finish();
    }
}
