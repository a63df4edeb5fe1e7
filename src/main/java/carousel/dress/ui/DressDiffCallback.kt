/*
 * Tells a ListAdapter how ThemeInfo rows relate across updates. Identity comes from id and content
 * from equals, and a named payload is returned when a single display field changed so that the row
 * can be partly rebound.
 */
package carousel.dress.ui

import androidx.recyclerview.widget.DiffUtil

class DressDiffCallback : DiffUtil.ItemCallback<ThemeInfo>() {

    override fun areItemsTheSame(oldItem: ThemeInfo, newItem: ThemeInfo): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ThemeInfo, newItem: ThemeInfo): Boolean {
        return oldItem.equals(newItem)
    }

    override fun getChangePayload(oldItem: ThemeInfo, newItem: ThemeInfo): Any? {
        val sameId = oldItem.id == newItem.id
        val oldSelected = oldItem.isSelected
        val oldDownloaded = oldItem.isDownloaded
        val oldProgress = oldItem.downloadProgress
        val newSelected = newItem.isSelected
        val newDownloaded = newItem.isDownloaded
        val newProgress = newItem.downloadProgress

        // DiffUtil asks for a payload only after the ids match and the contents differ. Example:
        // progress moving from 30 to 55 with selection, download flag, name and cover unchanged
        // gives "downloadProgress". Selection and progress changing together match no rule and
        // give null, which forces a full rebind.
        if (sameId && oldProgress != newProgress &&
            oldDownloaded == newDownloaded && oldSelected == newSelected &&
            oldItem.name == newItem.name && oldItem.coverUrl == newItem.coverUrl
        ) {
            return "downloadProgress"
        }
        if (sameId && oldSelected != newSelected &&
            oldProgress == newProgress && oldDownloaded == newDownloaded
        ) {
            return "isSelected"
        }
        if (sameId && oldDownloaded != newDownloaded &&
            oldProgress == newProgress && oldSelected == newSelected
        ) {
            return "isDownloaded"
        }
        return null
    }
}
