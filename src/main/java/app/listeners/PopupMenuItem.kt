package app.listeners

import android.graphics.drawable.Drawable

/**
 * One row of a [SimpleDialog] menu: title, icon (a drawable, or a resource id; -1 is none),
 * checked and enabled state, and a badge count (0 shows none). subMenu holds the rows of a nested
 * menu, if any.
 */
class PopupMenuItem(var itemId: Int) {
    var iconResId: Int = -1
    var badgeNumber: Int = 0
    var itemType: Int = 0
    var icon: Drawable? = null
    var title: String? = null
    var isChecked: Boolean = false
    var isEnabled: Boolean = true
    var groupId: Int = -1
    var subMenu: List<PopupMenuItem?>? = null
}
