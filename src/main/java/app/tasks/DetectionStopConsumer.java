/*
 * A Consumer whose kind selects the reaction: reset an SDK service, remove a LiveData observer on
 * the main thread, log spatial status through a supplier, or log whether a stop-audition or
 * stop-hearing-detection command was accepted. The default branch handles the hearing-detection
 * stop for any kind above 3.
 */
package app.tasks;

import app.async.LiveDataRecord;

import app.devicecard2.SdkServiceBase;

import app.hearing3.HearingEnhanceDetectFragment;

import app.hearing3.HearingEnhancementDetectingFragment2;

import com.oplus.melody.common.util.LogUtil;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.List;
import java.util.function.Consumer;

import zendedex.SpatialStatusSupplier;

public final class DetectionStopConsumer implements Consumer {

    public final int kind;

    public DetectionStopConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            default:
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                // Status 0 means the send succeeded; any other status is logged at info level with
                // its description.
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil.debug("HearingEnhancementDetectingFragmentV2", "stopHearingDetection send success...");
                    return;
                } else {
                    LogUtil.info("HearingEnhancementDetectingFragmentV2", "stopHearingDetection send, setCommandState:" + LogUtil.describeStatus(earphoneAddressStatus));
                    return;
                }
            case 0:
                ((SdkServiceBase) obj).onReset();
                return;
            case 1:
                ((LiveDataRecord) obj).removeObserverOnMainThread();
                return;
            case 2:
                // The status text is left to the supplier rather than built here.
                SpatialStatusSupplier spatialStatusSupplier = new SpatialStatusSupplier(0, (EarphoneAddressStatus) obj);
                LogUtil.debugSupplier("ZendeDexManager", spatialStatusSupplier);
                return;
            case 3:
                EarphoneAddressStatus earphoneAddressStatus2 = (EarphoneAddressStatus) obj;
                float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
                // Same check as the default branch, but a nonzero status is logged as a warning
                // rather than at info level.
                if (earphoneAddressStatus2.getSetCommandStatus() == 0) {
                    LogUtil.debug("HearingEnhancementDetectCompleteFragment", "stopAudition send success...");
                    return;
                } else {
                    LogUtil.warn("HearingEnhancementDetectCompleteFragment", "stopAudition send, setCommandState:" + LogUtil.describeStatus(earphoneAddressStatus2));
                    return;
                }
        }
    }
}
