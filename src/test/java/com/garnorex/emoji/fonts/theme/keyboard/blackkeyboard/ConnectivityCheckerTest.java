/*
 * Checks that the connectivity checker's answer follows the active network reported by a shadowed
 * ConnectivityManager: a connected Wi-Fi network gives true, and clearing the active network gives
 * false.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {

    @Test
    public void onlineOnlyWhileAConnectedNetworkIsActive() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The checker is obtained before any network is set, so both assertions pass only if each
        // call reads the manager's current active network rather than a state captured at
        // creation.
        ConnectivityChecker checker = ConnectivityChecker.getInstance(context);
        // The arguments describe a Wi-Fi network, subtype 0, marked available and in the CONNECTED
        // state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(checker.isNetworkAvailable(context));
        // Going offline must not leave the last answer standing.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(checker.isNetworkAvailable(context));
    }
}
