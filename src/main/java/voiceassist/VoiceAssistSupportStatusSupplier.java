package voiceassist;

import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.function.Supplier;

/**
 * The log message for a speech assistant without voice wakeup: the wakeup categories that were taken
 * off the screen. kind tells the call sites apart.
 */
public final class VoiceAssistSupportStatusSupplier implements Supplier<Object> {
    public final int kind;
    public final VoiceAssistFragment2 fragment;

    public VoiceAssistSupportStatusSupplier(VoiceAssistFragment2 voiceAssistFragment2, int kind) {
        this.kind = kind;
        this.fragment = voiceAssistFragment2;
    }

    @Override
    public Object get() {
        return "initVoiceWakeup, voice wakeup not support, remove " + fragment.preferenceCategory
                + ", " + fragment.wakeupSettingsCategory;
    }
}
