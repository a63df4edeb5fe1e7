package app.debug.support;

import java.util.function.Supplier;

/**
 * Log text of a support check made of two conditions, built only when logged. Kind 3: the voice
 * assistant page, with the assistant's availability and the earphone's capability.
 */
public final class CapabilityLogSupplier implements Supplier<String> {
    public final int kind;
    public final boolean available;
    public final boolean capable;

    public CapabilityLogSupplier(int kind, boolean available, boolean capable) {
        this.kind = kind;
        this.available = available;
        this.capable = capable;
    }

    @Override
    public final String get() {
        switch (this.kind) {
            default:
                return "isSupportVoiceAssist voiceAssistAvailable = " + this.available + ", capabilitySupported = " + this.capable;
        }
    }
}
