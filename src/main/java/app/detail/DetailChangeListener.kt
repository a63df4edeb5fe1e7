/*
 * Observes LiveData on behalf of DetailMainFragment. Type 0 reacts to an LE Audio connection-state
 * map by starting an asynchronous chain for the fragment's address. Any other type only refreshes
 * the options menu.
 */
package app.detail

import androidx.lifecycle.Observer
import app.action.AddressMessageSupplier
import app.action.LogMessageSupplier
import app.action.MultiCaseBiFunction
import app.action.MultiCaseFunction
import app.action.MultiCaseInvoker
import app.action.ResultConsumer
import app.async.MelodyThreads
import app.ai.helpers.LowStorageHelper
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CompletableFuture

class DetailChangeListener(private val owner: DetailMainFragment, private val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val fragment = owner
        if (type == 0) {
            // The map is only logged. The work that follows is keyed by the fragment's address,
            // not by the map contents.
            val map = value as Map<*, *>?
            LogUtil2.print(
                "DetailMainFragment",
                "m_bt_le.LeAudioDialogHelper.getLeAudioConnectionStateMap, map = $map"
            )
            val dialog = LowStorageHelper.dialog
            // While the low-storage dialog is on screen, this update is dropped rather than
            // queued.
            if (dialog != null && dialog.isShowing()) {
                return
            }

            val address = fragment.address
            val activity = fragment.getActivity()
            // Stops if there is no live activity, because the final callback of the chain is
            // handed this activity.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return
            }

            LogUtil2.printLazy("m_bt_le.LeAudioDialogHelper", LogMessageSupplier(address, 0))

            // The first two stages run on the default async executor of CompletableFuture. Only
            // the final consumer runs on the MelodyThreads executor.
            CompletableFuture.supplyAsync(AddressMessageSupplier(address, 0)).thenApplyAsync(
                MultiCaseFunction(0, MultiCaseInvoker(address, 0))
            ).whenCompleteAsync(
                ResultConsumer(0, MultiCaseBiFunction(address, activity, fragment, 0)),
                MelodyThreads.ExecutorHolder.executor
            )
            return
        }

        LogUtil2.debug("DetailMainFragment", " onActivityCreated accountDeviceListLivedata onChange")
        fragment.updateOptionsMenu()
    }
}
