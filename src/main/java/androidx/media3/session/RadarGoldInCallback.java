package androidx.media3.session;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.animation.PathInterpolator;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import chart.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

import com.oplus.melody.common.util.LogUtil2;
import app.hearing3.EnhanceDataUtils;
import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.RadarGoldInAnimatorListener;
import app.hearing3.ResultCallback;

/**
 * Shared callback: onResult2 drives the radar chart. The session parts (accept completes a session
 * command, h sends a custom command) stand in SessionResultTask. The meanings of a, b and c differ
 * for each use.
 */
public final class RadarGoldInCallback implements ResultCallback {
    /**
     * In the animation callback built by onResult2 this holds the data set's starting fill alpha,
     * which scales the fill alpha on each Float update.
     */
    public final int a;
    /**
     * onResult2 casts this to the RadarDataSet it recolours; b is cast to the fragment whose chart
     * is redrawn.
     */
    public final Object c;
    public final Object b;

    public RadarGoldInCallback(int action, Object session, Object extras) {
        this.a = action;
        this.b = session;
        this.c = extras;
    }

    /**
     * Uses the same fields as the other constructor, with b holding the command and c its
     * arguments.
     */
    public RadarGoldInCallback(int action, SessionCommand command, Bundle args) {
        this.a = action;
        this.b = command;
        this.c = args;
    }

