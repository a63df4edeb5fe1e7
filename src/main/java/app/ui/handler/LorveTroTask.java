/*
 * Builds a log line for one boolean only when get is called, so the text is not built while the
 * log level is off. The kind picks which call site's wording is used; for example, kind 9 with
 * false gives "isFunctionSupported unpairDevice = false".
 */
package app.ui.handler;

import java.util.function.Supplier;

/**
 * Lazy log text for one boolean, worded by kind for the place that logs it.
 */
public final class LorveTroTask implements Supplier<Object> {
    public final int kind;
    public final boolean value;

    public LorveTroTask(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 4:
                return "onClick isEarScanEnabled = " + value;
            case 5:
                return "startOrStopRecord value = " + value;
            case 6:
                return "onSwitchChange isOpen = " + value;
            case 8:
                return "setNoiseReduce failed, enable = " + value;
            case 9:
                return "isFunctionSupported unpairDevice = " + value;
            case 10:
                return "getSupportedFeatureList isEqualizerSupport = " + value;
            case 11:
                return "getSupportedFeatureList isSpyTapSupported = " + value;
            case 12:
                return "getSupportedFeatureList isNoiseRealTimeSupport = " + value;
            // Kind 7, and any kind not listed above, gets this wording.
            default:
                return "onSwitchEnableChanged enable = " + value;
        }
    }
}
