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
    public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        // Frames are ignored while displayMode is 0 (no audition).
        if (hearingEnhanceDetectFragment.displayMode == 0) {
            return;
        }
        try {
            // Bin i uses bytes 2i and 2i+1 as a real and imaginary pair. Bin 0 uses fft[0] alone,
            // and fft[1] is never read.
            int length = fft.length / 2;
            ArrayList arrayList = new ArrayList(length + 1);
            // Integer division happens before the float conversion. For example, rate 44,100,000
            // with capture size 1024 gives 86,132, so hzPerBin is about 86.13 per bin.
            float milliHzPerBin = (samplingRate * 2) / visualizer.getCaptureSize();
            float hzPerBin = milliHzPerBin / 1000.0f;
            // A zero magnitude gives log10(0) = -Infinity.
            arrayList.add(new DataPoint(0.0d, Math.log10(Math.abs((int) fft[0])) * 20.0d));
            for (int bin = 1; bin < length; bin++) {
                int index = bin * 2;
                float abs = Math.abs((float) Math.hypot(fft[index], fft[index + 1]));
                arrayList.add(new DataPoint(bin * hzPerBin, Math.log10(abs) * 20.0d));
            }
            HearingEnhanceDetectFragment.updateRadarData(hearingEnhanceDetectFragment, HearingEnhanceDetectFragment.frequencyArray, arrayList);
        } catch (Exception e) {
            LogUtil2.errorWithException("HearingEnhancementDetectCompleteFragment", "onFftDataCapture throws Exception: ", e);
        }
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }
}
