/*
 * Observer with two roles, chosen by type. Type 0 receives a map of enhancement data keyed by
 * detection id. It stores the ear-scan curves and any positive sampling frequency on the fragment,
 * then rebuilds the radar chart. Any other type receives a connection state and enables or
 * disables the detect screen's controls to match. It then posts FragmentUiTask type 0 on the root
 * view.
 */
package app.hearing3;

import androidx.lifecycle.Observer;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.util.Map;

public final class EarScanDataObserver implements Observer {

    public final int type;

    public final HearingEnhanceDetectFragment fragment;

    public EarScanDataObserver(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, int i2) {
        this.type = i2;
        this.fragment = hearingEnhanceDetectFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                Map map = (Map) obj;
                float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
                // A null map is logged and ignored, leaving the earlier curves in place.
                if (map == null) {
                    LogUtil2.debug("HearingEnhancementDetectCompleteFragment", "onEarScanDataMapChanged enhanceDataDTOMap is null");
                    return;
                }
                // Once the activity is no longer valid, nothing on the fragment is updated.
                if (hearingEnhanceDetectFragment.isActivityValid()) {
                    HearingEnhanceDataDTO hearingEnhanceDataDTO = (HearingEnhanceDataDTO) map.get(hearingEnhanceDetectFragment.detectionId);
                    if (hearingEnhanceDataDTO == null) {
                        LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "onEarScanDataMapChanged dataDTO is null, mDetectionId: " + hearingEnhanceDetectFragment.detectionId);
                        return;
                    }
                    // The data is applied only after a detection entity is loaded. Until then this
                    // update is dropped, not queued.
                    if (hearingEnhanceDetectFragment.detectionEntity == null) {
                        LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment", new FragmentLogSupplier(hearingEnhanceDetectFragment, 1));
                        return;
                    }
                    LogUtil2.info("HearingEnhancementDetectCompleteFragment", "onEarScanDataMapChanged , mDetectionInfo addr: " + hearingEnhanceDetectFragment.detectionEntity.getAddress() + ", name: " + hearingEnhanceDetectFragment.detectionEntity.getName() + ", index: " + hearingEnhanceDetectFragment.detectionEntity.getLocalIndex() + ", enhanceDataDTOMap: " + map);
                    hearingEnhanceDetectFragment.earScanLeftCurve = hearingEnhanceDataDTO.getEarScanFrequencyLeftCurveData();
                    hearingEnhanceDetectFragment.earScanRightCurve = hearingEnhanceDataDTO.getEarScanFrequencyRightCurveData();
                    int samplingFrequency = hearingEnhanceDataDTO.getSamplingFrequency();
                    // A zero or negative rate keeps the fragment's previous sampling frequency.
                    // CurveDataComputeTask later uses that value for its responses.
                    if (samplingFrequency > 0) {
                        hearingEnhanceDetectFragment.samplingFrequency = samplingFrequency;
                    }
                    // Runs after the curves and rate are stored, so the chart setup sees the new
                    // values.
                    hearingEnhanceDetectFragment.setupRadarChart();
                }
                break;
            default:
                Integer num = (Integer) obj;
                float[] fArr2 = HearingEnhanceDetectFragment.frequencyArray;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment2 = this.fragment;
                // Only state 2 counts as connected, and any other value is treated as
                // disconnected. Unboxing throws if the Integer is null.
                boolean z11 = num.intValue() == 2;
                hearingEnhanceDetectFragment2.connected = z11;
                // 8 is View.GONE and 0 is View.VISIBLE, so both the cover and the tip show exactly
                // when the earphone is disconnected.
                hearingEnhanceDetectFragment2.disconnectedCover.setVisibility(z11 ? 8 : 0);
                hearingEnhanceDetectFragment2.getLeftButton().setEnabled(hearingEnhanceDetectFragment2.connected);
                hearingEnhanceDetectFragment2.disconnectedTip.setVisibility(!hearingEnhanceDetectFragment2.connected ? 0 : 8);
                // The four change-ear views follow the connection flag, so the ear cannot be
                // switched while disconnected.
                hearingEnhanceDetectFragment2.rootView.findViewById(R.id.enhance_eq_detect_change_ear_npc).setEnabled(hearingEnhanceDetectFragment2.connected);
                hearingEnhanceDetectFragment2.rootView.findViewById(R.id.enhance_eq_detect_change_ear_text_npc).setEnabled(hearingEnhanceDetectFragment2.connected);
                hearingEnhanceDetectFragment2.rootView.findViewById(R.id.enhance_eq_detect_change_ear_icon_npc).setEnabled(hearingEnhanceDetectFragment2.connected);
                hearingEnhanceDetectFragment2.rootView.findViewById(R.id.enhance_eq_detect_change_ear_radius_npc).setEnabled(hearingEnhanceDetectFragment2.connected);
                // Posting to rootView runs FragmentUiTask on the UI thread after the current
                // message, once the visibility changes above are queued.
                hearingEnhanceDetectFragment2.rootView.post(new FragmentUiTask(hearingEnhanceDetectFragment2, 0));
                break;
        }
    }
}
