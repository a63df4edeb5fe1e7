/*
 * Builds log message text from two ints, choosing the wording by a mode fixed at construction.
 * Modes 0 to 3 concatenate the numbers into fixed phrases, and modes 4, 5 and the default delegate
 * to static formatters, so the string is only built when get is called.
 */
package app.events2;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.diagnosis.manual.ManualCheckFragment;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.provider.EarphoneControlProvider;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {

    public final int first;
    public final int second;
    public final int mode;

    public LogMessageSupplier(int first, int second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        String format;
        int second = this.second;
        int first = this.first;
        String format2;
        // Any mode above 5 or below 0 reaches the default formatter.
        switch (mode) {
            case 0:
                format2 = "onCallSummaryState, state=" + first + ", type=" + second;

                return format2;
            case 1:
                format = "moveToStateAsync START " + first + " traceHashCode:" + second;

                return format;
            case 2:
                format = "getSpineHistoryData " + first + " " + second;

                return format;
            case 3:
                // Example: first 2 and second 1 give "setLeAudioAction ok, type: 2, value: 1".
                format = "setLeAudioAction ok, type: " + first + ", value: " + second;

                return format;
            case 4:
                format = ManualCheckFragment.formatCatCountInfo(first, second);
                return format;
            case 5:

                format = DiagnosisAudioFragment.buildNoiseIndexMessage(first, second);
                return format;
            // The noise reduction formatter receives both ints in the same order as the other
            // delegating modes.
            default:

                format = EarphoneControlProvider.formatNoiseReductionIndex(first, second);
                return format;

        }
    }
}
