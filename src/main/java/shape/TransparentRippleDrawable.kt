/*
 * A RippleDrawable that passes its color list, content and mask straight to the platform
 * constructor. Its companion holds a shared color whose alpha is zero.
 */
package shape

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable

class TransparentRippleDrawable(colorStateList: ColorStateList?, drawable: Drawable?, drawable2: Drawable?) : RippleDrawable(colorStateList, drawable, drawable2) {
    companion object {
        @JvmField
        val TRANSPARENT = Color.parseColor("#00000000")
    }
}
