/*
 * Lazy log messages about HearingEnhanceDetectFragment state, in three cases by type. Type 0
 * reports the just-detect flag and the selected index. Type 1 reports the detection id;
 * EarScanDataObserver uses it when no detection entity is loaded. Any other type reports the audio
 * visualizer. The fragment's fields are read only when get runs, so the message shows their values
 * at logging time.
 */
package app.hearing3;

import java.util.function.Supplier;

public final class FragmentLogSupplier implements Supplier {

    public final int type;

    public final HearingEnhanceDetectFragment fragment;

    public FragmentLogSupplier(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, int type) {
        this.type = type;
        this.fragment = hearingEnhanceDetectFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        switch (this.type) {
            case 0:
                float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
                return "initParams, mJustDetect:" + hearingEnhanceDetectFragment.isJustDetecting + ", mEnhanceType :" + hearingEnhanceDetectFragment.selectedIndex;
            case 1:
                float[] fArr2 = HearingEnhanceDetectFragment.frequencyArray;
                return "onEarScanDataMapChanged mHearingEnhanceInfo is null , mDetectionId: " + hearingEnhanceDetectFragment.detectionId;
            default:
                float[] fArr3 = HearingEnhanceDetectFragment.frequencyArray;
                return "releaseVisualizer, mVisualizer: " + hearingEnhanceDetectFragment.audioVisualizer;
        }
    }
}
