/*
 * Animator update listener that turns each frame into a callback on target. When the animator's
 * hashCode equals EnhanceDataUtils.counter, it blends two lists of radar entries by the animated
 * value and passes the new list. For any other animator it passes the raw Float.
 */
package app.hearing3;

import android.animation.ValueAnimator;

import com.github.mikephil.charting.data.RadarEntry;
import com.oplus.melody.common.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public final class RadarGoldInAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ArrayList startValues;
    public final ArrayList endValues;
    public final ResultCallback target;

    public RadarGoldInAnimatorListener(ArrayList arrayList, ArrayList arrayList2, ResultCallback target) {
        this.startValues = arrayList;
        this.endValues = arrayList2;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ArrayList arrayList = this.startValues;
        List list = this.endValues;
        Float animatedFloat = null;
        try {
            Object animatedValue = valueAnimator.getAnimatedValue();
            // Animated values that are not Float produce no callback.
            if (animatedValue instanceof Float) {
                animatedFloat = (Float) animatedValue;
                float floatValue = animatedFloat.floatValue();
                int hashCode = valueAnimator.hashCode();
                int counter = EnhanceDataUtils.counter;
                ResultCallback target = this.target;
                if (hashCode == counter) {
                    // Each new entry is end + (start - end) * f, with startValues as start and
                    // endValues as end; for example, start 10, end 4 and f 0.5 give 7. The loop
                    // runs over the size of startValues, so endValues must be at least as long.
                    ArrayList<RadarEntry> entries = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        RadarEntry baseEntry = (RadarEntry) list.get(i);
                        entries.add(new RadarEntry((((RadarEntry) arrayList.get(i)).getY() - baseEntry.getY()) * floatValue + baseEntry.getY()));
                    }
                    target.onResult2(entries);
                } else {
                    target.onResult2(animatedFloat);
                }
            }
        } catch (Exception e) {
            // Any exception while blending or delivering is logged, and that frame produces no
            // further callback.
            LogUtil2.errorWithException("EnhanceDataUtils", "startGoldInAnimator", e);
        }
    }
}
