/*
 * Runs one of three jobs chosen by kind, casting owner and payload to the types that job expects;
 * a mismatched pair fails with a ClassCastException. Kind 0 hides an image view and clears the
 * activity's showing flag. Kind 1 starts audio sharing with the device whose address is the
 * payload and reports any failure to the view model. Every other kind loads the whitelist dialog
 * tags, observes earphone data once per device id, animates the card views and adjusts the card's
 * bottom margin when the controller state is 4.
 */
package com.oplus.melody.app.discovery

import androidx.lifecycle.Observer
import androidx.lifecycle.LiveData
import visibility.ViewVisibilityUtils
import android.bluetooth.BluetoothDevice
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cardstate.CardStateBase
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import app.async.BluetoothHelper
import app.async.ClassRef
import app.async.LiveDataHelper
import app.async.MessageSupplier
import app.async.ShareAudioHelper
import app.async.TypedValue2
import app.tasks.TalbeRixFunction
import java.util.ArrayList

class DiscoveryTask(val kind: Int, val owner: Any, val payload: Any) :
    Runnable {

    override fun run() {
        val obj = payload
        val ownerObj = owner
        when (kind) {
            0 -> {
                // Hide the image view again once the activity is still alive
                val activity = ownerObj as DiscoveryDialogActivity
                // Skips touching the view once the activity is invalid; translationY is reset to 0
                // along with hiding the view.
                if (!activity.isActivityInvalid()) {
                    activity.showing = false
                    val imageView = obj as ImageView
                    imageView.visibility = View.INVISIBLE
                    imageView.translationY = 0.0f
                }
                return
            }

            1 -> {
                // Start audio sharing with the device of the given address
                val model = ownerObj as DiscoveryDialogViewModel
                val str = obj as String
                var started = false
                // An address with no matching device is reported as a failure right away, and no
                // sharing call is made.
                val remoteDeviceByAddress = BluetoothHelper.getRemoteDeviceByAddress(str)
                if (remoteDeviceByAddress == null) {
                    LogUtil2.logError("DiscoveryDialogViewModel", "performShareAudio bluetoothDevice null")
                    model.handleShareFailure(
                        str,
                        TalbeRixFunction(2, str, 1)
                    )
                    return
                }
                LogUtil2.logDebug("DiscoveryDialogViewModel", ControllerRegistry(str, 3))
                val value = ShareAudioHelper.shareAudioService.value
                if (value != null) {
                    val shareAudioServiceClazz = ClassRef.from(value)
                    // Pairs the parameter types with their values so that startSharing can be
                    // looked up by signature and called with the device and the int 2.
                    val args = TypedValue2.pair(
                        arrayOf<Class<*>>(BluetoothDevice::class.java, Int::class.java),
                        arrayOf<Any>(remoteDeviceByAddress, 2)
                    )
                    val runCatching: Any? = shareAudioServiceClazz.callMethod("startSharing", *args)
                    LogUtil2.logDebug("ShareAudioHelper", MessageSupplier(1, runCatching))
                    // Only an exact true counts as started; a missing service also leaves this
                    // false, so both failure paths report with the same TalbeRixFunction
                    // arguments.
                    started = runCatching == true
                }
                if (!started) {
                    model.handleShareFailure(
                        str,
                        TalbeRixFunction(2, str, 1)
                    )
                }
                return
            }

            else -> {
                // Load the dialog tags and adjust the card layout
                val viewModel = ownerObj as DiscoveryPageController
                val talbeRix = obj as DiscoveryTalbeRix
                val config =
                    DiscoveryDialogPresenter.getWhitelistConfig(talbeRix)
                val activity: DiscoveryDialogActivity = viewModel.activity
                var tags: List<Int>? = null
                if (config != null) {
                    val function = config.function
                    if (function != null) {
                        tags = function.dialogTags
                        // Observation is set up only for configs whose dialog tags include 1.
                        if (tags != null && tags.contains(1)) {
                            val id: String? = talbeRix.id
                            // The observer is registered only when add reports the id as newly
                            // added, so repeated runs for the same device do not stack observers.
                            if (id != null && viewModel.tags.add(id)) {
                                val mapper = DeviceInfoMapper()
                                @Suppress("UNCHECKED_CAST")
                                LiveDataHelper.observeOnMainThread(
                                    LiveDataHelper.transformDirect(
                                        EarphoneRepository2.getInstance().getEarphoneLiveData(id),
                                        java.util.function.Function<Any?, Any?> { mapper.apply(it) }
                                    ) as LiveData<Any?>, activity, StateObserver(viewModel, 0) as Observer<Any?>
                                )
                                // The cached entry is removed after the observer has been
                                // attached.
                                EarphoneRepository2.getInstance().removeCache(id)
                            }
                        }
                    }
                }
                if (LogUtil2.isDebug()) {
                    LogUtil2.logInfo(
                        "DiscoveryViewStateConnectedImpl",
                        "loadTags $tags"
                    )
                }
                // 3 is only the starting capacity; the list grows if getViewsList returns more
                // views.
                val arrayList: MutableList<View> = ArrayList(3)
                if (viewModel.hasExtraView) {
                    arrayList.add(viewModel.extraView)
                }
                arrayList.addAll(viewModel.getViewsList())
                // The extra view, when present, comes first in the list passed to the animation.
                ViewVisibilityUtils.animateVisibility(
                    1, 0, *arrayList.toTypedArray<View>()
                )
                if (viewModel.state == 4) {
                    val cardState: CardStateBase? = viewModel.cardState
                    if (cardState != null) {
                        val rootView: View? = cardState.getRootView()
                        if (rootView != null) {
                            val layoutParams = rootView.layoutParams as ViewGroup.MarginLayoutParams
                            // A negative baseMargin means it has not been captured yet. It is read
                            // once from the first layout params, so later offsets are added to the
                            // original margin and do not accumulate.
                            if (viewModel.baseMargin < 0) {
                                viewModel.baseMargin = layoutParams.bottomMargin
                            }
                            // 0 is View.VISIBLE. Example offset: density 2.75 gives 2.75 × 30 +
                            // 0.5 = 83.0, truncated to 83 px added to baseMargin.
                            if (viewModel.statusView.getVisibility() == 0) {
                                // 30dp rounded to pixels
                                val offset: Int =
                                    (activity.getResources().getDisplayMetrics().density * 30.0f + 0.5f).toInt()
                                layoutParams.bottomMargin = viewModel.baseMargin + offset
                                rootView.setLayoutParams(layoutParams)
                                LogUtil2.logDebug(
                                    "DiscoveryViewStateConnectedImpl",
                                    IntMessageSupplier(offset, 1)
                                )
                            } else {
                                // Restores the captured margin when the status view is not
                                // visible.
                                layoutParams.bottomMargin = viewModel.baseMargin
                                rootView.setLayoutParams(layoutParams)
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
