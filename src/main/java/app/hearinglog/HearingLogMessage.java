package app.hearinglog;

import java.util.function.Supplier;

/**
 * Log text of the hearing detection, built only when debug logging asks for it; kind picks the
 * wording. Kind 3: whether the detection runs in debug mode, where the ear scan data is saved.
 */
public final class HearingLogMessage implements Supplier<String> {
    public final int kind;
    public final boolean flag;

    public HearingLogMessage(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final String get() {
        switch (this.kind) {
            case 3:
                return "onDetectFinish, isDebugMode: " + this.flag;
            default:
                return "hearing kind " + this.kind + ": " + this.flag;
        }
    }
}
