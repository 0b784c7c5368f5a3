package com.manager.ad_preferences;

public class AllPreferenceKeys {

    // The one preferences file that the keyboard and all its screens read and write.
    public static final String PREF_KEY = "keyboard_prefs";
}
