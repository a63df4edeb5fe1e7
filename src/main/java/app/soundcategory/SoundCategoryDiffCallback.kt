/*
 * Tells DiffUtil that two categories are the same row when their resId matches. They count as
 * unchanged only when resId, name and items are all equal under data-class equality.
 */
package app.soundcategory

import androidx.recyclerview.widget.DiffUtil

class SoundCategoryDiffCallback : DiffUtil.ItemCallback<SoundCategory>() {

    override fun areItemsTheSame(
        oldItem: SoundCategory,
        newItem: SoundCategory
    ): Boolean {
        return oldItem.resId == newItem.resId
    }

    override fun areContentsTheSame(
        oldItem: SoundCategory,
        newItem: SoundCategory
    ): Boolean {
        return oldItem == newItem
    }
}
