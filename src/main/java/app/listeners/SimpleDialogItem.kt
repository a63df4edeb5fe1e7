package app.listeners

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

/**
 * One row of a [SimpleDialog] list: its title and look. textSizeRes and gravity of -1 keep the
 * row's default; textColors, when set, colours the title.
 */
class SimpleDialogItem {
    var icon: Drawable? = null
    var isEnabled: Boolean = true
    var title: String? = null
    var isBold: Boolean = false
    var textSizeRes: Int = -1
    var gravity: Int = -1
    var type: Int = 0
    var textColors: ColorStateList? = null
    var itemId: Int = 0
}
