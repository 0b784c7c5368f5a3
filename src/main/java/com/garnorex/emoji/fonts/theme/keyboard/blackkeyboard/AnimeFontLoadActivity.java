package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import app.keyboard.ui.LanguageListAdapter;

/**
 * The key fonts; LanguageListAdapter saves a tapped one as the font the keyboard draws with.
 */
public class AnimeFontLoadActivity extends Activity {

    boolean fromKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromKeyboard = getIntent().getBooleanExtra("fontflg", false);
        KeyboardSettings.loadOnce(getApplicationContext());

        // Names line up with KeyboardSettings.fontPaths; position 0 is the default face.
        ArrayList<String> names = new ArrayList<String>();
        names.add("Default");
        for (int i = 1; i < KeyboardSettings.fontPaths.length; i++)
            names.add("Font " + i);
        LanguageListAdapter adapter = new LanguageListAdapter(this, names);
        // The adapter refreshes its rows after each choice; opened from the keyboard, the choice
        // also returns to it.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                KeyboardSettings.keyboardChanged = true;
                if (fromKeyboard)
                    finish();
            }
        });
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }
}
