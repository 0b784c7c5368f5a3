/*
 * Loads a keyboard from an XML layout, then gives every key one row height derived from a target
 * total height and restacks the rows at that pitch. The constructor chooses the row height and
 * applies it through setKeyHeight. getHeight reports the fixed target height, and hit testing
 * returns the first key that contains the point.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

public class ScalableKeyboard extends Keyboard {
    int keyboardHeight;
    int layoutMode = 0;
    int rowGap;
    int rowHeight;
    int rowOffset;

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return super.createKeyFromXml(res, parent, x, y, parser);
    }

    public ScalableKeyboard(Context context, int xmlLayoutResId, int keyboardHeight, int layoutMode) {
        super(context, xmlLayoutResId);
        this.layoutMode = layoutMode;
        this.keyboardHeight = keyboardHeight;
        int layout = KeyboardSettings.languageIndex;
        // some layouts have five rows instead of four
        this.rowHeight = this.layoutMode == 0 ? layout == 21 | layout == 37 || layout == 44 ? keyboardHeight / 5 : keyboardHeight / 4 : keyboardHeight / 4;
        this.rowGap = 0;
        getKeyHeight();
        getVerticalGap();
        setKeyHeight(this.rowHeight);
        getNearestKeys(0, 0);
    }

    @Override
    public int getHeight() {
        return this.keyboardHeight;
    }

    @Override
    protected void setKeyHeight(int height) {
        int rowY = 0;
        for (Key key : getKeys()) {
            key.height = height;
            int keyY = key.y;
            // Keys at y 0 stay on the first row. Each key whose y is greater than the previous
            // row's y starts a new row, moved down by one row height, since rowGap is 0.
            if (keyY != 0) {
                if (keyY - rowY > 0) {
                    rowY = key.y;
                    this.rowOffset += this.rowHeight + this.rowGap;
                }
                key.y = this.rowOffset;
            }
        }
        super.setKeyHeight(height);
    }

    @Override
    public int[] getNearestKeys(int x, int y) {
        int i = 0;
        Key[] keys = getKeys().toArray(new Key[getKeys().size()]);
        for (Key key : keys) {
            if (key.isInside(x, y)) {
                return new int[]{i};
            }
            i++;
        }
        return new int[0];
    }
}
