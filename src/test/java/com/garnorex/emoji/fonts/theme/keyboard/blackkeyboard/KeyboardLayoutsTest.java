/*
 * Parses every XML resource named in R.xml as a Keyboard, found by reflecting over the generated
 * fields, and checks that each layout has keys and that every key has a label or icon and at least
 * one code. The layouts listed in ResourceIds.emailLayouts are then checked separately for size.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutsTest {

    // Every keyboard the code can load parses, and each of its keys shows something and sends a code.
    @Test
    public void everyKeyboardParsesIntoKeysThatShowAndSend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Field field : R.xml.class.getFields()) {
            // Only these two names are skipped, so any other file added to res/xml is parsed as a
            // keyboard here and must either be one or join this list.
            if (field.getName().equals("method") || field.getName().equals("provider_paths"))
                continue;
            Keyboard keyboard = new Keyboard(context, field.getInt(null));
            // The field name is the assertion message, so a failure names the layout that broke.
            assertFalse(field.getName(), keyboard.getKeys().isEmpty());
            for (Keyboard.Key key : keyboard.getKeys()) {
                assertTrue(field.getName(), key.label != null || key.icon != null);
                assertTrue(field.getName(), key.codes.length > 0);
            }
        }
        for (int id : ResourceIds.emailLayouts)
            assertTrue(new Keyboard(context, id).getKeys().size() > 16);
    }
}
