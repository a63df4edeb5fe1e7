/*
 * Keeps the guide fragment's ViewPager2 sized to its pages and shows a page counter. While
 * scrolling, it finds the current and next page views and has ViewPagerHeightCalculator apply the
 * scroll offset. On selection, it writes the position counting from 1.
 */
package app.guide

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class PageChangeListener(
    val f: ControlGuideFragment,
) : ViewPager2.OnPageChangeCallback() {

    /**
     * ViewPager2 holds its pages in a RecyclerView at child 0. The next view is null on the last
     * page or when that page is not laid out.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        (f.mViewPager.getChildAt(0) as? RecyclerView)?.let { recyclerView ->
            (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                layoutManager.findViewByPosition(position)?.let { currentView ->
                    val nextView = layoutManager.findViewByPosition(position + 1)

                    val heightUpdater = ViewPagerHeightCalculator(
                        fragment = f,
                        currentPageView = currentView,
                        nextPageView = nextView,
                        positionOffset = positionOffset
                    )

                    // Run the update again whenever the current or the next page lays out
                    val layoutListener = GlobalLayoutListener(0, heightUpdater)
                    currentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                    nextView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

                    heightUpdater()
                }
            }
        }
    }

    /**
     * Position 0 with 5 items shows 1/5.
     */
    override fun onPageSelected(position: Int) {
        // Update the page indicator
        f.mPageIndicator.text = "${position + 1}/${f.mPageAdapter.itemCount}"
    }
}
