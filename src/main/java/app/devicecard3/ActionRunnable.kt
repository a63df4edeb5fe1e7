package app.devicecard3

import android.os.Process
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.analytics.AnalyticsCollector
import app.analytics.EventDispatch
import app.audio.AudioManagers
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import app.equalizer2.CustomEqFragment
import app.location.LocationMonitor
import app.location.LocationRecordManager
import app.navigation.FragmentHolder
import app.player.PlayerImpl
import app.player.ReceiverHolder
import app.async.LiveDataRecord
import app.support.SupportMessages
import app.tasks.PostedTask
import app.timer.TimeoutScheduler
import app.widget.PostedState
import com.coui.appcompat.edittext.COUIEditText
import com.oplus.melody.app.statement.StatementActivity
import com.oplus.melody.common.helper.CallbackHelper
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.MediaPlayerHelper
import com.oplus.melody.common.util.UtilRunnable
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.OneSpaceVM
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
import com.oplus.melody.ui.component.detail.feedback.FeedbackItem
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.widget.CustomTextView
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView
import com.oplus.melody.ui.widget.MelodyBatteryViews
import com.oplus.mydevices.sdk.DeviceInfoManager2
import java.util.Objects

/** Runs one of several posted actions on [target], chosen by [type]. */
class ActionRunnable(@JvmField val type: Int, @JvmField val target: Any?) : Runnable {

