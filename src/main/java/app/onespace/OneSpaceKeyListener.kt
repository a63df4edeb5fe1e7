/*
 * Dialog key handler that consumes the back key (code 4) on both press and release. On press
 * (action 0) it logs and dismisses the activity's panel dialog unless basic functions are enabled;
 * other keys are not consumed.
 */
package app.onespace

import android.content.DialogInterface
import android.view.KeyEvent
import app.async.LogMessageSupplier2
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.onespace.OneSpaceDetailActivity

class OneSpaceKeyListener(@JvmField val activity: OneSpaceDetailActivity) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
        if (i != 4) {
            return false
        }
        if (keyEvent!!.action == 0) {
            LogUtil2.debug("OneSpaceDetailActivity", LogMessageSupplier2(17, activity))
            if (!activity.basicFunctionEnabled) {
                activity.panelDialog.dismiss()
            }
        }
        return true
    }
}