    /**
     * Dispatches on the result type. A List replaces the set's entries, a Float fades its line and
     * fill, and anything else builds a new data set and starts the gold-in sequence.
     */
    @Override
    public final void onResult2(Object obj) {
        float[] frequencies = HearingEnhanceDetectFragment.frequencyArray;
        HearingEnhanceDetectFragment fragment = (HearingEnhanceDetectFragment) this.b;
        boolean isList = obj instanceof List;
        RadarDataSet radarDataSet = (RadarDataSet) this.c;
        // A List restores the full line colour before swapping in the entries and redrawing.
        if (isList) {
            radarDataSet.setColor(2130732799);
            radarDataSet.setEntries((List) obj);
            fragment.radarChart.invalidate();
            return;
        }
        if (obj instanceof Float) {
            float progress = (Float) obj;
            // For progress p the line alpha is 127.5·p and the fill alpha is p·a. For example, p
            // 0.5 with a 25 gives line alpha 63 and fill 12.
            radarDataSet.setColor(2130732799, (int) (127.5F * progress));
            radarDataSet.setFillAlpha((int) (progress * this.a));
            fragment.radarChart.invalidate();
            return;
        }
        ArrayList entries = HearingEnhanceDetectFragment.radarEntries;
        // With no base entries, nothing is built, drawn or animated.
        if (entries == null || entries.isEmpty()) {
            return;
        }
        ArrayList leftEntries = fragment.leftEntries;
        ArrayList rightEntries = fragment.rightEntries;
        List<Integer> dbLevels = EnhanceDataUtils.dbLevels;
        ArrayList lowerEntries = null;
        // When both ear lists have equal length, each point takes the lower Y of the pair, so left
        // 30 and right 20 give 20. Otherwise lowerEntries stays null and the base entries are
        // shown.
        if (leftEntries != null && rightEntries != null && leftEntries.size() == rightEntries.size()) {
            ArrayList minimumEntries = new ArrayList();
            for (int i = 0; i < leftEntries.size(); i++) {
                minimumEntries.add(new RadarEntry((((RadarEntry) leftEntries.get(i)).getY() > ((RadarEntry) rightEntries.get(i)).getY() ? (RadarEntry) rightEntries.get(i) : (RadarEntry) leftEntries.get(i)).getY()));
            }
            lowerEntries = minimumEntries;
        }
        fragment.pendingItems = lowerEntries;
        ArrayList shownEntries = lowerEntries == null ? entries : lowerEntries;
        RadarDataSet mainDataSet = new RadarDataSet(shownEntries);
        fragment.mainRadarDataSet = mainDataSet;
        mainDataSet.setColor(2147187782);
        RadarDataSet styledDataSet = fragment.mainRadarDataSet;
        styledDataSet.setFillColor(2147187782);
        // (int) 25.5f truncates to 25. This later becomes the animation's alpha scale through
        // chartColor.
        styledDataSet.setFillAlpha((int) 25.5f);
        styledDataSet.setLabel(null);
        styledDataSet.setHighlightEnabled(false);
        styledDataSet.setLineWidth(ChartUtils.convertDpToPixel(1.2f));
        RadarDataSet filledDataSet = fragment.mainRadarDataSet;
        filledDataSet.setDrawFilled(true);
        filledDataSet.setDrawValues(false);
        fragment.radarChart.getRenderer().mRenderPaint.setStrokeCap(Paint.Cap.ROUND);
        fragment.radarChart.getRenderer().mRenderPaint.setStrokeJoin(Paint.Join.ROUND);
        RadarData radarData = fragment.radarChart.getData();
        // Creates chart data on first use. Otherwise calcMinMax widens the data's bounds before
        // the new set is appended, so earlier sets remain on the chart.
        if (radarData == null) {
            RadarDataSet[] dataSets = {fragment.mainRadarDataSet};
            radarData = new RadarData(dataSets);
        } else {
            RadarDataSet addedDataSet = fragment.mainRadarDataSet;
            if (addedDataSet != null) {
                radarData.calcMinMax(addedDataSet);
                radarData.getDataSets().add(addedDataSet);
            }
        }
        fragment.radarChart.setData(radarData);
        // Both history lists are seeded once from the base entries and kept unchanged on later
        // calls.
        if (fragment.leftHistory == null) {
            fragment.leftHistory = new ArrayList<>();
            fragment.rightHistory = new ArrayList<>();
            fragment.leftHistory.addAll(entries);
            fragment.rightHistory.addAll(entries);
        }
        RadarDataSet currentDataSet = fragment.mainRadarDataSet;
        if (currentDataSet == null) {
            LogUtil2.log("HearingEnhancementDetectCompleteFragment", "startGoldInAnimator. dataSet: " + LogUtil2.toLogString(currentDataSet) + ", entries: " + LogUtil2.toLogString(entries));
            return;
        }
        // Display mode 1 skips the animation and applies the radar data directly.
        if (1 != fragment.displayMode) {
            fragment.chartColor = currentDataSet.getFillAlpha();
            ArrayList pendingItems = fragment.pendingItems;
            // The nested callback reuses this class with a as the starting fill alpha, the
            // fragment as b and the data set as c, so its Float and List paths act on that set.
            RadarGoldInCallback animationCallback = new RadarGoldInCallback(fragment.chartColor, fragment, currentDataSet);
            List<Integer> levels = EnhanceDataUtils.dbLevels;
            RadarGoldInAnimatorListener animatorListener = new RadarGoldInAnimatorListener(entries, pendingItems, animationCallback);
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            // The steps play back to back: fade in 667 ms, hold 583 ms, fade out 833 ms and fade
            // back 833 ms, for 2916 ms. Pending items add a 1000 ms transition, for 3916 ms.
            fadeInAnimator.setDuration(666 + 1);
            fadeInAnimator.setInterpolator(new PathInterpolator(0.81f, 0.0f, 0.67f, 1.0f));
            fadeInAnimator.addUpdateListener(animatorListener);
            // Running from 1 to 1 keeps the value fixed while still sending updates to the
            // listener during the hold.
            ValueAnimator holdAnimator = ValueAnimator.ofFloat(1.0f, 1.0f);
            holdAnimator.setDuration(583L);
            holdAnimator.addUpdateListener(animatorListener);
            ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeOutAnimator.setDuration(833L);
            fadeOutAnimator.addUpdateListener(animatorListener);
            fadeOutAnimator.setInterpolator(new PathInterpolator(0.17f, 0.0f, 0.83f, 1.0f));
            ValueAnimator fadeBackAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            fadeBackAnimator.setDuration(833L);
            fadeBackAnimator.addUpdateListener(animatorListener);
            fadeBackAnimator.setInterpolator(new PathInterpolator(0.17f, 0.0f, 0.83f, 1.0f));
            if (pendingItems != null) {
                ValueAnimator transitionAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                EnhanceDataUtils.counter = transitionAnimator.hashCode();
                transitionAnimator.setDuration(1000L);
                transitionAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                transitionAnimator.addUpdateListener(animatorListener);
                animatorSet.playSequentially(fadeInAnimator, holdAnimator, fadeOutAnimator, fadeBackAnimator, transitionAnimator);
            } else {
                animatorSet.playSequentially(fadeInAnimator, holdAnimator, fadeOutAnimator, fadeBackAnimator);
            }
            animatorSet.start();
            fragment.animatorSet = animatorSet;
            return;
        }
        LogUtil2.log("HearingEnhancementDetectCompleteFragment", "startGoldInAnimator. MODE_BEFORE mode, abort GoldInAnimator");
        fragment.applyRadarData(false);
    }
}
