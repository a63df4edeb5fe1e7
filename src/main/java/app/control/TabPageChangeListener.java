/*
 * Passes ViewPager2 page selection on to the host fragment. Page 0 selects the left tab, page 1
 * the right tab, and any other index is ignored.
 */
package app.control;

import androidx.viewpager2.widget.ViewPager2;

public final class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final EarControlFragment host;

    public TabPageChangeListener(EarControlFragment earControlFragment) {
        this.host = earControlFragment;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int index) {
        EarControlFragment earControlFragment = this.host;
        if (index != 0) {
            if (index != 1) {
                return;
            }
            earControlFragment.selectRightTab();
            return;
        }
        earControlFragment.selectLeftTab();
    }
}
