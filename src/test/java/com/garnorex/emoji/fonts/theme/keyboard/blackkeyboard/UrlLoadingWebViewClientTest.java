/*
 * Checks that the web view client keeps a link inside the view: shouldOverrideUrlLoading returns
 * true and the same URL becomes the WebView's last loaded URL, as its shadow reports.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlLoadingWebViewClientTest {

    @Test
    public void aLinkStaysInTheView() {
        Context context = RuntimeEnvironment.getApplication();
        WebView view = new WebView(context);
        assertTrue(new UrlLoadingWebViewClient(context).shouldOverrideUrlLoading(view, "https://www.example.com/a"));
        assertEquals("https://www.example.com/a", shadowOf(view).getLastLoadedUrl());
    }
}
