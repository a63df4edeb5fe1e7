/*
 * One consumer serves two roles, chosen by type, and both write into the fragment's shared state.
 * Type 0 handles the result of sending processed hearing-detection data to the earphone. Any other
 * type replaces the fragment's cached list of detection records.
 */
package app.hearing3;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import app.async.MelodyThreads;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CommandResultConsumer implements Consumer {

    public final int type;

    public final HearingEnhanceDetectFragment fragment;

    public CommandResultConsumer(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, int type) {
        this.type = type;
        this.fragment = hearingEnhanceDetectFragment;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object result) {
        switch (this.type) {
            case 0:
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) result;
                float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
                // Results that arrive after the activity is no longer valid are dropped, so no
                // repository write or UI task runs for a screen that is gone.
                if (hearingEnhanceDetectFragment.isActivityValid()) {
                    // Status 0 is the success case. It marks the data as sent for this product and
                    // schedules FragmentUiTask type 0x2 on the main handler 150 ms later. Any
                    // other status is only logged.
                    if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                        LogUtil2.debug("HearingEnhancementDetectCompleteFragment", "sendProcessHearingDetectionData send success...");
                        HearingEnhancementRepository.getInstance().setProcessDataSent(hearingEnhanceDetectFragment.viewModel.productId, true);
                        MelodyThreads.MainThread.mainHandler.postDelayed(new FragmentUiTask(hearingEnhanceDetectFragment, 2), 150L);
                    } else {
                        LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "sendProcessHearingDetectionData send, setCommandState:" + LogUtil2.toLogString(earphoneAddressStatus));
                    }
                }
                break;
            default:
                List list = (List) result;
                float[] fArr2 = HearingEnhanceDetectFragment.frequencyArray;
                // A list that AppContext.isEmpty reports as empty leaves the existing records in
                // place rather than clearing them.
                if (!AppContext.isEmpty(list)) {
                    HearingEnhanceDetectFragment hearingEnhanceDetectFragment2 = this.fragment;
                    // The list is created once and then cleared and refilled, so later updates
                    // reuse the same ArrayList instance held by the fragment.
                    if (hearingEnhanceDetectFragment2.detectionListData == null) {
                        hearingEnhanceDetectFragment2.detectionListData = new ArrayList();
                    }
                    hearingEnhanceDetectFragment2.detectionListData.clear();
                    hearingEnhanceDetectFragment2.detectionListData.addAll(list);
                    break;
                }
                break;
        }
    }
}
