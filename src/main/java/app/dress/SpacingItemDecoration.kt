/*
 * Adds horizontal gaps around each RecyclerView child: the first item gets edgeSpacing on its
 * left, the last on its right, and each inner boundary gets half of innerSpacing from each
 * neighbour.
 */
package app.dress

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    val edgeSpacing: Int,
    val innerSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.getItemCount() ?: 0

        // Integer division applies, so innerSpacing 9 gives 4 per side and 8 between items. With a
        // single item, position 0 wins, so its right side gets innerSpacing / 2 rather than
        // edgeSpacing.
        when (position) {
            // first and last items get edge spacing on their outer side
            0 -> {
                outRect.left = edgeSpacing
                outRect.right = innerSpacing / 2
            }
            itemCount - 1 -> {
                outRect.left = innerSpacing / 2
                outRect.right = edgeSpacing
            }
            else -> {
                outRect.left = innerSpacing / 2
                outRect.right = innerSpacing / 2
            }
        }
    }
}
