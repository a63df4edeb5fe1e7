/*
 * LiveData observer for HearingEnhancementDetectingFragment with two roles picked by kind. Kind 0
 * takes a HearingStatusDTO and hands its status to dealHearingDetectingStatus. Any other kind
 * takes a map keyed by detection id and finds the entry for the fragment's detectionId. From that
 * entry it copies the ear-scan curves and a positive sampling frequency, plus the fragment's
 * results list, into the data of the fragment's hearingEntity. The copy happens only while the
 * fragment's activity reference leads to an activity that is not finishing or destroyed, and while
 * the map entry and the entity's data both exist.
 */
package app.hearing3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingStatusDTO;

import java.util.Map;

public final class HearingEnhanceObserver implements Observer {
    public final int kind;
    public final HearingEnhancementDetectingFragment fragment;

    public HearingEnhanceObserver(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                HearingStatusDTO hearingStatusDTO = (HearingStatusDTO) obj;
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.fragment;
                // The lazy log runs before the null check, so the status supplier may be handed a
                // null status.
                LogUtil2.debugLazy("HearingEnhancementDetectingFragment", new HearingStatusLogSupplier(hearingStatusDTO, 0));
                if (hearingStatusDTO == null) {
                    LogUtil2.debug("HearingEnhancementDetectingFragment", "onHearingStatusChanged statusDTO is null");
                    return;
                } else {
                    hearingEnhancementDetectingFragment.dealHearingDetectingStatus(hearingStatusDTO.getStatus());
                    return;
                }
            default:
                Map map = (Map) obj;
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment2 = this.fragment;
                if (map != null) {
                    // Unwrap the context to find the hosting activity.
                    Context context = hearingEnhancementDetectingFragment2.activity;
                    Activity activity = null;
                    // Stops at the first Activity or at the first context that is not a
                    // ContextWrapper. An Activity itself needs no steps, and a wrapper around a
                    // wrapper around an activity needs two getBaseContext calls. A null or
                    // non-wrapper context leaves activity null, which ends the update below.
                    while (true) {
                        if (!(context instanceof ContextWrapper)) {
                            break;
                        } else if (Activity.class.isInstance(context)) {
                            if (context instanceof Activity) {
                                activity = (Activity) context;
                            }
                            break;
                        } else {
                            context = ((ContextWrapper) context).getBaseContext();
                        }
                    }
                    // Updates are dropped once the activity is finishing or destroyed, so the
                    // entity is not changed after that point.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // Only the entry for the fragment's own detectionId is used; entries for other
                    // ids are ignored.
                    HearingEnhanceDataDTO hearingEnhanceDataDTO = (HearingEnhanceDataDTO) map.get(hearingEnhancementDetectingFragment2.detectionId);
                    if (hearingEnhanceDataDTO == null) {
                        LogUtil2.warn("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged dataDTO is null, mDetectionId: " + hearingEnhancementDetectingFragment2.detectionId);
                        return;
                    } else if (hearingEnhancementDetectingFragment2.hearingEntity == null) {
                        LogUtil2.debugLazy("HearingEnhancementDetectingFragment", new DetectTaskLogSupplier(hearingEnhancementDetectingFragment2, 0));
                        return;
                    } else {
                        LogUtil2.info("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged , mDetectionInfo addr: " + hearingEnhancementDetectingFragment2.hearingEntity.getAddress() + ", name: " + hearingEnhancementDetectingFragment2.hearingEntity.getName() + ", index: " + hearingEnhancementDetectingFragment2.hearingEntity.getLocalIndex() + ", enhanceDataDTOMap: " + map);
                        // The curves go into the entity's existing data object, which is then set
                        // back on the entity; with no data object the update stops here.
                        HearingEnhanceDataDTO data = hearingEnhancementDetectingFragment2.hearingEntity.getData();
                        if (data == null) {
                            return;
                        }
                        data.setEarScanFrequencyLeftCurveData(hearingEnhanceDataDTO.getEarScanFrequencyLeftCurveData());
                        data.setEarScanFrequencyRightCurveData(hearingEnhanceDataDTO.getEarScanFrequencyRightCurveData());
                        int samplingFrequency = hearingEnhanceDataDTO.getSamplingFrequency();
                        // A sampling frequency of zero or less keeps the value already stored; for
                        // example, 0 leaves it unchanged and 48000 replaces it.
                        if (samplingFrequency > 0) {
                            data.setSamplingFrequency(samplingFrequency);
                        }
                        // The enhancement list comes from the fragment's own results, not from the
                        // incoming DTO.
                        data.setHearingEnhancementList(hearingEnhancementDetectingFragment2.results);
                        hearingEnhancementDetectingFragment2.hearingEntity.setData(data);
                        LogUtil2.debugLazy("HearingEnhancementDetectingFragment", new EarScanCurveLogSupplier(hearingEnhanceDataDTO, 0));
                        LogUtil2.debugLazy("HearingEnhancementDetectingFragment", new EnhanceCurveLogSupplier(hearingEnhanceDataDTO, 0));
                        return;
                    }
                }
                LogUtil2.debug("HearingEnhancementDetectingFragment", "onEarScanDataMapChanged enhanceDataDTOMap is null");
                return;
        }
    }
}
