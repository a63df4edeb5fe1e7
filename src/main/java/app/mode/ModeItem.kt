/*
 * Describes one selectable mode entry as a mutable, serializable bean. Equality and hashing look
 * at its order, name and state flags, and skip its id and icon.
 */
package app.mode

import android.graphics.drawable.Drawable
import java.io.Serializable

class ModeItem : Serializable {
    var itemId: String? = null
    var order: Int? = null
    var icon: Drawable? = null
    @JvmField
    var name: String? = null
    var isEnabled = true
    var isLoading = false
    var isNeedLoading = false
    var isSelected = false
    var isSinglePress = false

    /** Reads [name], for Java callers. */
    fun getName(): String? = name

    /** Sets [name], for Java callers. */
    fun setName(value: String?) {
        name = value
    }

    override fun toString(): String {
        return "ModeItem(id=" + this.itemId + ",icon=" + this.icon.toString() + ", name=" + this.name + ", selected=" + this.isSelected + ", needLoading=" + this.isNeedLoading + ", singlePress=" + this.isSinglePress + ", enabled=" + this.isEnabled + ", isLoading=false)"
    }

    // The loading state is hashed as a constant false.
    override fun hashCode(): Int {
        // Order and name fold in from the left with multiplier 31, and a null contributes 0. The
        // sum is multiplied by 31 once more at the end, so two equal items still hash alike.
        return (((((((((((((if (this.order != null) this.order!!.hashCode() else 0) * 31) + if (this.name != null) this.name.hashCode() else 0) * 31) + this.isSelected.hashCode()) * 31) + this.isNeedLoading.hashCode()) * 31) + this.isSinglePress.hashCode()) * 31) + false.hashCode()) * 31) + this.isEnabled.hashCode()) * 31
    }

    override fun equals(obj: Any?): Boolean {
        // Names compare case-sensitively, and two null names count as equal. isLoading is compared
        // here but not hashed, so items that differ only in loading are unequal yet share a hash.
        return obj is ModeItem && this.name.equals(obj.name, false) && this.isSelected == obj.isSelected && this.isNeedLoading == obj.isNeedLoading && this.isSinglePress == obj.isSinglePress && this.isEnabled == obj.isEnabled && this.isLoading == obj.isLoading && this.order == obj.order
    }
}
