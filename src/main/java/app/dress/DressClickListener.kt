/*
 * Routes a click to the owning adapter's onItemClick with the item and its position: kind 0 means
 * a PersonalDressAdapter with a PersonalDressItem2, any other kind a DressSelectAdapter with a
 * ThemeInfo.
 */
package app.dress

import android.view.View
import carousel.dress.ui.DressSelectAdapter
import carousel.dress.ui.ThemeInfo

/**
 * owner and item must match kind, or onClick throws ClassCastException.
 */
class DressClickListener(
    val owner: androidx.recyclerview.widget.ListAdapter<*, *>,
    val item: Any?,
    val position: Int,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val adapter = owner as PersonalDressAdapter
                val dress = item as PersonalDressItem2
                adapter.onItemClick.invoke(dress, position)
            }
            else -> {
                val adapter = owner as DressSelectAdapter
                val theme = item as ThemeInfo
                adapter.onItemClick.invoke(theme, position)
            }
        }
    }
}
