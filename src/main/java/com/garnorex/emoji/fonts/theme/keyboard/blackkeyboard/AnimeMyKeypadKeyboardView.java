package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The keyboard (layout id keyboard). Every key is drawn here with the theme handed to
 * setThemeDrawables, so the framework's own key background is never used.
 */
public class AnimeMyKeypadKeyboardView extends KeyboardView {

    /** 1: the keys a finger slides over are collected for prediction on release. */
    public int mode = 0;
    public boolean predictOn = false;
    /** True while a long-press popup is up; the IME clears it once a letter is committed. */
    public boolean popupShown = false;

    private NinePatchDrawable keyPressed;
    private NinePatchDrawable keyUnpressed;
    private int textColor = Color.WHITE;
    private PorterDuffColorFilter iconFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    private Drawable popupBackground;
    private Drawable upArrow, downArrow, leftArrow, rightArrow;
    private Drawable spaceIcon, shiftIcon, capsLockIcon, deleteIcon, enterIcon;
    private Typeface typeface = Typeface.DEFAULT;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PopupWindow popup;
    private int lastSlideCode;

    public AnimeMyKeypadKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimeMyKeypadKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The IME loads the theme's space, shift, caps-lock, delete and enter icons into its art,
     * menu, emoji, search and close patches and clears those keys' own icons; they are drawn here.
     */
    public void setThemeDrawables(NinePatchDrawable keyPressed, NinePatchDrawable keyUnpressed,
            int textColor, NinePatchDrawable spaceIcon, NinePatchDrawable shiftIcon,
            NinePatchDrawable capsLockIcon, NinePatchDrawable deleteIcon, NinePatchDrawable enterIcon,
            Drawable popupBackground, NinePatchDrawable upArrow, NinePatchDrawable downArrow,
            NinePatchDrawable leftArrow, NinePatchDrawable rightArrow) {
        this.keyPressed = keyPressed;
        this.keyUnpressed = keyUnpressed;
        this.textColor = textColor;
        // icons take the key text colour, as the customise screen's preview shows them
        iconFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        this.popupBackground = popupBackground;
        this.spaceIcon = spaceIcon;
        this.shiftIcon = shiftIcon;
        this.capsLockIcon = capsLockIcon;
        this.deleteIcon = deleteIcon;
        this.enterIcon = enterIcon;
        this.upArrow = upArrow;
        this.downArrow = downArrow;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        typeface = Typeface.DEFAULT;
        // Font 0 is the system face; the others are assets named by fontPaths.
        if (KeyboardSettings.selectedFont > 0) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        KeyboardSettings.fontPaths[KeyboardSettings.selectedFont]);
            } catch (Exception e) {
            }
        }
        invalidateAllKeys();
    }

    /** The special keys show the theme's icons, the editor's cursor keys its arrows. */
    private Drawable iconFor(int code) {
        switch (code) {
            case 32:
                return spaceIcon;
            case Keyboard.KEYCODE_SHIFT:
                return shiftIcon;
            case -978903:
                return capsLockIcon;
            case Keyboard.KEYCODE_DELETE:
            case -2264:
                return deleteIcon;
            case Keyboard.KEYCODE_DONE:
                return enterIcon;
            case -2251:
                return upArrow;
            case -2258:
                return downArrow;
            case -2253:
                return leftArrow;
            case -2255:
                return rightArrow;
            default:
                return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null)
            return;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Keyboard.Key key : keyboard.getKeys()) {
            int x = key.x + left;
            int y = key.y + top;
            Drawable background = key.pressed && keyPressed != null ? keyPressed : keyUnpressed;
            if (background != null) {
                background.setBounds(x, y, x + key.width, y + key.height);
                background.draw(canvas);
            }
            Drawable icon = iconFor(key.codes.length > 0 ? key.codes[0] : 0);
            if (icon == null && key.label == null)
                icon = key.icon;
            if (icon != null) {
                icon.setColorFilter(iconFilter);
                int w = icon.getIntrinsicWidth() > 0 ? Math.min(icon.getIntrinsicWidth(), key.width) : key.width / 2;
                int h = icon.getIntrinsicHeight() > 0 ? Math.min(icon.getIntrinsicHeight(), key.height) : key.height / 2;
                int ix = x + (key.width - w) / 2;
                int iy = y + (key.height - h) / 2;
                icon.setBounds(ix, iy, ix + w, iy + h);
                icon.draw(canvas);
            } else if (key.label != null) {
                String label = key.label.toString();
                // as KeyboardView does: short labels follow the shift state
                if (keyboard.isShifted() && label.length() < 3)
                    label = label.toUpperCase();
                paint.setTextSize(key.height * (label.length() > 1 ? 0.3f : 0.45f));
                canvas.drawText(label, x + key.width / 2f,
                        y + (key.height - paint.ascent() - paint.descent()) / 2f, paint);
            }
        }
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        if (key.popupCharacters == null || key.popupCharacters.length() == 0)
            return super.onLongPress(key);
        dismissPopup();
        LinearLayout row = new LinearLayout(getContext());
        if (popupBackground != null)
            row.setBackgroundDrawable(popupBackground);
        final CharSequence chars = key.popupCharacters;
        for (int i = 0; i < chars.length(); i++) {
            final char c = chars.charAt(i);
            TextView text = new TextView(getContext());
            text.setText(String.valueOf(c));
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.CENTER);
            text.setMinWidth(key.width);
            text.setMinHeight(key.height);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                    if (getOnKeyboardActionListener() != null)
                        getOnKeyboardActionListener().onKey(c, new int[] { c });
                }
            });
            row.addView(text);
        }
        popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShown = false;
            }
        });
        popup.showAsDropDown(this, key.x, key.y - getHeight() - key.height);
        popupShown = true;
        return true;
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing())
            popup.dismiss();
        popup = null;
        popupShown = false;
    }

    /** Letter layouts (ScalableKeyboard mode 0) take slides; number and symbol pages do not. */
    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        mode = keyboard instanceof ScalableKeyboard && ((ScalableKeyboard) keyboard).layoutMode == 0 ? 1 : 0;
    }

    /** Collects the letters of one slide; handleKey has put in the first. */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (mode == 1 && predictOn && getKeyboard() != null) {
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                // without handleKey (onPress may skip it) the touch starts no slide
                KeyboardSettings.currentInput = "";
            } else if (me.getAction() == MotionEvent.ACTION_MOVE && KeyboardSettings.currentInput.length() > 0) {
                int x = (int) me.getX() - getPaddingLeft();
                int y = (int) me.getY() - getPaddingTop();
                for (Keyboard.Key key : getKeyboard().getKeys()) {
                    if (key.isInside(x, y)) {
                        int code = key.codes[0];
                        if (Character.isLetter(code) && code != lastSlideCode) {
                            lastSlideCode = code;
                            KeyboardSettings.currentKeyCode = code;
                            KeyboardSettings.currentInput += (char) code;
                        }
                        break;
                    }
                }
            } else if (me.getAction() == MotionEvent.ACTION_UP) {
                // set before super sends onRelease, which reads it
                KeyboardSettings.suggestPending = KeyboardSettings.currentInput.length() > 1;
                // the key under the finger ends the slid word and is not typed by itself
                KeyboardSettings.skipNextKey = KeyboardSettings.suggestPending;
            }
        }
        boolean handled = super.onTouchEvent(me);
        // a slide let go off the keys sends no key to swallow
        if (me.getAction() == MotionEvent.ACTION_UP)
            KeyboardSettings.skipNextKey = false;
        return handled;
    }

    /** Called from onPress: the pressed key starts the slide that onRelease predicts from. */
    public void handleKey(int primaryCode, InputConnection ic) {
        if (mode != 1 || !predictOn)
            return;
        lastSlideCode = primaryCode;
        KeyboardSettings.prevKeyCode = primaryCode;
        KeyboardSettings.currentInput = Character.isLetter(primaryCode) ? String.valueOf((char) primaryCode) : "";
        KeyboardSettings.suggestPending = false;
    }

    // The replacement table follows slide prediction; the word pairs follow prediction as such.
    public boolean isPredicting() {
        return mode == 1 && predictOn;
    }

    public boolean isPairingEnabled() {
        return predictOn;
    }

    /** Forgets the keys collected for the last field; slides predict where the field lets words be guessed. */
    public void prepare() {
        predictOn = AnimeSimpleIME.predictionEnabled;
        lastSlideCode = 0;
        KeyboardSettings.currentInput = "";
        KeyboardSettings.suggestPending = false;
    }

    /** Takes down a long-press popup left from before. */
    public void finish() {
        dismissPopup();
    }

    public void resetState() {
        prepare();
        finish();
    }

    @Override
    public void closing() {
        dismissPopup();
        super.closing();
    }
}