    /**
     * Each type expects one specific class as target. A different target fails with
     * ClassCastException at the cast, before any side effect runs.
     */
    override fun run() {
        when (type) {
            0 -> {
                val statementActivity = target as StatementActivity
                LogUtil.warn("StatementActivity", "timeout to finish")
                statementActivity.finish()
            }
            1 -> {
                val editText = target as COUIEditText
                editText.requestFocus()
                (editText.context.getSystemService("input_method") as InputMethodManager).showSoftInput(editText, 1)
                // Posting the follow-up makes it run on a later pass of the view's queue, after
                // this focus request.
                editText.post(UtilRunnable(21, editText))
            }
            2 -> {
                (target as CustomEqFragment).eqInfoDeleteList.clear()
                LogUtil.warn("CustomEqFragment", "mEqInfoDeleteList.clear")
            }
            3 -> EqualizerItem.refresh(target as EqualizerItem)
            4 -> {
                val binding = target as LiveDataRecord<Any?>
                Objects.toString(binding.observer)
                val liveData = binding.liveData
                if (liveData != null) {
                    liveData.observeForever(binding.observer)
                }
            }
            5 -> (target as CallbackHelper.Callback).dispatch()
            6 -> {
                try {
                    // 10 is THREAD_PRIORITY_BACKGROUND. It is never restored, so later work on
                    // this same thread also runs at the lowered priority.
                    Process.setThreadPriority(10)
                } catch (ignored: Throwable) {
                    // lowering the priority is best effort
                }
                (target as Runnable).run()
            }
            7 -> {
                val findDevicePreference = target as FindDevicePreference
                FindDevicePreference.loadImage(findDevicePreference.context, findDevicePreference.imageView, 2131232088)
            }
            8 -> {
                val receiverHolder = target as ReceiverHolder
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so this must run at most once per registration.
                receiverHolder.context.unregisterReceiver(receiverHolder.receiver)
            }
            9 -> {
                val player = target as PlayerImpl
                // A fresh session id is generated on every run. It is stored in sessionState
                // before the task is posted, so the task and the state carry the same id.
                val audioSessionId: Int = AudioManagers.get(player.context).generateAudioSessionId()
                val sessionState = player.sessionState
                sessionState.audioSessionId = audioSessionId
                val task = PostedTask(16, sessionState, audioSessionId)
                val handler = sessionState.handler
                // only post while the playback thread is still running
                if (handler.getLooper().thread.isAlive) {
                    handler.post(task)
                }
            }
            10 -> FeedbackItem.openFeedback(target as DetailMainViewModel)
            11 -> {
                val collector = target as AnalyticsCollector
                val eventTime = collector.createEventTime()
                collector.sendEvent(eventTime, 1028, EventDispatch(eventTime, 2))
                // The event handler is cleared only after the event has been sent.
                collector.eventHandler.clear()
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                for (address in target as List<String>) {
                    // Addresses with no device info are skipped, and an empty list does nothing.
                    val info = DeviceInfoManager2.findDeviceByMac(address)
                    if (info != null) {
                        LogUtil.info("EarDeviceCardRepository", "updateDeleteAccountBondDeviceId remove : " + info.name + ", adr: " + info.macAddress)
                        DeviceInfoManager2.removeDevice(info)
                    }
                }
            }
            13 -> MyDeviceProvider.notifyBasicStatementAccepted(target as MyDeviceProvider)
            14 -> {
                val fragment = (target as FragmentHolder).fragment
                // If the fragment or its activity is already gone, nothing is finished.
                if (fragment != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        activity.finish()
                    }
                }
            }
            15 -> (target as HearingEnhancementActivity).finish()
            16 -> (target as Completer<Any?>).set(null)
            17 -> {
                val oneSpaceDetailActivity = target as OneSpaceDetailActivity
                val viewModel = oneSpaceDetailActivity.viewModelLazy.value
                // A null address throws NullPointerException here, before the repository is
                // consulted.
                val address = oneSpaceDetailActivity.deviceAddress!!
                // The earphone is added only when it is not already known, so repeated runs add no
                // duplicates.
                if (EarphoneRepository2.getInstance().getEarphone(address) == null) {
                    LogUtil.debug("OneSpaceDetailActivity", "earphoneDTO is null")
                    val repository = EarphoneRepository2.getInstance()
                    repository.updateDevice(oneSpaceDetailActivity.modelType, oneSpaceDetailActivity.deviceAddress, oneSpaceDetailActivity.deviceTitle, oneSpaceDetailActivity.modelId)
                }
            }
            18 -> {
                target as CustomTextView
            }
            19 -> (target as ExpandedTextView).textView.setMaxLines(4)
            20 -> {
                val oneSpaceHeaderPreference = target as OneSpaceHeaderPreference
                val rootView = oneSpaceHeaderPreference.tagsLayout?.rootView
                val headerView: View? = rootView?.findViewById<View>(2131296736)
                // The stub is inflated at most once, and later runs reuse batteryViews. A null
                // stub leaves batteryViews null, which hides the header.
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
                if (headerView != null) {
                    headerView.visibility = if (allVisible) View.VISIBLE else View.GONE
                }
            }
            21 -> (target as TimeoutScheduler.Task).execute()
            22 -> {
                val auditionPreviewView = target as AuditionPreviewView
                val file = auditionPreviewView.previewFile
                // A missing file plays nothing and logs nothing. Playback errors are logged and
                // not rethrown.
                if (file != null && file.exists()) {
                    try {
                        LogUtil.logLazy("AuditionPreviewView", SupportMessages(4))
                        MediaPlayerHelper.Holder.INSTANCE.play(auditionPreviewView.previewFile, false, true)
                    } catch (e: Exception) {
                        LogUtil.error("AuditionPreviewView", "playPreviewAudio, error: ", e)
                    }
                }
            }
            23 -> (target as PostedState).posted = true
            else -> {
                val manager = target as LocationRecordManager
                LogUtil.debug("LocationRecordManager", "recordLocation destroy")
                // The records list is cleared while holding its own monitor.
                synchronized(manager.records) {
                    manager.records.clear()
                }
                LogUtil.debug("LocationRecordManager", "destroy")
                val fetcher = manager.fetcher
                if (fetcher != null) {
                    val handler = fetcher.handler
                    if (handler != null) {
                        // quitSafely still delivers messages that are already due. The handler is
                        // then dropped so it is not reused.
                        handler.looper.quitSafely()
                        fetcher.handler = null
                    }
                    // The listener is cleared while holding fetcher.lock.
                    synchronized(fetcher.lock) {
                        if (fetcher.listener != null) {
                            fetcher.listener = null
                        }
                    }
                    manager.fetcher = null
                }
                val future = manager.future
                if (future != null) {
                    // cancel(true) interrupts a fetch that is already running.
                    future.cancel(true)
                }
                LocationMonitor.getInstance(manager.context).unregister(manager.callback)
            }
        }
    }
}
