/*
 * Builds one ear's chart points from device filter coefficients. When the fragment's frequencyType
 * is 2, each coefficient list is read in groups of six floats. Each group becomes a frequency
 * response through CommonUtils and is merged into one point list. The merged points are then
 * sampled at each fixed frequency in frequencyArray and turned into a floored display value. The
 * non-positive dB value goes into the left or right curve cache chosen by isLeft. For any other
 * frequencyType the result is an empty list. Because it is a Supplier, get writes to the
 * fragment's caches from whatever thread calls it.
 */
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

public final class CurveDataComputeTask implements Supplier {

    public final HearingEnhanceDetectFragment fragment;

    /**
     * Flat coefficient list for the first filter chain. Its size must be a multiple of six, or
     * reading up to index+5 in a trailing partial group throws IndexOutOfBoundsException.
     */
    public final List firstFilterParams;

    /**
     * Optional second chain with the same six-per-group layout. It is skipped when
     * AppContext.isEmpty reports it empty.
     */
    public final List secondFilterParams;

    /**
     * Chooses which fragment cache, left or right, receives the per-frequency dB values.
     */
    public final boolean isLeft;

    public CurveDataComputeTask(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, List firstFilterParams, List secondFilterParams, boolean isLeft) {
        this.fragment = hearingEnhanceDetectFragment;
        this.firstFilterParams = firstFilterParams;
        this.secondFilterParams = secondFilterParams;
        this.isLeft = isLeft;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        ArrayList computedPoints = new ArrayList();
        // Start time, handed to the timing log supplier at the end.
        long currentTimeMillis = System.currentTimeMillis();
        if (hearingEnhanceDetectFragment.frequencyType == 2) {
            // values come in groups of six: two three-element coefficient arrays
            int index = 0;
            while (true) {
                List firstParams = this.firstFilterParams;
                if (index >= firstParams.size()) {
                    break;
                }
                // This is always true here: index starts at 0, and each group advances it by 5
                // plus the loop increment, so groups start at 0, 6, 12 and so on.
                if (index % 6 == 0) {
                    // The first three floats of a group form the first coefficient array and the
                    // next three the second, each widened from Float to double.
                    double[] denominator = {((Float) firstParams.get(index)).floatValue(), ((Float) firstParams.get(index + 1)).floatValue(), ((Float) firstParams.get(index + 2)).floatValue()};
                    int groupEnd = index + 5;
                    // The nearest-point walk below only moves forward. It therefore matches fixed
                    // frequencies correctly only if the merged points are ordered by increasing x.
                    CommonUtils.mergeDataPoints(computedPoints, CommonUtils.computeFrequencyResponse(denominator, new double[]{((Float) firstParams.get(index + 3)).floatValue(), ((Float) firstParams.get(index + 4)).floatValue(), ((Float) firstParams.get(groupEnd)).floatValue()}, hearingEnhanceDetectFragment.samplingFrequency));
                    // Setting index to groupEnd and then taking the loop increment lands on the
                    // first element of the next group.
                    index = groupEnd;
                }
                index++;
            }
            List secondParams = this.secondFilterParams;
            if (!AppContext.isEmpty(secondParams)) {
                int secondIndex = 0;
                while (secondIndex < secondParams.size()) {
                    // Same six-per-group reading as the first chain. Its responses are merged into
                    // the same computedPoints list.
                    if (secondIndex % 6 == 0) {
                        double[] denominator = {((Float) secondParams.get(secondIndex)).floatValue(), ((Float) secondParams.get(secondIndex + 1)).floatValue(), ((Float) secondParams.get(secondIndex + 2)).floatValue()};
                        int secondGroupEnd = secondIndex + 5;
                        CommonUtils.mergeDataPoints(computedPoints, CommonUtils.computeFrequencyResponse(denominator, new double[]{((Float) secondParams.get(secondIndex + 3)).floatValue(), ((Float) secondParams.get(secondIndex + 4)).floatValue(), ((Float) secondParams.get(secondGroupEnd)).floatValue()}, hearingEnhanceDetectFragment.samplingFrequency));
                        secondIndex = secondGroupEnd;
                    }
                    secondIndex++;
                }
            }
        }
        ArrayList displayPoints;
        if (!computedPoints.isEmpty()) {
            displayPoints = new ArrayList();
            int pointIndex = 0;
            int frequencyIndex = 0;
            float[] frequencies;
            // map each fixed frequency to the nearest computed point
            do {
                // The loop ends as soon as either the computed points or the fixed frequencies run
                // out.
                frequencies = HearingEnhanceDetectFragment.frequencyArray;
                DataPoint currentPoint = (DataPoint) computedPoints.get(pointIndex);
                // Walks computed points until one reaches the fixed frequency. Fixed frequencies
                // above the last computed point get no output, so the result can be shorter than
                // frequencyArray.
                if (frequencies[frequencyIndex] > currentPoint.getX()) {
                    pointIndex++;
                } else {
                    HashMap weights = HearingEnhanceDetectFragment.frequencyWeights;
                    boolean positive = true;
                    // At pointIndex 0 the first computed point already lies at or above the fixed
                    // frequency, so there is no earlier point to compare and its own y is used.
                    if (pointIndex == 0) {
                        // Forces y to be non-positive: 3 becomes -3 and -3 stays -3.
                        double y = currentPoint.getY() > 0.0d ? -currentPoint.getY() : currentPoint.getY();
                        // Display value is 10 + 10 * dB / scale, floored at 2. For example, -3 dB
                        // with scale 10 gives 7, and -30 dB with scale 10 gives -20, which is
                        // raised to 2. Every fixed frequency needs an entry in
                        // frequencyWeights, or unboxing the null lookup throws.
                        double displayValue = 10.0d + ((y * 10.0d) / ((Float) weights.get(Float.valueOf(frequencies[frequencyIndex]))).floatValue());
                        if (displayValue < 2.0d) {
                            displayValue = 2.0d;
                        }
                        displayPoints.add(new DataPoint(frequencies[frequencyIndex], displayValue));
                        if (this.isLeft) {
                            // The cache stores the non-positive dB value, not the floored display
                            // value.
                            hearingEnhanceDetectFragment.leftCurveCache.put(Float.valueOf(frequencies[frequencyIndex]), Double.valueOf(y));
                        } else {
                            hearingEnhanceDetectFragment.rightCurveCache.put(Float.valueOf(frequencies[frequencyIndex]), Double.valueOf(y));
                        }
                    } else {
                        DataPoint previousPoint = (DataPoint) computedPoints.get(pointIndex - 1);
                        // Takes whichever neighbouring computed point is closer in x, and the
                        // current point wins a tie. For example, fixed 1000 with points at 900 and
                        // 1050 takes the 1050 point, because 50 is less than 100.
                        double y = Math.abs(frequencies[frequencyIndex] - previousPoint.getX()) < Math.abs(frequencies[frequencyIndex] - currentPoint.getX()) ? previousPoint.getY() : currentPoint.getY();
                        // Together with the negation below, this makes the stored y never above
                        // zero, the same as in the first branch; 0 stays 0.
                        if (y <= 0.0d) {
                            positive = false;
                        }
                        if (positive) {
                            y = -y;
                        }
                        // Same display formula as the first branch. For example, y of -5 with
                        // scale 5 gives 0, which is raised to 2.
                        double displayValue = 10.0d + ((y * 10.0d) / ((Float) weights.get(Float.valueOf(frequencies[frequencyIndex]))).floatValue());
                        if (displayValue < 2.0d) {
                            displayValue = 2.0d;
                        }
                        displayPoints.add(new DataPoint(frequencies[frequencyIndex], displayValue));
                        if (this.isLeft) {
                            hearingEnhanceDetectFragment.leftCurveCache.put(Float.valueOf(frequencies[frequencyIndex]), Double.valueOf(y));
                        } else {
                            hearingEnhanceDetectFragment.rightCurveCache.put(Float.valueOf(frequencies[frequencyIndex]), Double.valueOf(y));
                        }
                    }
                    // frequencyIndex advances only after a match. So several fixed frequencies can
                    // map to the same computed point when they lie closer together than the
                    // computed points.
                    frequencyIndex++;
                }
            } while (pointIndex < computedPoints.size() && frequencyIndex < frequencies.length);
        } else {
            displayPoints = new ArrayList();
        }
        // Passes a supplier holding the start time, so the elapsed-time message can be built
        // lazily.
        LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment", new TimingMessageSupplier(currentTimeMillis, 6));
        return displayPoints;
    }
}
