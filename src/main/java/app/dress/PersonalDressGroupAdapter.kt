/*
 * Shows dress groups as rows, each with a title and a nested list of dress items.
 * DressGroupDiffCallback decides when a row changes. A payload bind only resubmits the nested
 * list, while a full bind also resets the title and the row's views.
 */
package app.dress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.misc.ViewModelHolder
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.dress.PersonalDressListFragment

class PersonalDressGroupAdapter(
    private val listener: PersonalDressListFragment.DressListener,
    groupListener: PersonalDressListFragment.GroupListener,
    private val imageLoader: ViewModelHolder?
) : ListAdapter<PersonalDressGroup, RecyclerView.ViewHolder>(
    DressGroupDiffCallback()
) {
    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val groupViewHolder = holder as GroupViewHolder
        // The title comes from the series name when there is a series. Otherwise it comes from
        // groupId: Integer.MAX_VALUE and 0 have fixed strings, and any other id leaves the title
        // empty.
        val group = getItem(i)
        var str = ""
        if (group.series != null) {
            // A series whose name is null also leaves the title empty.
            group.series.seriesName?.let { str = it }
        } else if (group.groupId == Integer.MAX_VALUE) {
            str = groupViewHolder.itemView.context.getString(R.string.melody_ui_classification_3)
        } else if (group.groupId == 0) {
            str = groupViewHolder.itemView.context.getString(R.string.personal_dress_uncategorized)
        }
        groupViewHolder.titleView.text = str
        groupViewHolder.iconView.visibility = View.GONE
        // Clearing the click listener stops a recycled row from keeping one set for an earlier
        // group.
        groupViewHolder.itemView.setOnClickListener(null)
        // Setup runs once per view holder. Running it again on rebinding would add another
        // SpacingItemDecoration each time and stack the spacing.
        if (groupViewHolder.nestedAdapter == null) {
            val loader = imageLoader
            val dressListener: PersonalDressListFragment.DressListener = listener
            groupViewHolder.nestedAdapter = PersonalDressAdapter(dressListener, loader)
            val layoutManager = COUILinearLayoutManager(0)
            groupViewHolder.recyclerView.setLayoutManager(layoutManager)
            groupViewHolder.recyclerView.setAdapter(groupViewHolder.nestedAdapter)
            groupViewHolder.recyclerView.setItemAnimator(null)
            groupViewHolder.recyclerView.setHasFixedSize(true)
            val dimensionPixelOffset =
                groupViewHolder.itemView.context.resources.getDimensionPixelOffset(R.dimen.personal_dress_item_spacing_x)
            val dimensionPixelOffset2 =
                groupViewHolder.itemView.context.resources.getDimensionPixelOffset(R.dimen.personal_dress_item_spacing_y)
            groupViewHolder.recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    dimensionPixelOffset,
                    dimensionPixelOffset2
                )
            )
        }
        // DiffUtil inside the nested ListAdapter applies only the item changes.
        groupViewHolder.nestedAdapter?.submitList(group.dressList)
    }


    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.personal_dress_item_group, viewGroup, false)!!
        return GroupViewHolder(
            inflate
        )
    }

    /**
     * A non-empty payload comes only from getChangePayload, which means only current flags
     * changed, so the title and setup are skipped.
     */
    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, list: MutableList<Any>) {
        if (list.isEmpty()) {
            // An empty payload list falls back to the full two-argument bind.
            super.onBindViewHolder(holder, i, list)
        } else {
            (holder as GroupViewHolder).nestedAdapter?.submitList(getItem(i).dressList)
        }
    }

    inner class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.personal_dress_group_title)
        val iconView: ImageView = view.findViewById(R.id.personal_dress_group_icon)
        val recyclerView: COUIRecyclerView = view.findViewById(R.id.recycler_view)
        /**
         * Null until the first bind of this holder creates it.
         */
        var nestedAdapter: PersonalDressAdapter? = null
    }
}
