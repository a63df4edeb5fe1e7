package app.hearing3;

import android.media.audiofx.Visualizer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import java.util.ArrayList;

/**
 * Turns Visualizer FFT frames into dB points for the radar display.
 */
public final class FftDataCaptureListener implements Visualizer.OnDataCaptureListener {

    public final HearingEnhanceDetectFragment fragment;

    public FftDataCaptureListener(HearingEnhanceDetectFragment hearingEnhanceDetectFragment) {
        this.fragment = hearingEnhanceDetectFragment;
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public final void onFftDataCapture(Visualizer visualizer, byte[] bArr, int i2) {
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        // Frames are ignored while displayMode is 0 (no audition).
        if (hearingEnhanceDetectFragment.displayMode == 0) {
            return;
        }
        try {
            // Bin i uses bytes 2i and 2i+1 as a real and imaginary pair. Bin 0 uses bArr[0] alone,
            // and bArr[1] is never read.
            int length = bArr.length / 2;
            ArrayList arrayList = new ArrayList(length + 1);
            // Integer division happens before the float conversion. For example, rate 44,100,000
            // with capture size 1024 gives 86,132, so f10 is about 86.13 per bin.
            float captureSize = (i2 * 2) / visualizer.getCaptureSize();
            float f10 = captureSize / 1000.0f;
            // A zero magnitude gives log10(0) = -Infinity.
            arrayList.add(new DataPoint(0.0d, Math.log10(Math.abs((int) bArr[0])) * 20.0d));
            for (int i9 = 1; i9 < length; i9++) {
                int i10 = i9 * 2;
                float abs = Math.abs((float) Math.hypot(bArr[i10], bArr[i10 + 1]));
                arrayList.add(new DataPoint(i9 * f10, Math.log10(abs) * 20.0d));
            }
            HearingEnhanceDetectFragment.updateRadarData(hearingEnhanceDetectFragment, HearingEnhanceDetectFragment.frequencyArray, arrayList);
        } catch (Exception e10) {
            LogUtil2.errorWithException("HearingEnhancementDetectCompleteFragment", "onFftDataCapture throws Exception: ", e10);
        }
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] bArr, int i2) {
    }
}
