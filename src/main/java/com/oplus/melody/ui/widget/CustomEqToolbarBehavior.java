/*
 * Fades and widens a view inside an AppBarLayout as the scrolling content below it moves. A
 * qualifying vertical nested scroll runs setupViews, which records the scroller as anchor and the
 * view as target and derives Y thresholds from the bar's measured height. It then attaches a
 * scroll listener to the scroller, and AbsListView scrolls reach refreshTargetView through
 * onScroll. Since the thresholds come from setupViews, it must run before any refresh.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callbacks3.EqToolbarScrollListener;

import com.google.android.material.appbar.AppBarLayout;

public class CustomEqToolbarBehavior extends CoordinatorLayout.Behavior implements AbsListView.OnScrollListener {

    public int appBarHeight;
    public View anchorView;
    public int targetWidth;
    public int widthRange;
    public ViewGroup.LayoutParams targetLayoutParams;
    public boolean scrollDisabled;
    public View targetView;
    /**
     * Reused by every getLocationOnScreen call in refreshTargetView, so no array is allocated per
     * scroll event.
     */
    public final int[] locationBuffer = new int[2];
    public int screenY;
    public int offset;
    public View visibleChild;

    public Resources resources;

    public int fadeStartY;
    public int shrinkStartY;
    public int fadeDistance;
    public int shrinkDistance;
    public int shrinkEndY;
    public float alphaRatio;

    public CustomEqToolbarBehavior() {
    }

    public CustomEqToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = context.getResources();
        // Twice the dimension is stored, so widthRange is the full extra width at complete
        // widening.
        this.widthRange = resources.getDimensionPixelOffset(2131167663) * 2;
        this.fadeDistance = resources.getDimensionPixelOffset(2131167670);
        this.shrinkDistance = resources.getDimensionPixelOffset(2131167665);
        // When this boolean resource is true, onStartNestedScroll never sets up views or attaches
        // the listener.
        this.scrollDisabled = resources.getBoolean(2131034123);
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        AppBarLayout appBarLayout = (AppBarLayout) child;
        // Bit 2 is the vertical axis flag; the height test holds when the scrolling child leaves
        // no more room than the app bar's height.
        boolean isVertical = (nestedScrollAxes & 2) != 0;
        boolean parentSmallerThanChild = coordinatorLayout.getHeight() - directTargetChild.getHeight() <= appBarLayout.getHeight();
        boolean shouldFollow = isVertical && parentSmallerThanChild;
        if (!scrollDisabled && shouldFollow) {
            setupViews(appBarLayout, target);
            target.setOnScrollChangeListener(new EqToolbarScrollListener(this, appBarLayout, target));
        }
        // Always false, so the behavior never takes part in the nested scroll; the start event
        // only serves to hook the listener.
        return false;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshTargetView();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public final void refreshTargetView() {
        visibleChild = null;
        // Prefers the anchor's first VISIBLE child; a non-ViewGroup anchor, or one with no visible
        // child, is measured itself.
        if (anchorView instanceof ViewGroup && ((ViewGroup) anchorView).getChildCount() > 0) {
            ViewGroup parent = (ViewGroup) anchorView;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                    visibleChild = parent.getChildAt(i);
                    break;
                }
            }
        }
        if (visibleChild == null) {
            visibleChild = anchorView;
        }

        visibleChild.getLocationOnScreen(locationBuffer);
        screenY = locationBuffer[1];
        offset = 0;

        // Fade the target view in as the anchor scrolls up under the app bar
        if (screenY < fadeStartY) {
            // Because fadeStartY is appBarHeight minus fadeDistance, offset runs continuously from
            // 0 to fadeDistance; with a 200px bar and a 50px fade, screenY 180 gives offset 20 and
            // alpha 0.4.
            offset = fadeDistance;
        } else if (screenY > appBarHeight) {
            offset = 0;
        } else {
            offset = appBarHeight - screenY;
        }

        if (alphaRatio <= 1.0f) {
            alphaRatio = Math.abs(offset) / (float) fadeDistance;
            targetView.setAlpha(alphaRatio);
        }

        // Widen the target view over the shrink range
        if (screenY < shrinkStartY) {
            offset = shrinkDistance;
        } else if (screenY > shrinkEndY) {
            offset = 0;
        } else {
            offset = shrinkEndY - screenY;
        }

        float sizeRatio = Math.abs(offset) / (float) shrinkDistance;
        ViewGroup.LayoutParams params = targetLayoutParams;
        // Always built from the base width taken at setup, so refreshes don't compound; base 300,
        // widthRange 40 and ratio 0.25 give 310.
        params.width = (int) (targetWidth + widthRange * sizeRatio);
        targetView.setLayoutParams(params);
    }

    public final void setupViews(AppBarLayout appBarLayout, View child) {
        int newHeight = appBarLayout.getMeasuredHeight();
        // Fields are reset only when the bar's measured height changes, so a later scroll from
        // another view keeps the first anchor.
        if (appBarHeight != newHeight) {
            appBarHeight = newHeight;
            anchorView = child;
            targetView = appBarLayout.findViewById(2131296737);
            targetWidth = targetView.getWidth();
            targetLayoutParams = targetView.getLayoutParams();
            appBarLayout.getMeasuredWidth();
            fadeStartY = appBarHeight - fadeDistance;
            shrinkEndY = appBarHeight - resources.getDimensionPixelOffset(2131167666);
            // shrinkEndY sits one dimension above appBarHeight on screen and shrinkStartY a
            // further shrinkDistance above it, so the width offset goes from 0 to shrinkDistance
            // between them.
            shrinkStartY = shrinkEndY - shrinkDistance;
        }
    }
}
