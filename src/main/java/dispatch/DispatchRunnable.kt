/*
 * Packs many unrelated small jobs into one Runnable: the integer type picks a branch of run, and
 * that branch casts target to the one class it expects and works on it. Several branches also
 * reach shared singletons, such as AsyncSoundLoader.instance, FirmwareRepository,
 * EarphoneRepository, DeviceCardManager and HostCardManager, so running them changes app-wide
 * state and not only the target's. The branches range from a single forwarded call to longer
 * flows: device registration and loading for the MyDevice agent, firmware update notification, and
 * lazy sound pool setup. No branch depends on another, and a branch can run again whenever the
 * runnable is posted again.
 */
package dispatch

import account.AccountSdkAgent
import account.LoginResultCallback
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.BaseBundle
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.Window
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.format.AppUpdateRepository
import app.format.ReminderTextSupplier
import meltetec.AutoSwitchLinkRepository
import autoswitch.NotificationShownTask
import callbacks.LeDeviceInfoConsumer
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.ColorUtils
import com.oplus.melody.common.util.MelodyLog
import com.oplus.melody.common.util.NotificationCanceller
import com.oplus.melody.common.util.NotificationHelper
import com.oplus.melody.common.util.PackageUtils
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.common.util.ScreenUtils
import com.oplus.melody.model.db.HearingEnhancementEncryptDao
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.ui.component.control.guide.ControlGuidePage
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity
import com.oplus.melody.ui.widget.MelodyDraggableListPreference
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.mydevices.sdk.device.DeviceType
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.clients.IAcAccountClient
import com.platform.usercenter.account.ams.provider.AcAccountBaseSdkInitProvider
import control.EarImagesHolder
import app.callbacks2.NoiseSelectCard
import devicecard.DeviceCardManager
import devicecard.HostCardManager
import app.firmware.FirmwareRepository
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.func.ZeroArgFunction
import futures.ExceptionLogFunction
import gamesound.ForeAppManager
import gamesound.GameSoundManager
import guide.GuideExitFragment
import guidedialog.GuideDialogRunnable
import kotlin.jvm.internal.Ref
import layout.HeightCalculator
import leaudio.GameSoundLogSupplier
import app.bluetooth.leaudio.LeAudioDeviceManager
import logs.IntValueLogSupplier
import logtags.ModuleTag
import app.tasks.DeviceCallbackStub
import mydevice.HostDeviceConsumer
import mydevice.HostDeviceNotifier
import app.tasks.MyDeviceInterfaceAgent
import mydevice.RelatedDevicesLogSupplier
import mydevice.RelatedDevicesNotifier
import mydevice.SameDevicePredicate
import parser.DeviceInfoParser
import sound.AsyncSoundLoader
import sync.DeviceSyncRepository
import sync.SyncResultConsumer
import tasks.ScheduledWork
import textlog.ConcatLog
import app.async.MelodyThreads
import updatelog.UpdateCheckLogSupplier
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

/**
 * Runs one of several small tasks, chosen by [type], on [target].
 */
class DispatchRunnable(@JvmField val type: Int, @JvmField val target: Any) : Runnable {

