/*
 * Checks the search screen from open to destroy: while open it is held in a static instance field
 * and sets searchOpen, a query sent with GO loads the search URL with the text percent-encoded, a
 * whole address loads unchanged, and after back and destroy both the instance and the flag are
 * cleared.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnimeSearchGoogleActivityTest {

    @Test
    public void searchesAndClosesOnBack() {
        ActivityController<AnimeSearchGoogleActivity> controller =
                Robolectric.buildActivity(AnimeSearchGoogleActivity.class).setup();
        AnimeSearchGoogleActivity activity = controller.get();
        assertSame(activity, AnimeSearchGoogleActivity.instance);
        assertTrue(KeyboardSettings.searchOpen);
        WebView web = (WebView) activity.findViewById(R.id.searchWeb);

        EditText field = (EditText) activity.findViewById(R.id.searchText);
        field.setText("black cat");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The space is encoded as %20, not as a plus sign, after the search_url resource prefix.
        assertEquals(activity.getString(R.string.search_url) + "black%20cat",
                shadowOf(web).getLastLoadedUrl());

        // A whole address is loaded as it is.
        AnimeSearchGoogleActivity.instance.loadUrl("http://localhost/search?q=dog");
        assertEquals("http://localhost/search?q=dog", shadowOf(web).getLastLoadedUrl());

        AnimeSearchGoogleActivity.instance.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back only starts finishing; the pause, stop and destroy calls run the teardown that
        // clears the static state.
        controller.pause().stop().destroy();
        assertNull(AnimeSearchGoogleActivity.instance);
        assertFalse(KeyboardSettings.searchOpen);
    }
}
