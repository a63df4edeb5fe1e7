/*
 * Gives every grid cell a fixed bottom gap and splits the horizontal spacing so that each cell
 * gets the same total side inset. The sides are mirrored for right-to-left layouts.
 */
package app.dispatch4

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration constructor(val bottomSpacing:Int,  val spanCount: Int,  val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        outRect.bottom = bottomSpacing

        if (parent.layoutDirection == 0) {
            // LTR布局
            outRect.left = (position % spanCount / spanCount.toFloat() * spacing).toInt()
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left 0, 10, 20 and
            // right 20, 10, 0, so each cell gives up 20.
            outRect.right = ((spanCount - 1) * spacing / spanCount.toFloat() - outRect.left).toInt()
        } else {
            // RTL布局
            outRect.right = (position % spanCount / spanCount.toFloat() * spacing).toInt()
            outRect.left = ((spanCount - 1) * spacing / spanCount.toFloat() - outRect.right).toInt()
        }
    }
}
