/*
 * Same flow as the panel listener, but for the content fragment's header popup. While the popup is
 * showing, any item tap opens a non-cancelable confirmation dialog, logs click event 44 with the
 * model id and device address, and dismisses the popup. The fragment keeps no reference to the
 * dialog.
 */
package app.onespace

import android.view.View
import android.widget.AdapterView
import app.adapter.MidEndView
import app.dispatch4.NegativeDialogClickListener
import app.observer.DialogDismissListener
import app.util.SharedUtils
import com.oplus.melody.onespace.OneSpaceContentFragment
import app.feature.FeatureType

class OneSpaceItemClickListener(@JvmField val fragment: OneSpaceContentFragment) : AdapterView.OnItemClickListener {
    /**
     * The item position and id are ignored, so every item leads to the same dialog.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
        val menuPopupWindow = fragment.headerPopup
        if (menuPopupWindow != null && menuPopupWindow.isShowing) {
            val builder = MidEndView(fragment.requireContext(), 2131886403)
            builder.setTitle(2131821095)
            builder.setMessage(2131822409)
            builder.setPositiveButton(2131821088, NegativeDialogClickListener(16, fragment))
            builder.setNegativeButton(android.R.string.cancel, DialogDismissListener(7))
            builder.setCancelable(false).show()
            val modelId = fragment.modelId
            val deviceAddress = fragment.deviceAddress
            val featureType = FeatureType.NOISE_REDUCE
            SharedUtils.trackFunClick(44, modelId, deviceAddress, null, "")
            menuPopupWindow.dismiss()
        }
    }
}
