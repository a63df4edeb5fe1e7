/*
 * Shows a header view followed by one row per dress group, and each group row stacks a title above
 * a horizontal theme list. Every row holder gets its own theme adapter from themeAdapterFactory,
 * which is refilled on each bind. DressListDiffCallback reads items as the old list, so a new list
 * is diffed before it is assigned.
 */
package carousel.dress.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The dress groups to pick carousel themes from: a header row first, then one row per group
 * with its series name and its themes side by side. Row positions are the group index plus one.
 */
class RecyclerAdapter(
    val header: View,
    val themeAdapterFactory: () -> DressSelectAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<CarouselDressSelectGroup> = emptyList()

    /**
     * The extra row is the header, so an empty list still shows it.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_GROUP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            (header.parent as? ViewGroup)?.removeView(header)
            return object : RecyclerView.ViewHolder(header) {}
        }
        // The holder keeps this theme adapter, so a rebound row reuses it.
        return GroupHolder(parent, themeAdapterFactory())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupHolder) {
            // Position 1 maps to items[0].
            holder.bind(items[position - 1])
        }
    }

    class GroupHolder(parent: ViewGroup, val themeAdapter: DressSelectAdapter) : RecyclerView.ViewHolder(
        LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    ) {
        val titleView = TextView(parent.context)
        val themeList = RecyclerView(parent.context)

        init {
            themeList.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            themeList.adapter = themeAdapter
            val row = itemView as LinearLayout
            row.addView(titleView)
            row.addView(themeList)
        }

        fun bind(group: CarouselDressSelectGroup) {
            val name = group.series?.seriesName
            titleView.text = name
            // A null series or a null or empty name hides the title.
            titleView.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
            themeAdapter.submitList(group.dressList)
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_GROUP = 1
    }
}
