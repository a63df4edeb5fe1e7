/*
 * Handles a click in one of three ways, chosen by kind when the listener is built. The holder,
 * data and context arguments are untyped and cast in each branch, so the caller must pair each
 * kind with matching objects or onClick throws ClassCastException. Kinds 0 and 1 call the holder's
 * listener first and then hand work to the common ForkJoinPool, off the click thread. Any other
 * kind launches an activity from the Intent passed as holder.
 */
package app.guide

import app.action.LeAudioTaskRunnable
import android.content.Intent
import android.view.View
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import app.ai.helpers.MelodyPreferences2
import app.hearing2.ZendeDexContentFragment
import java.util.concurrent.ForkJoinPool

class ClickAction(private val kind: Int, private val data: BtEventData?,
                  private val holder: Any, private val context: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (holder as ControlGuideFragment.Holder).listener?.onPrimary()
                // If the address is null, the listener has still been called, but no preference is
                // cleared and no task is queued.
                val deviceItem = data as ControlGuideFragment.GuideState
                val address = deviceItem.getAddress()
                if (address != null) {
                    // This runs on the click thread, before the background task is queued.
                    MelodyPreferences2.clearTurnAutoSwitchLinkOnDialog(address)
                    ForkJoinPool.commonPool().execute(
                        ControlGuideTask(context as ControlGuideViewModel, address, 1)
                    )
                }
            }
            1 -> {
                (holder as ControlGuideFragment.Holder).listener?.onSecondary()
                val task = LeAudioTaskRunnable(15, data as ControlGuideFragment.GuideState,
                    context as ControlGuideViewModel)
                ForkJoinPool.commonPool().execute(task)
            }
            else -> {
                val intent =
                    (holder as Intent).addFlags(268435456).addFlags(67108864)
                // This is a nullable cast, so null data only skips the extras and the intent is
                // still launched.
                val whitelistConfigDTO = data as WhitelistConfigDTO?
                val fragment = context as ZendeDexContentFragment

                whitelistConfigDTO?.function?.let {
                    // The address and name extras are added only when spatialVip is exactly 1; a
                    // null function or any other value leaves the intent unchanged.
                    if (it.spatialVip == 1) {
                        LogUtil2.debug("ZendeDexContentFragment", "add params")
                        intent.putExtra("deviceAddress", fragment.address)
                        intent.putExtra("deviceName", fragment.deviceName)
                    }
                }
                // requireActivity throws if the fragment is no longer attached to an activity.
                IntentUtil.startActivitySafely(fragment.requireActivity(), intent)
            }
        }
    }
}
