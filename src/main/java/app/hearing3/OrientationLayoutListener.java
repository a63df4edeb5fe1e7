/*
 * Global layout callback that stacks the content layout's children vertically when too little room
 * is left beside it in its parent. If the parent's width minus the content width is below
 * minRemainingWidth, the orientation becomes vertical (1) and the right button gets the given top
 * margin.
 */
package app.hearing3;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class OrientationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HearingEnhanceDetectFragment fragment;

    public final float minRemainingWidth;

    public final float topMargin;

    public OrientationLayoutListener(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, float minRemainingWidth, float topMargin) {
        this.fragment = hearingEnhanceDetectFragment;
        this.minRemainingWidth = minRemainingWidth;
        this.topMargin = topMargin;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        int width = hearingEnhanceDetectFragment.getContentLayout().getWidth();
        // For example, parent 1080, content 1000 and minimum 120 leave 80, which is below 120, so
        // the layout switches. The listener stays registered here, so each later layout pass
        // re-checks and re-applies the same values.
        if (((ViewGroup) hearingEnhanceDetectFragment.getContentLayout().getParent()).getWidth() - width < this.minRemainingWidth) {
            hearingEnhanceDetectFragment.getContentLayout().setOrientation(1);
            ((LinearLayout.LayoutParams) hearingEnhanceDetectFragment.getRightButton().getLayoutParams()).setMargins(0, (int) this.topMargin, 0, 0);
            hearingEnhanceDetectFragment.getContentLayout().postInvalidate();
        }
    }
}
