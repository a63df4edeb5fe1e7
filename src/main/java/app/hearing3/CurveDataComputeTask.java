package app.hearing3;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import app.callbacks3.TimingMessageSupplier;
import app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

/**
 * Computes display points for one ear from filter coefficients. It also records the per-frequency
 * dB values in leftDbMap or rightDbMap, depending on isLeft.
 */
public final class CurveDataComputeTask implements Supplier {

    public final HearingEnhanceDetectFragment fragment;

    public final List firstFilterParams;

    public final List secondFilterParams;

    public final boolean isLeft;

    public CurveDataComputeTask(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, List list, List list2, boolean z10) {
        this.fragment = hearingEnhanceDetectFragment;
        this.firstFilterParams = list;
        this.secondFilterParams = list2;
        this.isLeft = z10;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        ArrayList arrayList = new ArrayList();
        long currentTimeMillis = System.currentTimeMillis();
        // For any other detectType nothing is computed and an empty list is returned.
        if (hearingEnhanceDetectFragment.frequencyType == 2) {
            // values come in groups of six: two three-element coefficient arrays
            int i10 = 0;
            while (true) {
                // firstFilterParams must be non-null; unlike the second list, it is not checked
                // for emptiness.
                List list = this.firstFilterParams;
                if (i10 >= list.size()) {
                    break;
                }
                // Each group of six must be complete; a partial final group makes get() throw
                // IndexOutOfBoundsException.
                if (i10 % 6 == 0) {
                    int i11 = i10 + 1;
                    double[] dArr = {((Float) list.get(i10)).floatValue(), ((Float) list.get(i11)).floatValue(), ((Float) list.get(i10 + 2)).floatValue()};
                    int i12 = i10 + 3;
                    int i13 = i10 + 4;
                    int i14 = i10 + 5;
                    CommonUtils.mergeDataPoints(arrayList, CommonUtils.computeFrequencyResponse(dArr, new double[]{((Float) list.get(i12)).floatValue(), ((Float) list.get(i13)).floatValue(), ((Float) list.get(i14)).floatValue()}, hearingEnhanceDetectFragment.samplingFrequency));
                    // Jumping to the group's last index, plus the increment below, lands on the
                    // next multiple of six: 0, then 5, then 6.
                    i10 = i14;
                }
                i10++;
            }
            List list2 = this.secondFilterParams;
            // The second list is optional; an empty one adds nothing.
            if (!AppContext.isEmpty(list2)) {
                int i15 = 0;
                while (i15 < list2.size()) {
                    if (i15 % 6 == 0) {
                        int i16 = i15 + 1;
                        double[] dArr2 = {((Float) list2.get(i15)).floatValue(), ((Float) list2.get(i16)).floatValue(), ((Float) list2.get(i15 + 2)).floatValue()};
                        int i17 = i15 + 3;
                        int i18 = i15 + 4;
                        int i19 = i15 + 5;
                        CommonUtils.mergeDataPoints(arrayList, CommonUtils.computeFrequencyResponse(dArr2, new double[]{((Float) list2.get(i17)).floatValue(), ((Float) list2.get(i18)).floatValue(), ((Float) list2.get(i19)).floatValue()}, hearingEnhanceDetectFragment.samplingFrequency));
                        i15 = i19;
                    }
                    i15++;
                }
            }
        }
        ArrayList arrayList2;
        if (!arrayList.isEmpty()) {
            arrayList2 = new ArrayList();
            int i20 = 0;
            int i2 = 0;
            float[] fArr2;
            // map each fixed frequency to the nearest computed point
            do {
                fArr2 = HearingEnhanceDetectFragment.frequencyArray;
                DataPoint currentPoint = (DataPoint) arrayList.get(i20);
                // Walks computed points until one reaches the fixed frequency. Fixed frequencies
                // above the last computed point get no output, so the result can be shorter than
                // frequencyArray.
                if (fArr2[i2] > currentPoint.getX()) {
                    i20++;
                } else {
                    HashMap hashMap = HearingEnhanceDetectFragment.frequencyWeights;
                    boolean z10 = true;
                    // The first computed point has no earlier neighbour to compare, so its value
                    // is used directly.
                    if (i20 == 0) {
                        double y2 = currentPoint.getY() > 0.0d ? -currentPoint.getY() : currentPoint.getY();
                        // Display value is 10 + 10 * dB / scale, floored at 2. For example, -3 dB
                        // with scale 10 gives 7, and -30 dB with scale 10 gives -20, which is
                        // raised to 2. Every fixed frequency needs an entry in
                        // frequencyWeights, or unboxing the null lookup throws.
                        double d = 10.0d + ((y2 * 10.0d) / ((Float) hashMap.get(Float.valueOf(fArr2[i2]))).floatValue());
                        if (d < 2.0d) {
                            d = 2.0d;
                        }
                        arrayList2.add(new DataPoint(fArr2[i2], d));
                        if (this.isLeft) {
                            hearingEnhanceDetectFragment.leftCurveCache.put(Float.valueOf(fArr2[i2]), Double.valueOf(y2));
                        } else {
                            hearingEnhanceDetectFragment.rightCurveCache.put(Float.valueOf(fArr2[i2]), Double.valueOf(y2));
                        }
                    } else {
                        DataPoint previousPoint = (DataPoint) arrayList.get(i20 - 1);
                        // Takes the nearer of the two neighbouring points; on a tie the current
                        // point wins.
                        double y10 = Math.abs(fArr2[i2] - previousPoint.getX()) < Math.abs(fArr2[i2] - currentPoint.getX()) ? previousPoint.getY() : currentPoint.getY();
                        if (y10 <= 0.0d) {
                            z10 = false;
                        }
                        // Positive values are negated, so stored values are never above 0 dB.
                        if (z10) {
                            y10 = -y10;
                        }
                        // Same mapping and floor as in the first-point case.
                        double d9 = 10.0d + ((y10 * 10.0d) / ((Float) hashMap.get(Float.valueOf(fArr2[i2]))).floatValue());
                        if (d9 < 2.0d) {
                            d9 = 2.0d;
                        }
                        arrayList2.add(new DataPoint(fArr2[i2], d9));
                        // The map receives the unscaled, non-positive dB value, not the display
                        // value.
                        if (this.isLeft) {
                            hearingEnhanceDetectFragment.leftCurveCache.put(Float.valueOf(fArr2[i2]), Double.valueOf(y10));
                        } else {
                            hearingEnhanceDetectFragment.rightCurveCache.put(Float.valueOf(fArr2[i2]), Double.valueOf(y10));
                        }
                    }
                    i2++;
                }
            } while (i20 < arrayList.size() && i2 < fArr2.length);
        } else {
            arrayList2 = new ArrayList();
        }
        LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment", new TimingMessageSupplier(currentTimeMillis, 6));
        return arrayList2;
    }
}
