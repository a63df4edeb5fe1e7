/*
 * Builds log text on demand. It reports whether voice assist had been initialised and how many
 * milliseconds passed since startTime, measured when get is called. Kind 0 labels the text as the
 * voice-assist check, any other kind as the voice-wake check.
 */
package voiceassist;

import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.function.Supplier;

public final class VoiceAssistCostSupplier implements Supplier {
    public final int kind;
    public final VoiceAssistFragment2 fragment;
    public final long startTime;

    public VoiceAssistCostSupplier(VoiceAssistFragment2 voiceAssistFragment2, long startTime, int kind) {
        this.kind = kind;
        this.fragment = voiceAssistFragment2;
        this.startTime = startTime;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int kind = this.kind;
        long startTime = this.startTime;
        VoiceAssistFragment2 voiceAssistFragment2 = this.fragment;
        switch (kind) {
            case 0:
                // For example, a startTime of 1000 read at 1250 gives cost: 250.
                return "isVoiceAssistOpen, isAssistInit: " + voiceAssistFragment2.isAssistInit + ", cost: " + (System.currentTimeMillis() - startTime);
            default:
                return "isVoiceWakeOpen, isAssistInit: " + voiceAssistFragment2.isAssistInit + ", cost: " + (System.currentTimeMillis() - startTime);
        }
    }
}
