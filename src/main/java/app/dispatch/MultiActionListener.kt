package app.dispatch

import android.app.PendingIntent
import android.content.Intent
import android.media.session.MediaController
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.RemoteException
import android.view.MenuItem
import android.view.Surface
import android.view.View

import androidx.core.content.FileProvider
import androidx.media3.session.J_2
import androidx.media3.session.T_2
import androidx.media3.session.b1_2
import androidx.media3.session.b_2
import androidx.media3.session.f0_2
import androidx.media3.session.f1_2
import androidx.media3.session.g_2
import androidx.media3.session.k0_2
import androidx.media3.session.n1_2
import androidx.preference.Preference

import com.coui.appcompat.indicator.COUIPageIndicator
import com.coui.appcompat.preference.COUIRecommendedPreference
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.connectioninfo.DisconnectItem
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.PersonalDressFunctionFragment
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditFragment
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem
import com.oplus.melody.ui.component.detail.questiontips.QuestionTipsItem
import com.oplus.melody.ui.component.detail.spatial.SpatialSoundItem
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment

import app.rating.PlayerState
import app.rating.RatingValue
import app.rating.SummaryHelper

import app.util.BluetoothTaskRunnable
import app.util.ListenerGroup
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Log

import app.ai.helpers.MelodyPreferences2
import app.arch.ValueMapper
import app.collect.KeyedMap
import app.completion.CompletionListener
import app.firmware.FirmwareValueHolder
import app.headset.shoot.HeadsetShootFragment
import app.collectlogs.CollectLogsFragment
import app.dress.create.UriLogSupplier
import app.items.ItemStateObserver
import ui.sleepdetection.SleepDetectionSettingsFragment
import app.status.StatusLogger
import app.tasks.ListStatusMessage
import app.widget.WidgetListeners
import app.worker.WorkerTask
import app.callbacks3.LogMessageSupplier2
import card.widget.LogMessageSupplier
import dispatch.DispatchTask

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ForkJoinPool

/**
 * Shared listener whose [kind] selects which [target] and which action each callback serves.
 */
