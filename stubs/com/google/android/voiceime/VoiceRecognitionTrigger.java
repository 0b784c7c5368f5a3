// Stand-in for the voice input trigger library: finds an input method with a voice subtype
// through InputMethodManager and switches the keyboard to it.
package com.google.android.voiceime;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

public class VoiceRecognitionTrigger {

    public interface Listener {
        void onVoiceImeEnabledStatusChange();
    }

    private static final String VOICE_MODE = "voice";

    private final InputMethodService service;
    private Listener listener;
    private boolean wasInstalled;
    private boolean wasEnabled;

    public VoiceRecognitionTrigger(InputMethodService service) {
        this.service = service;
    }

    public void register(Listener listener) {
        this.listener = listener;
        wasInstalled = isInstalled();
        wasEnabled = isEnabled();
    }

    public void unregister(Context context) {
        listener = null;
    }

    public boolean isInstalled() {
        for (InputMethodInfo info : imm().getInputMethodList()) {
            if (voiceSubtype(info, null) != null)
                return true;
        }
        return false;
    }

    public boolean isEnabled() {
        for (InputMethodInfo info : imm().getEnabledInputMethodList()) {
            if (voiceSubtype(info, null) != null)
                return true;
        }
        return false;
    }

    /**
     * Switches to the first enabled input method with a voice subtype, to its subtype for the
     * given language if it has one. One installed but not enabled must first be enabled in the
     * settings, which are opened for that.
     */
    @SuppressWarnings("deprecation")
    public void startVoiceRecognition(String language) {
        InputMethodManager imm = imm();
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            InputMethodSubtype subtype = voiceSubtype(info, language);
            if (subtype == null)
                continue;
            if (Build.VERSION.SDK_INT >= 28)
                service.switchInputMethod(info.getId(), subtype);
            else
                imm.setInputMethodAndSubtype(service.getWindow().getWindow().getAttributes().token,
                        info.getId(), subtype);
            return;
        }
        if (isInstalled()) {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

    /** Tells the listener when a voice input method came or went since it last looked. */
    public void onStartInputView() {
        boolean installed = isInstalled();
        boolean enabled = isEnabled();
        if (installed == wasInstalled && enabled == wasEnabled)
            return;
        wasInstalled = installed;
        wasEnabled = enabled;
        if (listener != null)
            listener.onVoiceImeEnabledStatusChange();
    }

    private InputMethodManager imm() {
        return (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static InputMethodSubtype voiceSubtype(InputMethodInfo info, String language) {
        InputMethodSubtype found = null;
        for (int i = 0; i < info.getSubtypeCount(); i++) {
            InputMethodSubtype subtype = info.getSubtypeAt(i);
            if (!VOICE_MODE.equals(subtype.getMode()))
                continue;
            if (language != null && subtype.getLocale().startsWith(language))
                return subtype;
            if (found == null)
                found = subtype;
        }
        return found;
    }
}
