/*
 * Handles a tap on any item of the panel fragment's popup menu. While the popup is showing, it
 * opens a non-cancelable confirmation dialog, stores it in the fragment's pendingDialog, records a
 * click event and dismisses the popup. A tap when the popup is null or hidden does nothing.
 */
package app.onespace

import android.view.View
import android.widget.AdapterView
import app.adapter.MidEndView
import app.dispatch4.NegativeDialogClickListener
import app.observer.DialogDismissListener
import app.util.SharedUtils
import com.oplus.melody.onespace.OneSpacePanelFragment
import app.feature.FeatureType

class OneSpaceDialogItemClickListener(@JvmField val fragment: OneSpacePanelFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
        val menuPopupWindow = fragment.popupWindow
        if (menuPopupWindow != null && menuPopupWindow.isShowing) {
            val builder = MidEndView(fragment.requireContext(), 2131886403)
            builder.setTitle(2131821095)
            builder.setMessage(2131822409)
            // The positive button hands off to a listener bound to this fragment, while cancel
            // only dismisses the dialog.
            builder.setPositiveButton(2131821088, NegativeDialogClickListener(17, fragment))
            builder.setNegativeButton(android.R.string.cancel, DialogDismissListener(8))
            fragment.pendingDialog = builder.setCancelable(false).show()
            val modelId = fragment.modelId
            val deviceMacInfo = fragment.deviceMacInfo
            val featureType = FeatureType.NOISE_REDUCE
            SharedUtils.trackFunClick(44, modelId, deviceMacInfo, null, "")
            menuPopupWindow.dismiss()
        }
    }
}
