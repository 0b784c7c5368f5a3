// Stand-in for the app's interstitial ad loader. There is no ad service: a load finds no ad, so
// ADMOB_Interstitial stays null, Is_Loaded stays false and screens go on as when no ad is there.
package com.manager.ad_class;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class ADMOB_Manager {
    public static InterstitialAd ADMOB_Interstitial;
    public static boolean Is_Loaded;

    public void Interstitial_Initalize(Context context) {
        ADMOB_Interstitial = null;
        Is_Loaded = false;
    }
}
