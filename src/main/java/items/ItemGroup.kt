package items

/**
 * A group of item groups: the configs a caller merges are collected in the order they are added.
 * A missing config (null) adds nothing.
 */
class ItemGroup {
    val items = ArrayList<ItemGroup>()

    fun addItem(item: ItemGroup?) {
        if (item != null) {
            items.add(item)
        }
    }
}