class MultiActionListener(val kind: Int, val target: Any) : Preference.OnPreferenceChangeListener, WidgetListeners.MenuListener,
    COUIPageIndicator.a_2, COUIRecommendedPreference.a_2, ValueMapper, Preference.OnPreferenceClickListener,
    WidgetListeners.Callback, ListenerGroup.Listener, T_2.a_2, BluetoothTaskRunnable, b1_2.b_2, b1_2.e_2,
    DiagnosisDialogUtil.DialogListener, ItemStateObserver.ResultCallback {

    // A PendingIntent target always updates the session activity (kind 16).
    constructor(unusedKind: Int, target: PendingIntent) : this(16, target)

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val fragment = target as CollectLogsFragment
        // With an empty selection nothing is shared or deleted, but the click is still consumed.
        if (fragment.adapter.currentCheckSet.isNotEmpty()) {
            val fileList = ArrayList<String>()
            for (fileName in fragment.adapter.currentCheckSet) {
                LogUtil2.debug("CollectLogsFragment", LogMessageSupplier(fileName, 4))
                fileList.add(fileName)
            }
            // navigation_share
            if (menuItem.itemId == 2131297345) {
                LogUtil2.info("CollectLogsFragment", "click navigation_share")
                if (fileList.size == 1) {
                    val fileName = fileList[0]
                    val context = fragment.requireContext()
                    if (fileName != null) {
                        try {
                            // Names from the checked set are resolved under Download/earbuds on
                            // external storage, e.g. "a.log" becomes
                            // <external>/Download/earbuds/a.log.
                            val filePath = File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds" + File.separator
                            val file = File(Environment.getExternalStorageDirectory().toString() + filePath + fileName)
                            if (file.isFile && file.exists()) {
                                val intent = Intent()
                                intent.setAction("android.intent.action.SEND")
                                intent.addFlags(268435456)
                                intent.addFlags(1)
                                // getUriForFile throws when the file lies outside the provider's
                                // configured paths; the catch below logs this and skips sharing.
                                val uriForFile = FileProvider.getUriForFile(context, context.packageName + ".CollectLogsFileProvider", file)
                                intent.setType("text/plain")
                                intent.putExtra("android.intent.extra.STREAM", uriForFile)
                                LogUtil2.debug("CollectLogsUtils", UriLogSupplier(uriForFile, 1))
                                IntentUtil.startActivity(context, Intent.createChooser(intent, "share"))
                            } else {
                                LogUtil2.warn("CollectLogsUtils", "showSysShareDialog, file is not exists, file: $fileName")
                            }
                        } catch (e: Exception) {
                            LogUtil2.warn("CollectLogsUtils", "showSysShareDialog, file: $fileName, error: $e")
                        }
                    }
                } else {
                    val context = fragment.requireContext()
                    val uriList = ArrayList<Uri>()
                    // A missing or failing file is logged and left out of uriList instead of
                    // stopping the loop; the chooser still opens even if uriList is empty.
                    for (fileName in fileList) {
                        try {
                            val filePath = File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds" + File.separator
                            val file = File(Environment.getExternalStorageDirectory().toString() + filePath + fileName)
                            if (file.isFile && file.exists()) {
                                val uriForFile = FileProvider.getUriForFile(context, context.packageName + ".CollectLogsFileProvider", file)
                                uriList.add(uriForFile)
                            } else {
                                LogUtil2.warn("CollectLogsUtils", "showMultiShareDialog, file is not exists, file: $fileName")
                            }
                        } catch (e: Exception) {
                            LogUtil2.warn("CollectLogsUtils", "showMultiShareDialog, file: $fileName, error: $e")
                        }
                    }
                    try {
                        val intent = Intent()
                        intent.setAction("android.intent.action.SEND_MULTIPLE")
                        intent.addFlags(268435456)
                        intent.addFlags(1)
                        intent.setType("*/*")
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList)
                        LogUtil2.debug("CollectLogsUtils", ListStatusMessage(uriList, 10))
                        IntentUtil.startActivity(context, Intent.createChooser(intent, "share"))
                    } catch (e: Exception) {
                        LogUtil2.warn("CollectLogsUtils", "showMultiShareDialog, error: $e")
                    }
                }
            } else if (menuItem.itemId == 2131297342) { // navigation_delete
                LogUtil2.info("CollectLogsFragment", "click navigation_delete")
                // Deletion runs on the common ForkJoinPool, off the calling thread.
                ForkJoinPool.commonPool().execute(WorkerTask(13, fileList, fragment))
            }
        }
        // Always true, so other item ids are consumed too.
        return true
    }

    override fun accept(obj: Any) {
        (obj as f1_2).M(target as Surface)
    }

    override fun apply(obj: Any): Any {
        val upgradeStateInfo = obj as UpgradeStateInfo
        val valueHolder = target as FirmwareValueHolder
        // status.get() is read each time a value is mapped, so every DTO records the status
        // current at that moment.
        return FirmwareUpgradeStateDTO(upgradeStateInfo, valueHolder.status.get(), valueHolder.upgradeType)
    }

    override fun onCheckedChanged(z: Boolean) {
        val headsetShootFragment = target as HeadsetShootFragment
        // The mode preferences are synced only when the visibility update returns true.
        if (headsetShootFragment.updateRecordModeCategoryVisibility(headsetShootFragment.binauralRecordPreference.isChecked, z)) {
            // Stored modes 0 and 1 both select HD and 2 selects immersive; any other value leaves
            // both switches unchanged.
            when (MelodyPreferences2.getHeadsetRecordMode(headsetShootFragment.deviceAddress)) {
                0, 1 -> {
                    headsetShootFragment.hdModePreference.isChecked = true
                    headsetShootFragment.immersiveModePreference.isChecked = false
                }
                2 -> {
                    headsetShootFragment.hdModePreference.isChecked = false
                    headsetShootFragment.immersiveModePreference.isChecked = true
                }
            }
        }
    }

    override fun c(view: View) {
        QuestionTipsItem.onTipClick(target as QuestionTipsItem, view)
    }

    override fun callback() {
        when (kind) {
            // Every kind other than 22 is treated as a BoxLightItem target.
            22 -> BoxButtonItem.onDialogCallback(target as BoxButtonItem)
            else -> BoxLightItem.onDialogCallback(target as BoxLightItem)
        }
    }

    override fun d(session: f1_2, connectionRequest: f0_2.d_2) {
        (target as BluetoothTaskRunnable).accept(session)
    }

    override fun onResult(result: Any, summaryHelper: SummaryHelper) {
        (result as PlayerState.EventListener).onEvents(PlayerState.Events(summaryHelper))
    }

    /**
     * The user id is ignored; the result depends only on the service and the request.
     */
    override fun f(service: k0_2, connectionRequest: f0_2.d_2, unusedUserId: Int): Any? {
        val mediaSessionStub = service.k
        val resolvedPlaybackInfo = service.v(connectionRequest)
        val controllerCb = target as RatingValue
        return service.e.b(mediaSessionStub, resolvedPlaybackInfo, controllerCb)
    }

    override fun h(session: J_2) {
        when (kind) {
            16 -> {
                // Runs only when session.r() holds and the stored PendingIntent differs, so a
                // repeat of the same intent changes nothing.
                if (session.r() && session.p != target as PendingIntent) {
                    session.p = target as PendingIntent
                    val handler = session.H()
                    handler.javaClass
                    // The handler must be used from its own looper's thread; the check requires
                    // the current thread's looper to match handler.e.looper.
                    Assertions.checkState(Looper.myLooper() == handler.e.looper)
                    handler.d.javaClass
                }
            }
            else -> {
                val data = target as g_2
                // session.A is assigned from data.c below, so a non-null value means a result was
                // already applied; a second one calls H().o() and leaves every field as it was.
                if (session.A != null) {
                    Log.d("MCImplBase", "Cannot be notified about the connection result many times. Probably a bug or malicious app.")
                    session.H().o()
                    return
                }
                session.A = data.c
                session.p = data.d
                session.u = data.e
                session.v = data.f
                session.w = data.g
                // Order matters: x is derived from v and w, s needs x, and t needs s, so these
                // assignments cannot be reordered.
                session.x = J_2.z(session.v, session.w)
                session.q = data.k
                session.r = data.l
                session.s = J_2.R(session.r, session.q, session.u, session.x, data.i)
                session.t = J_2.Q(session.s, session.q, data.i, session.u, session.x)
                // Only entries whose command has a == 0 are keyed, by command.b; entries with a
                // null command are skipped. The 4 is an initial size, not a limit.
                val uriSetBuilder = KeyedMap.Builder<Any, b_2>(4)
                var i = 0
                while (i < data.n.length) {
                    val baseMediaPlayer = data.n[i] as b_2
                    val command = baseMediaPlayer.a
                    if (command != null && command.a == 0) {
                        uriSetBuilder.put(command.b, baseMediaPlayer)
                    }
                    i++
                }
                uriSetBuilder.build()
                session.o = data.j
                val iSessionManager = session.e
                var sessionToken2 = data.m
                // When the result carries no token, the manager's own token is used; if both are
                // null, session.B is never created.
                if (sessionToken2 == null) {
                    sessionToken2 = iSessionManager.a.g()
                }
                if (sessionToken2 != null) {
                    session.B = MediaController(session.d, sessionToken2)
                }
                // If the remote binder has already died, linkToDeath throws, H().o() runs, and
                // session.l and session.F stay unset.
                try {
                    data.c.asBinder().linkToDeath(session.g, 0)
                } catch (e: RemoteException) {
                    session.H().o()
                    return
                }
                val fromUid = iSessionManager.a.uid
                val fromPackageName = iSessionManager.a.packageName
                val controllerCb = data.a
                val controllerInfo = data.b
                val iSession = data.c
                val connectionHints = data.h
                session.l = n1_2(fromUid, controllerCb, controllerInfo, fromPackageName, iSession, connectionHints, sessionToken2)
                session.F = data.i
                // n() is called only after every field above has been assigned.
                val handler2 = session.H()
                handler2.n()
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, obj: Any?): Boolean {
        when (kind) {
            0 -> {
                return LongPowerItem.onSwitchChange(target as LongPowerItem, preference, obj)
            }
            5 -> {
                // obj must be a Boolean; any other value throws ClassCastException here.
                val booleanValue = obj as Boolean
                val sleepDetectionSettingsFragment = target as SleepDetectionSettingsFragment
                val macAddress = sleepDetectionSettingsFragment.deviceMac
                // Without a MAC address or view model nothing is sent, yet the change is still
                // accepted.
                if (macAddress != null && sleepDetectionSettingsFragment.sleepViewModel != null) {
                    val future = EarphoneRepository2.getInstance().setSleepDetectionStatus(58, booleanValue, macAddress)
                    val statusLogger = StatusLogger(3)
                    future.whenComplete(CompletionListener(9, statusLogger))
                }
                return true
            }
            6 -> {
                return AdaptiveEarItem.onSwitchChange(target as AdaptiveEarItem, preference, obj)
            }
            7 -> {
                return SpatialSoundItem.onSwitchChange(target as SpatialSoundItem, preference, obj)
            }
            12 -> {
                return SwiftPairItem.onSwitchChange(target as MoreSettingViewModel, preference, obj)
            }
            21 -> {
                val voiceAssistFragment2 = target as VoiceAssistFragment2
                val supportV3 = VoiceAssistFragment2.isSupportV3()
                LogUtil2.debug("VoiceAssistFragmentV3", LogMessageSupplier2(obj, supportV3, 5))
                voiceAssistFragment2.refreshState()
                // The Boolean maps to 1 for on and 0 for off.
                EarphoneRepository2.getInstance().setVoiceAssistStatus(voiceAssistFragment2.macAddress, supportV3, if (obj as Boolean) 1 else 0, true)
                // The follow-up work runs on the common pool after the state has been sent.
                ForkJoinPool.commonPool().execute(DispatchTask(27, voiceAssistFragment2, obj))
                return true
            }
            else -> {
                // Changes to any other key are accepted with no effect.
                if (preference.key == "carousel_dress_update_cycle") {
                    val carouselDressEditFragment = target as CarouselDressEditFragment
                    val carouselDressEditViewModel = carouselDressEditFragment.viewModel
                    if (carouselDressEditViewModel != null) {
                        // postValue delivers the value later on the main thread, so observers do
                        // not see it right away.
                        carouselDressEditViewModel.updateCycle.postValue(
                            when (obj) {
                                // The chosen text is compared with three string resources; an
                                // unmatched value posts 0, the same as the first option.
                                carouselDressEditFragment.getString(2131820969) -> 0
                                carouselDressEditFragment.getString(2131820968) -> 1
                                carouselDressEditFragment.getString(2131820970) -> 2
                                else -> 0
                            }
                        )
                    }
                }
                return true
            }
        }
    }

    override fun onRelease() {
        when (kind) {
            1 -> MultiDevicesConnectItem.handleRelease(target as MultiDevicesConnectItem)
            13 -> CollectLogsItem.handleRelease(target as CollectLogsItem)
            else -> {
                // Every kind other than 1 and 13 is treated as a ZenSceneHost.
                val zenSceneHost = target as ZenModeSceneFragment.ZenSceneHost
                zenSceneHost.scene.refresh()
            }
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            9 -> {
                return AutoFirmwareUpdateItem.onItemClick(target as AutoFirmwareUpdateItem, preference)
            }
            10 -> {
                return SpatialAudioItem.onItemClick(target as SpatialAudioItem, preference)
            }
            14 -> {
                return DisconnectItem.onItemClick(target as DetailMainViewModel, preference)
            }
            else -> {
                // Every kind other than 9, 10 and 14 lands here; the host activity must be a
                // PersonalDressActivity or the cast throws.
                val personalDressFunctionFragment = target as PersonalDressFunctionFragment
                val r = personalDressFunctionFragment.requireActivity() as PersonalDressActivity
                r.switchFragment(null, null)
                return true
            }
        }
    }

    /**
     * The indicator position is passed straight to the pager without a range check.
     */
    override fun onClick(position: Int) {
        (target as ControlGuideFragment).mViewPager.setCurrentItem(position)
    }
}
