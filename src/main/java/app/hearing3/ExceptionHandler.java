/*
 * Function that takes a Throwable, logs it under the tag and message its id selects, and returns
 * null in every case. Ids 0 to 4 each pick a fixed message, and any other id logs a codec type
 * message.
 */
package app.hearing3;

import com.oplus.melody.common.util.LogUtil2;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.Function;

public final class ExceptionHandler implements Function {
    public final int id;

    public ExceptionHandler(int i) {
        this.id = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.id;
        Throwable t = (Throwable) obj;
        switch (i) {
            case 0:
                List<Integer> detectNodes = HearingEnhancementDetectingFragment2.DETECT_NODES;
                LogUtil2.error("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo cancel or exception", t);
                return null;
            case 1:
                LogUtil2.warn("OneshotRepository", "syncMultiFullDuplexConversationState failed!");
                return null;
            case 2:
                // Id 2 puts the throwable's text into the message at info level instead of passing
                // it as a separate argument.
                LogUtil2.info("EarDetection", "autoDetecting.exceptionally, error: " + t);
                return null;
            case 3:
                LogUtil2.error("MultipleConnection", "triggerEarphoneObveToState: ", t);
                return null;
            case 4:
                // For id 4, a CancellationException cause counts as a user cancel and is logged at
                // info without the stack; any other failure is logged as an error.
                if (t.getCause() instanceof CancellationException) {
                    LogUtil2.info("MultipleDevicesConnectionFragmentV2", "unpairHandheldDevice user operator canceled, return");
                    return null;
                }
                LogUtil2.error("MultipleDevicesConnectionFragmentV2", "unpairHandheldDevice exception", t);
                return null;
            default:
                LogUtil2.error("LorveTroDetailFragment", "set codec type", t);
                return null;
        }
    }
}
