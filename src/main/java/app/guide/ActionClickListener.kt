/*
 * Handles a click in one of two ways picked by type, with the three constructor values cast to
 * different classes in each branch. For type 0 it cancels the touch guide owner, stores a true
 * flag under the device address, shows a toast on the activity and records a tracking event. For
 * any other type it moves a card-select preference to the clicked entry.
 */
package app.guide

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ai.helpers.MelodyPreferences2
import app.util.SharedUtils
import com.coui.appcompat.card.COUICardSelectPreference
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import guide.TouchGuideOwner

public class ActionClickListener(
    public val owner: Any?,
    public val item: Any?,
    public val fragment: Any?,
    public val type: Int
) : View.OnClickListener {
    public override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val callback = owner as TouchGuideOwner?
                if (callback != null) {
                    callback.onCancel()
                }
                val device = item as ControlGuideFragment.DeviceInfo
                MelodyPreferences2.setBooleanByHashKey(device.address, true)
                AppContext.showToast(fragment as FragmentActivity?, 2131821020)
                SharedUtils.trackControlGuide(device.productId, 0, -1, device.address)
            }
            else -> {
                val host = owner as COUICardSelectPreference.EntryList
                val entry = item as COUICardSelectPreference.Entry?
                val parent = fragment as COUICardSelectPreference
                // indexOf gives -1 when the entry is not in host.entries, and that -1 is then
                // passed on as the index.
                val index: Int = host.entries.indexOf(entry)
                // selectedIndex is written only when the index changes, but select(index) runs every time.
                if (index != parent.selectedIndex) {
                    parent.selectedIndex = index
                }
                host.select(index)
            }
        }
    }
}
