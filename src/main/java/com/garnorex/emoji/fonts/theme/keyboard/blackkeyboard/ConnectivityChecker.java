/*
 * Reports whether the device has a network that is active, available and connected, through one
 * shared instance that remembers the last result it computed.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    /**
     * Created eagerly, and getInstance returns it whatever context is passed in.
     */
    private static ConnectivityChecker instance = new ConnectivityChecker();
    ConnectivityManager connectivityManager;
    boolean connected = false;

    public static ConnectivityChecker getInstance(Context ctx) {
        return instance;
    }

    public boolean isNetworkAvailable(Context ctx) {
        try {
            this.connectivityManager = (ConnectivityManager) ctx.getSystemService("connectivity");
            NetworkInfo nwInfo = this.connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, so the result is false.
            this.connected = nwInfo != null && nwInfo.isAvailable() && nwInfo.isConnected();
            return this.connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
            // fall back to the last known state
            return this.connected;
        }
    }
}
