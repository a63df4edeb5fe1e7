/*
 * Checks the EarphoneAddressStatus returned by a set command, with type choosing the reaction.
 * Type 0 turns a failure into an exception, while the other types only log success or failure
 * under hearing detection tags. A status of 0 counts as success in every case.
 */
package app.detail;

import app.async.ErrorFactory;
import app.hearing3.HearingEnhancementDetectingFragment2;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.List;
import java.util.function.Consumer;

public final class SetCommandResultConsumer implements Consumer {
    public final int type;

    public SetCommandResultConsumer(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object obj) {
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        switch (type) {
            case 0:
                // Only this case accepts a null status, and it treats null like a failure. The
                // exception from ErrorFactory.create leaves accept, so a caller chaining this
                // consumer sees the command as failed.
                if (earphoneAddressStatus == null || earphoneAddressStatus.getSetCommandStatus() != 0) {
                    throw ErrorFactory.create(0, "Failed to set command");
                }
                return;
            case 1:
                // Cases 1, 2 and the default read the status without a null check, so a null
                // status throws a NullPointerException there.
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectingFragment", "pauseCurrentNode send success...");
                } else {
                    LogUtil2.warn("HearingEnhancementDetectingFragment", "pauseCurrentNode send, setCommandState:" + LogUtil2.describe(earphoneAddressStatus));
                }
                return;
            case 2:
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectingFragment", "stopHearingDetection send success...");
                } else {
                    // Unlike the other logging cases, a failed stop is logged at error level
                    // rather than as a warning.
                    LogUtil2.error("HearingEnhancementDetectingFragment", "stopHearingDetection send, setCommandState:" + LogUtil2.describe(earphoneAddressStatus));
                }
                return;
            default:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo send success...");
                } else {
                    LogUtil2.warn("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo send, setCommandState:" + LogUtil2.describe(earphoneAddressStatus));
                }
                return;
        }
    }
}
