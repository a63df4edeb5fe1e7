/*
 * Runnable that records a hearing-enhancement tracking event for the fragment's device. It reads
 * the device name and product id from the view model, and the left/right dB map from the
 * fragment's detection entity, at the time it runs. Type 0 sends event code 11 and any other type
 * sends 13; both pass 0 as the following argument.
 */
package app.hearing3;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel;

import app.util.SharedUtils;

public final class SendEarphoneCommandTask implements Runnable {

    public final int type;

    public final HearingEnhanceDetectFragment fragment;

    /**
     * Earphone whose track info goes into the event. It is fixed at construction, while the view
     * model and entity values are read at run time.
     */
    public final EarphoneDTO earphone;

    public SendEarphoneCommandTask(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, EarphoneDTO earphoneDTO, int type) {
        this.type = type;
        this.fragment = hearingEnhanceDetectFragment;
        this.earphone = earphoneDTO;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
                EarphoneDTO earphoneDTO = this.earphone;
                HearingEnhancementViewModel hearingEnhancementViewModel = hearingEnhanceDetectFragment.viewModel;
                SharedUtils.trackFunHearingEnhance(hearingEnhancementViewModel.deviceName, hearingEnhancementViewModel.productId, 11, 0, EarphoneUtils.getTrackInfo(earphoneDTO), EnhanceDataUtils.getLeftRightDbDataMap(hearingEnhanceDetectFragment.detectionEntity));
                break;
            default:
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment2 = this.fragment;
                EarphoneDTO earphoneDTO2 = this.earphone;
                HearingEnhancementViewModel hearingEnhancementViewModel2 = hearingEnhanceDetectFragment2.viewModel;
                SharedUtils.trackFunHearingEnhance(hearingEnhancementViewModel2.deviceName, hearingEnhancementViewModel2.productId, 13, 0, EarphoneUtils.getTrackInfo(earphoneDTO2), EnhanceDataUtils.getLeftRightDbDataMap(hearingEnhanceDetectFragment2.detectionEntity));
                break;
        }
    }
}
