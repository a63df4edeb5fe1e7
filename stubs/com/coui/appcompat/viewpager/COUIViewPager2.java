// Stand-in for the COUI widget COUIViewPager2 (COUI UI library, not served): a frame around an androidx ViewPager2 (which is final).
package com.coui.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class COUIViewPager2 extends FrameLayout {
    private final ViewPager2 pager;

    public COUIViewPager2(Context context) {
        this(context, null);
    }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView.Adapter getAdapter() {
        return pager.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        pager.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.unregisterOnPageChangeCallback(callback);
    }
}
