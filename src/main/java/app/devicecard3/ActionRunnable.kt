/*
 * Runs one posted action picked by an integer type code and casts the target to the class that
 * branch expects. Each branch is independent, and no state is kept between runs. A type with no
 * branch does nothing. A target of the wrong class for its type fails with a ClassCastException
 * when run.
 */
package app.devicecard3

import android.os.Process
import android.view.View
import app.equalizer2.CustomEqFragment
import guide.GuideShowHelper
import app.async.LiveDataRecord
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.OneSpaceVM
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView
import com.oplus.melody.ui.widget.MelodyBatteryViews
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.feedback.FeedbackItem
import com.oplus.mydevices.sdk.DeviceInfoManager2
import java.util.Objects

/** Runs one of several posted actions on [target], chosen by [type]. */
class ActionRunnable(@JvmField val type: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (type) {
            // Clears the fragment's list of deleted equalizer entries.
            2 -> {
                (target as CustomEqFragment).deletedEqList.clear()
                LogUtil.warn("CustomEqFragment", "mEqInfoDeleteList.clear")
            }
            4 -> {
                val binding = target as LiveDataRecord<Any?>
                Objects.toString(binding.observer)
                // Registers the stored observer on the stored LiveData; a record with no LiveData
                // is skipped.
                val liveData = binding.liveData
                if (liveData != null) {
                    // observeForever keeps the observer attached until it is removed explicitly,
                    // and LiveData requires this call on the main thread.
                    liveData.observeForever(binding.observer)
                }
            }
            // Lowers the calling thread's priority before running the wrapped Runnable; if setting
            // the priority throws, the Runnable still runs.
            6 -> {
                try {
                    Process.setThreadPriority(10)
                } catch (ignored: Throwable) {
                    // lowering the priority is best effort
                }
                (target as Runnable).run()
            }
            10 -> FeedbackItem.openFeedback(target as DetailMainViewModel)
            // Target is a list of device addresses; each one not found by findDeviceByMac is
            // skipped, and an empty list does nothing.
            12 -> {
                @Suppress("UNCHECKED_CAST")
                for (address in target as List<String>) {
                    val info = DeviceInfoManager2.findDeviceByMac(address)
                    if (info != null) {
                        LogUtil.info("EarDeviceCardRepository", "updateDeleteAccountBondDeviceId remove : " + info.name + ", adr: " + info.macAddress)
                        DeviceInfoManager2.removeDevice(info)
                    }
                }
            }
            13 -> MyDeviceProvider.notifyBasicStatementAccepted(target as MyDeviceProvider)
            14 -> {
                val fragment = (target as GuideShowHelper).guideView
                // The guide's fragment: if it or its activity is already gone, nothing is finished.
                if (fragment != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        activity.finish()
                    }
                }
            }
            15 -> (target as HearingEnhancementActivity).finish()
            // Re-registers the device with the repository only when no earphone is known for the
            // address yet.
            17 -> {
                val oneSpaceDetailActivity = target as OneSpaceDetailActivity
                val viewModel = oneSpaceDetailActivity.viewModelLazy.value
                // The !! throws a NullPointerException if the activity has no device address.
                val address = oneSpaceDetailActivity.deviceAddress!!
                if (EarphoneRepository2.getInstance().getEarphone(address) == null) {
                    LogUtil.debug("OneSpaceDetailActivity", "earphoneDTO is null")
                    val repository = EarphoneRepository2.getInstance()
                    repository.updateDevice(oneSpaceDetailActivity.modelType, oneSpaceDetailActivity.deviceAddress, oneSpaceDetailActivity.deviceTitle, oneSpaceDetailActivity.modelId)
                }
            }
            // Caps the content view at four lines.
            19 -> (target as ExpandedTextView).contentView.setMaxLines(4)
            // Shows or hides a header view, found by a fixed resource id in the tags layout's
            // root, depending on the battery views.
            20 -> {
                val oneSpaceHeaderPreference = target as OneSpaceHeaderPreference
                val rootView = oneSpaceHeaderPreference.tagsLayout?.rootView
                val headerView: View? = rootView?.findViewById<View>(2131296736)
                // The battery views are inflated from the stub on first use only; if the stub is
                // null they stay null, and the header is hidden.
                if (oneSpaceHeaderPreference.batteryViews == null) {
                    val viewStub = oneSpaceHeaderPreference.statusStub
                    oneSpaceHeaderPreference.batteryViews = viewStub?.inflate() as MelodyBatteryViews?
                }
                val melodyBatteryViews = oneSpaceHeaderPreference.batteryViews
                // the header view is shown only while all three battery views are visible
                val allVisible = melodyBatteryViews != null &&
                        melodyBatteryViews.firstBatteryView?.visibility == View.VISIBLE &&
                        melodyBatteryViews.secondBatteryView?.visibility == View.VISIBLE &&
                        melodyBatteryViews.thirdBatteryView?.visibility == View.VISIBLE
                // Example: first and second battery views visible but third GONE gives allVisible
                // false, so the header is set to GONE.
                if (headerView != null) {
                    headerView.visibility = if (allVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
