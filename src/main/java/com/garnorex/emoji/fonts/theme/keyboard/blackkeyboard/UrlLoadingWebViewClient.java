/*
 * Keeps link navigation inside the WebView by loading each requested URL itself and returning
 * true, so the system does not handle the link.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlLoadingWebViewClient extends WebViewClient{

    public UrlLoadingWebViewClient(Context context) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // All links open in webview.
        view.loadUrl(url);

        return true;
    }
}
