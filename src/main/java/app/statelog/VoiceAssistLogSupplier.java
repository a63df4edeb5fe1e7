package app.statelog;

import java.util.function.Supplier;

/** Lazy log text for a voice-assist state and whether the switch already shows it. */
public final class VoiceAssistLogSupplier implements Supplier<Object> {
    public final Object state;
    public final boolean switchMatches;
    public final int kind;

    public VoiceAssistLogSupplier(Object state, boolean switchMatches, int kind) {
        this.state = state;
        this.switchMatches = switchMatches;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onVoiceAssistChanged state: " + this.state + ", switchMatches: " + this.switchMatches;
    }
}