    /**
     * A target that is not the class its branch expects fails with ClassCastException. Type 20,
     * and any value not listed, falls to the last branch and is treated as a
     * FirmwareUpgradeFragment.
     */
    override fun run() {
        when (type) {
            // Pending holds a reference to its enclosing ChangeNotifier, and that object's
            // observer is the one told of the change.
            0 -> (target as ChangeNotifier.Pending).`this$0`.observer.onChanged()
            1 -> (target as DeferredAction.Step).perform()
            2 -> {
                val count = HearingEnhancementEncryptDao.getInstance().update(target as HearingEnhancementEntity)
                // The number of rows the update changed is handed to a lazy supplier, so it is
                // formatted only when debug logging is on.
                MelodyLog.debugLazy("HeyMelodyTableMigrate", IntValueLogSupplier(count, 1))
            }
            3 -> {
                val activity = target as TutorialGuideSpatialAudioActivity
                // A posted task can run after the activity has started closing, so the state
                // change is skipped once it is destroyed or finishing.
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.updateState(3)
                }
            }
            4 -> {
                // The steps run in a fixed order: register the callback, load related devices,
                // load the host device, then run any queued commands. Each load is skipped once
                // its result is cached, so running this branch again only re-registers and drains
                // the queue.
                val agent = target as MyDeviceInterfaceAgent
                val bundle = Bundle()
                if (agent.listener == null) {
                    // The callback stub is made once and then reused, so every later registration
                    // passes the same binder.
                    agent.listener = DeviceCallbackStub(agent)
                }
                bundle.putBinder("callback", agent.listener)
                bundle.putString("package_name", agent.packageName)
                bundle.putBoolean("support_audio_conn", false)
                bundle.putString(
                    "authority",
                    if (PackageUtils.isRelatedPackage(AppContext.context))
                        "com.coloros.oppopods.related.MyDeviceProvider"
                    else
                        "com.oplus.melody.devicecard.MyDeviceProvider"
                )
                // Command 0 registers the callback. A null reply is logged and the loads below
                // still run.
                val setResult: BaseBundle? = agent.sendCommand(0, bundle)
                if (setResult == null) {
                    MelodyLog.warn("MyDeviceInterfaceAgent", "setDeviceAppCallback result is null return")
                } else {
                    val resultCode = setResult.getInt("result_code")
                    MelodyLog.debugLazy("MyDeviceInterfaceAgent", IntValueLogSupplier(resultCode, 4))
                }
                // cachedDevices is set only after a successful reply, so a null or error reply
                // leaves it null and the next run tries again. A successful reply with an empty
                // list still caches an empty list and ends further tries.
                if (agent.cachedDevices != null) {
                    MelodyLog.debug("MyDeviceInterfaceAgent", "loadRelatedDevices already loaded return")
                } else {
                    val request = Bundle()
                    request.putInt("sync_device_type", 3)
                    val result: Bundle? = agent.sendCommand(65537, request)
                    if (result == null) {
                        MelodyLog.warn("MyDeviceInterfaceAgent", "loadRelatedDevices result is null return")
                    } else {
                        val resultCode = result.getInt("result_code")
                        if (resultCode != 0) {
                            MelodyLog.warn("MyDeviceInterfaceAgent", "loadRelatedDevices error code:$resultCode")
                        } else {
                            val jsonDevices = result.getStringArrayList("device_list")
                            if (jsonDevices == null) {
                                MelodyLog.warn("MyDeviceInterfaceAgent", "loadRelatedDevices jsonDevices is null return")
                            } else {
                                val devices = ArrayList<DeviceInfo>()
                                // Entries that fail to parse are dropped. For example, phone A,
                                // watch B, phone A again, then a device of another type gives the
                                // list [A, B].
                                if (jsonDevices.size > 0) {
                                    for (index in 0 until jsonDevices.size) {
                                        val info = DeviceInfoParser.parse(jsonDevices[index])
                                        if (info != null) {
                                            val deviceType = info.type
                                            // Only TVs, watches and phones count as related devices, without duplicates
                                            if ((deviceType == DeviceType.TV || deviceType == DeviceType.WATCH
                                                        || deviceType == DeviceType.PHONE)
                                                && !devices.stream().anyMatch(SameDevicePredicate(0, info))
                                            ) {
                                                devices.add(info)
                                            }
                                        }
                                    }
                                }
                                MelodyLog.debugLazy("MyDeviceInterfaceAgent", RelatedDevicesLogSupplier(devices, 0))
                                // The list is cached before the card manager is told, so the
                                // notifier sees the new devices. If DeviceCardManager has no
                                // instance, nothing is notified.
                                agent.cachedDevices = devices
                                Optional.ofNullable(DeviceCardManager.getInstance()).ifPresent(RelatedDevicesNotifier(0, agent))
                            }
                        }
                    }
                }
                // The host device uses the same command as the related devices, with sync type 4
                // instead of 3, and reads one JSON string from "devices" rather than a list.
                if (agent.deviceInfo != null) {
                    MelodyLog.debug("MyDeviceInterfaceAgent", "loadHostDeviceInfo mHostDeviceInfo already loaded return")
                } else {
                    val request = Bundle()
                    request.putInt("sync_device_type", 4)
                    val result: BaseBundle? = agent.sendCommand(65537, request)
                    if (result == null) {
                        MelodyLog.warn("MyDeviceInterfaceAgent", "loadHostDeviceInfo result is null return")
                    } else {
                        val resultCode = result.getInt("result_code")
                        if (resultCode != 0) {
                            MelodyLog.warn("MyDeviceInterfaceAgent", "loadHostDeviceInfo error:$resultCode return")
                        } else {
                            val jsonStr = result.getString("devices")
                            if (TextUtils.isEmpty(jsonStr)) {
                                MelodyLog.warn("MyDeviceInterfaceAgent", "loadHostDeviceInfo jsonStr empty return")
                            } else {
                                // The parse result is stored even when it is null, so a parse
                                // failure leaves deviceInfo null and lets the next run try again.
                                agent.deviceInfo = DeviceInfoParser.parse(jsonStr)
                                if (agent.deviceInfo == null) {
                                    MelodyLog.warn("MyDeviceInterfaceAgent", "loadHostDeviceInfo parse error")
                                } else {
                                    // Both the host card and the device card managers are told,
                                    // each only if its instance exists.
                                    Optional.ofNullable(HostCardManager.getInstance()).ifPresent(HostDeviceConsumer(0, agent))
                                    Optional.ofNullable(DeviceCardManager.getInstance()).ifPresent(HostDeviceNotifier(0, agent))
                                }
                            }
                        }
                    }
                }
                // Run the tasks that were queued while the agent was being set up
                while (true) {
                    // Polling ends the whole run as soon as the queue is empty. Tasks added to the
                    // queue while it drains also run in this same loop.
                    val task = agent.commandQueue.poll() as Runnable? ?: return
                    task.run()
                }
            }
            5 -> {
                val repository = target as DeviceSyncRepository
                // The load uses the shared DeviceSyncRepository instance, while the result is
                // handed to the target repository. A failure in the load or in the consumer goes
                // to the logging function instead of being rethrown.
                DeviceSyncRepository.getInstance().loadAsync()
                    .thenAccept(SyncResultConsumer(repository, 0))
                    .exceptionally(ExceptionLogFunction(7))
            }
            6 -> MultiDevicesManagerItem.updateView(target as MultiDevicesManagerItem)
            7 -> {
                val repository = target as AutoSwitchLinkRepository
                MelodyLog.debug("AutoSwitchLinkRepository", "setMyDeviceStatementRqing after 1 min, reset to false")
                // This branch only clears the flag. The one-minute wait in the log text must come
                // from whoever schedules this runnable.
                repository.statementRequesting = false
            }
            8 -> NoiseSelectCard.refreshNoiseModeOnResult(target as NoiseSelectCard)
            9 -> NoiseReductionItem.refreshLayout(target as NoiseReductionItem)
            10 -> {
                val screenHeight = ScreenUtils.getScreenHeight(AppContext.context)
                val calculator = target as HeightCalculator
                // With a 2400 px screen and 300 px reserved, availableHeight becomes 2100. No
                // lower bound is applied, so a reserved height above the screen height gives a
                // negative value.
                calculator.availableHeight = screenHeight - calculator.reservedHeight
            }
            11 -> {
                val preference = target as MelodyDraggableListPreference
                // Each request is skipped when its view is missing: the RecyclerView when it is
                // null, and its parent when that is not a View.
                val recyclerView: RecyclerView? = preference.recyclerView
                recyclerView?.requestLayout()
                val parent: ViewParent? = preference.recyclerView?.parent
                val view = parent as? View
                view?.requestLayout()
            }
            12 -> {
                val holder = (target as EarImagesHolder.Refresher).`this$0`
                // The held colour decides which of two image pairs is shown, one pair for dark
                // colours and the other for light ones. Left and right always switch together.
                if (ColorUtils.isDarkColor(holder.colorValue)) {
                    holder.leftImage.setImageResource(2131232155)
                    holder.rightImage.setImageResource(2131232157)
                } else {
                    holder.leftImage.setImageResource(2131232154)
                    holder.rightImage.setImageResource(2131232156)
                }
            }
            13 -> {
                val seekBar = target as NoiseReductionButtonSeekBarView
                // The selection is reset before the toast, so the control is already back to its
                // reset state when the message appears.
                seekBar.resetSelection()
                AppContext.showToast(seekBar.context, 2131821879)
            }
            14 -> {
                val repository = target as AppUpdateRepository
                // Three gates apply in order: notification permission, the shown flag, and then
                // whether any bonded device has an update. Only passing all three reaches the
                // channel check.
                if (!PermissionUtils.hasNotificationPermission()) {
                    MelodyLog.error("AppUpdateRepository", "checkAndShowNotification no notification Permission")
                } else if (repository.notificationShown) {
                    MelodyLog.debug("AppUpdateRepository", "checkAndShowNotification has showed, no need to show.")
                } else {
                    // A BooleanRef is used so the lazy log supplier below can read the final
                    // outcome of the loop.
                    val hasUpdate = Ref.BooleanRef()
                    // Firmware data is loaded before the per-device checks, which run against it.
                    FirmwareRepository.getInstance().ensureLoaded()
                    val bondedDeviceIds = EarphoneRepository.getInstance().getBondedDeviceIds()
                    MelodyLog.info("AppUpdateRepository", "checkAndShowNotification, bondedDeviceIds: $bondedDeviceIds")
                    if (bondedDeviceIds != null) {
                        // The loop never breaks early, so checkUpdate runs for every bonded device
                        // even after one has reported an update. A null id list simply leaves
                        // hasUpdate false.
                        for (deviceId in bondedDeviceIds) {
                            if (repository.checkUpdate(deviceId, false)) {
                                hasUpdate.element = true
                            }
                        }
                    }
                    MelodyLog.debugLazy("AppUpdateRepository", UpdateCheckLogSupplier(hasUpdate, 1))
                    if (hasUpdate.element) {
                        val context: Context = AppContext.context
                        // The channel is made when missing, as for the app's other notifications;
                        // with the channel disabled, any earlier notification with id 10104 is
                        // cancelled instead.
                        if (NotificationCanceller.prepareChannel(context, "default_channel", NotificationManagerCompat.from(context))) {
                            val broadcast = PendingIntent.getBroadcast(
                                context, 0,
                                Intent("com.oplus.melody.ACTION_NOTIFICATION_REMIND").setPackage(context.packageName),
                                201326592
                            )
                            NotificationHelper.show(
                                context, 10104, "default_channel", context.applicationInfo.icon,
                                ReminderTextSupplier(context, 3), ReminderTextSupplier(context, 4), broadcast
                            )
                            // The shown state is kept in two places: in preferences, so it
                            // survives a restart, and on the repository, so the check at the top
                            // stops a second notification in this process.
                            val key = AppUpdateRepository.prefKey("key_notify_remind_showed")
                            val preferences: SharedPreferences = repository.defaultPreferences
                            val editor = preferences.edit()
                            editor.putBoolean(key, true)
                            editor.apply()
                            repository.notificationShown = true
                            // The follow-up task runs on the common ForkJoinPool, so it does not
                            // hold up the thread running this branch.
                            ForkJoinPool.commonPool().execute(NotificationShownTask(1))
                        } else {
                            // The channel is not usable here, so no notification is shown. The
                            // flags above are not set either, so a later run checks again.
                            NotificationHelper.cancel(10104, AppContext.context)
                        }
                    }
                }
            }
            15 -> {
                val activity: Activity? = (target as GuideExitFragment).activity
                // If the fragment is no longer attached, activity is null and nothing is finished.
                activity?.finish()
            }
            16 -> {
                // Without a dismiss listener this branch does nothing.
                val listener = (target as ControlGuidePage).dismissListener
                if (listener != null) {
                    val controller = listener.`this$0`
                    if (controller.showAfterDismiss) {
                        // The re-show is posted to run 300 ms later on the main thread, so it
                        // comes after the dismiss call below.
                        MelodyThreads.MainThread.mainHandler.postDelayed(GuideDialogRunnable(controller, 1), 300L)
                    }
                    val dialog: COUIBottomSheetDialogFragment? = controller.dialogFragment
                    dialog?.dismiss()
                }
            }
            17 -> {
                val manager = target as LeAudioDeviceManager
                try {
                    // Every stored entry is passed to the consumer with the manager. An exception
                    // partway through is logged at level 5, and the entries after it are not
                    // processed.
                    MelodyAlivePreferencesHelper.getSharedPreferences("le-device-info").all
                        .forEach(LeDeviceInfoConsumer(10, manager))
                } catch (e: Exception) {
                    MelodyLog.log(5, ModuleTag.of("m_bt_le.LeAudioDeviceManager"), "LeAudioDeviceManager", e)
                }
            }
            // Whether an animation actually starts is decided inside the layout's own method.
            18 -> (target as COUICardListSelectedItemLayout).startDisAppearAnimationOrNot()
            19 -> {
                AccountSdkAgent.serviceLazy
                val client: IAcAccountClient = AcAccountManager.getClient("YOUR_APP_ID")
                // The login outcome reaches the waiting future through LoginResultCallback.
                client.login(AppContext.context, true, LoginResultCallback(target as CompletableFuture<Boolean>))
            }
            21 -> {
                val soundIds = target as IntArray
                // Create the sound pool on first use
                if (AsyncSoundLoader.instance.soundPool == null) {
                    val debug = AsyncSoundLoader.debugEnabled
                    if (debug) {
                        Log.d("COUIAsyncSoundUtil", "init sound pool")
                    }
                    val loader = AsyncSoundLoader.instance
                    if (debug) {
                        Log.d("COUIAsyncSoundUtil", "init sound pool begin")
                    }
                    val builder = SoundPool.Builder()
                    val attributes = AudioAttributes.Builder().setFlags(128)
                        .setLegacyStreamType(1).build()
                    // Up to 10 sounds can play at the same time from this pool.
                    builder.setMaxStreams(10)
                    builder.setAudioAttributes(attributes)
                    loader.soundPool = builder.build()
                    if (debug) {
                        Log.d("COUIAsyncSoundUtil", "init sound pool end")
                    }
                }
                if (AsyncSoundLoader.debugEnabled) {
                    Log.d("COUIAsyncSoundUtil", "sound pool initialized, load sound file")
                }
                // The ids in the target array are loaded one at a time in order. An empty array
                // builds the pool if needed and loads nothing.
                for (soundId in soundIds) {
                    val loader = AsyncSoundLoader.instance
                    val context: Context = loader.context
                    val debug = AsyncSoundLoader.debugEnabled
                    if (debug) {
                        ConcatLog.debug("load sound file id = ", soundId, "COUIAsyncSoundUtil")
                    }
                    // An id counts as loaded only when it is present with a non-zero value. An
                    // entry stored as 0 is loaded again, and repeated ids in the array are loaded
                    // only once.
                    if (loader.loadedSounds.indexOfKey(soundId) >= 0 && loader.loadedSounds.get(soundId) != 0) {
                        if (debug) {
                            Log.d("COUIAsyncSoundUtil", "$soundId already loaded")
                        }
                    } else {
                        val loaded = loader.soundPool.load(context, soundId, 0)
                        // The value returned by the pool is stored under the resource id, so later
                        // runs can tell that this id has been handled.
                        loader.loadedSounds.put(soundId, loaded)
                    }
                }
            }
            // Running ScheduledWork here is a direct call; the runnable adds no threading of its
            // own.
            22 -> (target as ScheduledWork).execute()
            23 -> AcAccountBaseSdkInitProvider.b(target as AcAccountBaseSdkInitProvider)
            24 -> SeedlingCardWidgetProvider.a(target as SeedlingCardWidgetProvider)
            // The refresh runs on whatever thread this runnable was posted to.
            25 -> (target as ForeAppManager).refresh()
            26 -> {
                val manager = target as GameSoundManager
                MelodyLog.debugLazy("GameSoundManager", GameSoundLogSupplier(16, manager))
                // Turn the spatializer back on if it was paused
                if (manager.mSpatializerEnabled) {
                    val audioManager: AudioManager? = manager.audioManager
                    audioManager?.setParameters("OPLUS_AUDIO_SET_SPATIALIZER_AUDIO;setEnabled;true")
                }
                // The flag is cleared even when it was already false, so a second run does not
                // turn the spatializer on again.
                manager.mSpatializerEnabled = false
            }
            27 -> AutoFirmwareUpdateItem.updateSwitch(target as AutoFirmwareUpdateItem)
            // The return value of the function is discarded.
            28 -> (target as ZeroArgFunction).invoke()
            else -> {
                val fragment: Fragment = target as FirmwareUpgradeFragment
                try {
                    val activity: Activity? = fragment.activity
                    if (activity != null) {
                        val window: Window? = activity.window
                        // 128 is the keep-screen-on window flag
                        window?.clearFlags(128)
                    }
                } catch (e: Exception) {
                    // Any failure while clearing the flag, such as a detached window, is logged as
                    // a warning and not rethrown, so the posting thread is not affected.
                    MelodyLog.warnException("FirmwareUpgradeFragment", "clearKeepScreenOnFlag", e)
                }
            }
        }
    }
}
