/*
 * Provides one shared vibrator wrapper, created in the static initializer. The first getInstance
 * call fetches the system vibrator from its context, and later calls reuse it. vibrate takes a
 * duration in milliseconds.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    private static final VibratorHelper instance;
    private Vibrator vibrator;

    static {
        KeyboardSettings.findMethod(Vibrator.class, "hasVibrator");
        instance = new VibratorHelper();
    }

    private VibratorHelper() {
    }

    public static VibratorHelper getInstance(Context ctx) {
        VibratorHelper ins = instance;
        if (ins.vibrator == null) {
            ins.vibrator = (Vibrator) ctx.getSystemService("vibrator");
        }
        return ins;
    }

    public void vibrate(long time) {
        this.vibrator.vibrate(time);
    }
}
