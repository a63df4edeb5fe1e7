/*
 * Routes a value delivered to a detail screen into one of three branches, chosen by the kind fixed
 * at construction. Kind 0 takes a device name string. Kind 1 takes a confirmation flag that starts
 * an address request. Any other kind takes a flag that either opens a confirm dialog or launches a
 * statement screen. Each branch reads and updates the owning DetailMainFragment, and this class
 * keeps no state beyond the owner and the kind.
 */
package app.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import app.format.RunnableTask
import app.devicecard.NameAndBatteryInfoItem
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.DetailBaseViewModel
import java.util.concurrent.ForkJoinPool
import java.util.function.Consumer

class DetailActionConsumer(@JvmField val owner: DetailMainFragment, @JvmField val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                var text = value as String?
                val fragment = owner
                // A null or empty name falls back to the fragment's stored deviceName and leaves
                // the view model untouched; only a non-empty value is written into deviceModel.
                if (TextUtils.isEmpty(text)) {
                    text = fragment.deviceName
                } else {
                    val baseViewModel: DetailBaseViewModel = fragment.viewModel
                    baseViewModel.deviceModel = text!!
                }
                LogUtil2.debugLazy("DetailMainFragment", DetailLogSupplier(fragment, 1))
                val presenter: NameAndBatteryInfoItem? = fragment.statusInfoPresenter
                if (presenter != null) {
                    // titleView is cast, so it must be a TextView or null; any other view type
                    // makes this line throw.
                    val nameView: TextView? = presenter.titleView as TextView?
                    nameView?.setText(text)
                }
            }
            1 -> {
                val confirmed = value as Boolean
                val fragment = owner
                // Only true starts the request for the view model's address and shows the loading
                // indicator; false does nothing.
                if (confirmed) {
                    val macAddress = fragment.viewModel.macAddress
                    EarphoneRepository2.getInstance().requestAddress(macAddress)
                    fragment.setLoadingVisible(true)
                }
            }
            else -> {
                val fragment = owner
                // The value must be a non-null Boolean; a null value throws on the cast.
                if (value as Boolean) {
                    fragment.showConfirmDialog(fragment.unbindingAccount)
                } else {
                    LogUtil2.debug("DetailMainFragment", "onOptionsItemSelected showUserStatement")
                    try {
                        val intent = Intent()
                        intent.setAction("com.oplus.mydevices.action.USER_STATEMENT")
                        intent.setPackage("com.heytap.mydevices")
                        fragment.activityResultLauncher.launch(intent)
                        // The background task is queued only if launch returns normally, so when
                        // no activity handles the intent it is skipped and the failure is only
                        // logged.
                        ForkJoinPool.commonPool().execute(RunnableTask(2))
                    } catch (e: ActivityNotFoundException) {
                        LogUtil2.error("DetailMainFragment", "onOptionsItemSelected", e)
                    }
                }
            }
        }
    }
}
