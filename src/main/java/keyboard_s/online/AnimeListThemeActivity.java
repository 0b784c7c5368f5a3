/*
 * Shows one single-choice list: twelve fixed entries, then one per themesPath folder named "theme"
 * plus digits, sorted by that number. The checked row comes from preference "tmpPos", unless
 * "onlineThemeSelected" is set and "theme_no" matches a folder that exists. A built-in row goes to
 * KeyboardSettings.selectTheme. A downloaded row sets the online-theme fields and preferences here
 * and resets any background not covered by a photo. Both raise keyboardChanged.
 */
package keyboard_s.online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The twelve built-in themes, then the downloaded ones (themesPath/theme<N>/). A choice is stored
 * where the keyboard and the customise screen read it.
 */
public class AnimeListThemeActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Rows below this index are built-in themes. For any row at or above it, row minus this value
     * indexes downloadedThemes.
     */
    static final int BUILT_IN_THEMES = 12;

    /**
     * Folder numbers, sorted ascending after scanning, so row order matches number order.
     */
    ArrayList<Integer> downloadedThemes = new ArrayList<Integer>();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean fromKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromKeyboard = getIntent().getBooleanExtra("fromKbd", false);
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        KeyboardSettings.loadOnce(getApplicationContext());

        ArrayList<String> names = new ArrayList<String>();
        for (int i = 1; i <= BUILT_IN_THEMES; i++)
            names.add("Theme " + i);
        File[] folders = KeyboardSettings.themesPath == null ? null
                : new File(KeyboardSettings.themesPath).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                // substring(5) drops the "theme" prefix; for example "theme7" gives 7.
                if (folder.isDirectory() && folder.getName().matches("theme[0-9]+"))
                    downloadedThemes.add(Integer.parseInt(folder.getName().substring(5)));
            }
        }
        Collections.sort(downloadedThemes);
        for (Integer number : downloadedThemes)
            names.add("Downloaded theme " + number);

        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, names));
        // Example: with downloaded numbers [3, 7] and theme_no 7 saved as online, the checked row
        // is 12 + 1 = 13.
        int checked = prefs.getInt("tmpPos", 0);
        if (prefs.getBoolean("onlineThemeSelected", false)
                && downloadedThemes.contains(prefs.getInt("theme_no", 0)))
            checked = BUILT_IN_THEMES + downloadedThemes.indexOf(prefs.getInt("theme_no", 0));
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < BUILT_IN_THEMES) {
            KeyboardSettings.selectTheme(getApplicationContext(), position);
        } else {
            KeyboardSettings.onlineThemeSelected = true;
            KeyboardSettings.onlineThemeNumber = downloadedThemes.get(position - BUILT_IN_THEMES);
            prefsEditor.putBoolean("onlineThemeSelected", true);
            prefsEditor.putInt("theme_no", KeyboardSettings.onlineThemeNumber);
            // commit writes before returning, so the choice is stored before the backgrounds are
            // reset below.
            prefsEditor.commit();
            // As selectTheme does for a built-in theme: its background where no photo is set.
            if (!KeyboardSettings.isPhotoSet)
                KeyboardSettings.resetPortraitThemeImage(getApplicationContext());
            if (!KeyboardSettings.isLandscapePhotoSet)
                KeyboardSettings.resetLandscapeThemeImage(getApplicationContext());
        }
        // Set for both built-in and downloaded choices.
        KeyboardSettings.keyboardChanged = true;
        // Opened from the keyboard: go back to it with the new theme.
        if (fromKeyboard)
            finish();
    }
}
