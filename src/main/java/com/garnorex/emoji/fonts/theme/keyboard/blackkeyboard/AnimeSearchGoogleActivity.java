package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A search field over a WebView. While it is open the keyboard's go key hands its text to
 * loadUrl and the keyboard's back key closes it.
 */
public class AnimeSearchGoogleActivity extends Activity {

    public static AnimeSearchGoogleActivity instance;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_search);
        instance = this;
        KeyboardSettings.searchOpen = true;

        webView = (WebView) findViewById(R.id.searchWeb);
        webView.setWebViewClient(new UrlLoadingWebViewClient(this));
        // Other keyboards send their go action to the field instead.
        ((EditText) findViewById(R.id.searchText)).setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId != EditorInfo.IME_ACTION_GO)
                            return false;
                        loadUrl(v.getText().toString());
                        return true;
                    }
                });
    }

    /**
     * The keyboard's go key hands the text it holds; a whole address is loaded as it is, other
     * text is searched for.
     */
    public void loadUrl(String text) {
        if (!text.startsWith("http://") && !text.startsWith("https://"))
            text = getString(R.string.search_url) + Uri.encode(text);
        webView.loadUrl(text);
    }

    // the keyboard's go and back keys serve this screen only while it is in front
    @Override
    protected void onResume() {
        super.onResume();
        KeyboardSettings.googleSearchEnabled = true;
        KeyboardSettings.closeOnBack = true;
    }

    @Override
    protected void onPause() {
        KeyboardSettings.googleSearchEnabled = false;
        KeyboardSettings.closeOnBack = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        KeyboardSettings.searchOpen = false;
        super.onDestroy();
    }
}
