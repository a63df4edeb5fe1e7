package carousel.dress.ui

import androidx.recyclerview.widget.DiffUtil

/** Compares the adapter's dress groups with a new list: the same group id is the same row. */
class DressListDiffCallback(val adapter: RecyclerAdapter, val newList: List<CarouselDressSelectGroup>) : DiffUtil.Callback() {

    private val oldList: List<CarouselDressSelectGroup> = adapter.items

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].groupId == newList[newItemPosition].groupId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
