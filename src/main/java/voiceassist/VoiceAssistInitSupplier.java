/*
 * Supplies, per kind, either the pair of open states read from the fragment or a log message about
 * removing the call-and-message preference.
 */
package voiceassist;

import kotlin.Pair;

import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.function.Supplier;

public final class VoiceAssistInitSupplier implements Supplier {
    public final int kind;
    public final VoiceAssistFragment2 fragment;

    public VoiceAssistInitSupplier(VoiceAssistFragment2 voiceAssistFragment2, int kind) {
        this.kind = kind;
        this.fragment = voiceAssistFragment2;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int kind = this.kind;
        VoiceAssistFragment2 voiceAssistFragment2 = this.fragment;
        switch (kind) {
            case 0:
                // Kind 0 calls both fragment checks on whatever thread runs get, such as a
                // CompletableFuture worker. The pair holds assistant-open first and wake-open
                // second.
                return new Pair<>(voiceAssistFragment2.isVoiceAssistOpen(), voiceAssistFragment2.isVoiceWakeOpen());
            default:
                return "initVoiceAssist, call and msg not support, remove " + voiceAssistFragment2.callAndMsgPreference;
        }
    }
}
