package app.callbacks3

import android.bluetooth.BluetoothGatt
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.adapter.MidEndView
import app.detail.DialogClickHandler
import app.device2.BtLog
import app.dispatch4.DismissDispatcher
import app.equalizer2.BassEngineResultConsumer
import app.equalizer2.CustomEqFragment
import app.finddevice.DialogDismissListener
import app.finddevice.FindDeviceFragment
import app.finddevice.LocationRequestDialogClickListener
import app.finddevice.SettingsJumpClickListener
import app.logging2.GattConnection
import app.oneshot.ErrorLogSupplier
import app.ui.click.DialogCancelListener
import app.window.NotificationBuilder
import app.window.NotificationSender
import collectlogs.CollectLogsManager
import collectlogs.CollectLogsNotifyHelper
import com.oplus.melody.R
import com.oplus.melody.btsdk.protocol.commands.IntLogMessageSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeCancelListener
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment
import com.oplus.melody.ui.widget.MelodyVideoView
import ui.fragment.ZenModeFragment

/**
 * One Runnable for many callbacks. type selects the branch, target is cast to that branch's class,
 * and value is its payload. A target of the wrong class throws ClassCastException. Any type above
 * 8 treats target as a String.
 */
internal class DispatchRunnable(private val target: Any, private val value: Int, private val type: Int) : Runnable {
    constructor(value: Int, diagnosisBoxButtonFragment: DiagnosisBoxButtonFragment) : this(diagnosisBoxButtonFragment, value, 2)

    // The middle argument is not used
    constructor(player: MelodyVideoView, extra: Int, state: Int) : this(player as Any, state, 0)

    override fun run() {
        val value = this.value
        val target = this.target
        when (type) {
            0 -> {
                (target as MelodyVideoView).updatePlayState(value)
            }
            1 -> {
                val gattConnection = (target as GattConnection.GattCallback).outer
                // On GATT_SUCCESS the notification is marked ready, then the device is marked
                // connected and listeners are told. The connect timeout is cancelled and
                // onNotificationEnabled runs last. Any other status retries enabling the
                // notification.
                if (value == BluetoothGatt.GATT_SUCCESS) {
                    gattConnection.notificationReady = true
                    BtLog.logVerbose(
                        "m_bt_le.GattConnection",
                        "onDescriptorWrite, connectCostTime = " + (System.currentTimeMillis() - gattConnection.lastWriteTime) + "ms, " + gattConnection
                    )
                    val deviceCallback = gattConnection.deviceCallback
                    val gattDevice = deviceCallback.outer
                    gattDevice.connected = true
                    BtLog.logLazy("m_bt_le.GattDevice") { "onConnected $deviceCallback" }
                    gattDevice.notifyStateChanged(gattDevice.connectionState, gattDevice.device)
                    BtLog.logLazy("Device") { "setConnected $gattDevice" }
                    // The flag makes the timeout removal happen at most once per device.
                    if (!gattDevice.timeoutCancelled) {
                        gattDevice.timeoutCancelled = true
                        gattDevice.handler.removeCallbacks(gattDevice.connectTimeoutRunnable)
                    }
                    gattConnection.onNotificationEnabled()
                } else {
                    gattConnection.retryNotification()
                }
            }
            2 -> {
                DiagnosisBoxButtonFragment.finishCheckActivity(value, target as DiagnosisBoxButtonFragment)
            }
            3 -> {
                val sceneDialog = target as ZenModeSceneFragment.ProgressDialogHolder
                val activity = sceneDialog.activity
                // A destroyed or finishing activity is left untouched, so its dialog is never
                // updated after teardown.
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    val progressSpinnerDialog = sceneDialog.dialog
                    ProgressSpinnerHelper.setProgress(progressSpinnerDialog, value)
                    progressSpinnerDialog.setTitle(
                        activity.getString(
                            R.string.melody_zen_mode_scene_loading_dialog_title,
                            value.toString()
                        )
                    )
                }
            }
            4 -> {
                val notifyHelper = CollectLogsNotifyHelper.instance
                val collectLogsManager = target as CollectLogsManager
                val fileName = collectLogsManager.pendingFileName
                val isLogTypeOne = collectLogsManager.logType == 1
                // Without notification permission the progress is only logged. The first update
                // builds the notification. Later ones reuse the builder, so each post under id
                // 10105 replaces the same notification.
                if (!PermissionUtils.hasNotificationPermission()) {
                    LogUtil2.warn(
                        "CollectLogsNotifyHelper",
                        "updateNotificationProgress no notification Permission"
                    )
                } else if (notifyHelper.builder == null) {
                    notifyHelper.showProgressNotification(value, isLogTypeOne, fileName)
                } else {
                    val context = AppContext.context
                    val status: String = if (isLogTypeOne) {
                        context.getString(2131820875)
                    } else {
                        context.getString(2131820876)
                    }
                    val text = fileName + " " + status + context.getString(2131820895)
                    notifyHelper.createNotificationChannel()
                    val builder = notifyHelper.builder
                    if (builder != null) {
                        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(text)
                        builder.contentIntent = notifyHelper.pendingIntent
                        // Progress is determinate out of 100, so value is expected in 0..100.
                        builder.progressMax = 100
                        builder.progress = value
                        builder.progressIndeterminate = false
                        NotificationSender(context).notify(null, 10105, builder.build())
                    }
                }
            }
            5 -> {
                val zenModeFragment = target as ZenModeFragment
                // Skips the update once the fragment is detached or its activity is going away.
                if (zenModeFragment.activity != null && !zenModeFragment.activity!!.isFinishing && !zenModeFragment.activity!!.isDestroyed && zenModeFragment.isAdded) {
                    zenModeFragment.manualTurnOnPref.setChecked(value == 1)
                }
            }
            6 -> {
                val customEqFragment = target as CustomEqFragment
                LogUtil2.debugLazy("CustomEqFragment", LogMessageSupplier2(value, 15))
                // The pending task is cleared and any in-flight command cancelled before a new one
                // is sent. This way only the latest level's result reaches
                // BassEngineResultConsumer.
                customEqFragment.pendingBassEngineTask = null
                LogUtil2.debugLazy("CustomEqFragment", IntLogMessageSupplier(value, 27))
                customEqFragment.bassEngineFuture?.cancel(true)
                val repository = EarphoneRepository2.getInstance()
                val address = customEqFragment.address
                val preference = customEqFragment.bassEnginePreference
                val future = repository.sendCommandWithFlags(preference.minLevel, preference.maxLevel, value, address)
                customEqFragment.bassEngineFuture = future
                // exceptionally returns null, so a failed or cancelled command ends quietly
                // instead of propagating.
                future.thenAccept(BassEngineResultConsumer(customEqFragment, value))
                    .exceptionally { null }
            }
            7 -> {
                val findDeviceFragment = target as FindDeviceFragment
                val dialog = findDeviceFragment.findDialog
                if (dialog != null) {
                    // A dialog that is still showing blocks a new one. A stale, non-showing dialog
                    // is dismissed and cleared first.
                    if (dialog.isShowing) {
                        return
                    }
                    dialog.dismiss()
                    findDeviceFragment.findDialog = null
                }
                val activity = findDeviceFragment.activity as AppCompatActivity?
                if (activity != null && !activity.isDestroyed) {
                    LogUtil2.debugLazy("FindDeviceFragment", IntLogMessageSupplier(value, 28))
                    // 1 shows the Bluetooth-off dialog, 2 the no-location dialog and 3 the
                    // no-permission dialog. Any other value shows nothing.
                    if (value != 1) {
                        if (value != 2) {
                            if (value == 3) {
                                val builder = MidEndView(activity)
                                builder.setTitle(R.string.melody_ui_find_dialog_tittle_no_permission)
                                builder.setPositiveButton(R.string.melody_common_settings, SettingsJumpClickListener(findDeviceFragment, 2))
                                builder.setNegativeButton(android.R.string.cancel, DialogClickHandler(6))
                                findDeviceFragment.findDialog = builder.setOnCancelListener(ZenModeCancelListener(1))
                                    .setOnDismissListener(DialogDismissListener(findDeviceFragment, 0)).show()
                            }
                        } else {
                            val builder = MidEndView(activity)
                            builder.setTitle(R.string.melody_ui_find_dialog_tittle_no_location)
                            builder.setMessage(R.string.melody_ui_find_dialog_message_no_location)
                            builder.setPositiveButton(
                                R.string.melody_ui_find_dialog_describe_lost,
                                LocationRequestDialogClickListener(findDeviceFragment, 1)
                            )
                            builder.setNegativeButton(
                                android.R.string.cancel,
                                SettingsJumpClickListener(findDeviceFragment, 1)
                            )
                            findDeviceFragment.findDialog = builder.setOnCancelListener(DialogCancelListener(findDeviceFragment, 1))
                                .setOnDismissListener(DialogDismissListener(findDeviceFragment, 1))
                                .show()
                        }
                    } else {
                        val builder = MidEndView(activity)
                        builder.setTitle(R.string.melody_ui_find_dialog_tittle_close_bluetooth)
                        builder.setPositiveButton(R.string.melody_common_got_it, DialogClickHandler(6))
                        findDeviceFragment.findDialog = builder.setOnDismissListener(DismissDispatcher(6, findDeviceFragment)).show()
                    }
                    // Whichever dialog was just shown cannot be dismissed by an outside touch.
                    val shownDialog = findDeviceFragment.findDialog
                    if (shownDialog != null) {
                        shownDialog.setCanceledOnTouchOutside(false)
                    }
                }
            }
            8 -> {
                val findDeviceCallback = target as FindDeviceFragment.FindDeviceCallback
                val findDeviceViewModel = findDeviceCallback.outer.findDeviceViewModel
                if (findDeviceViewModel != null) {
                    // 2 and 3 both set state 6. Any value other than 1, 2 or 3 leaves the state
                    // unchanged.
                    if (value == 1) {
                        findDeviceViewModel.setFindState(1)
                    } else if (value == 2) {
                        findDeviceViewModel.setFindState(6)
                    } else if (value == 3) {
                        findDeviceViewModel.setFindState(6)
                    }
                }
            }
            else -> {
                // The error text and code go into a Bundle. The timestamp taken before the call is
                // handed to the log supplier together with the result. Any exception is logged and
                // not rethrown.
                val str = target as String
                try {
                    val currentTimeMillis = System.currentTimeMillis()
                    val bundle = Bundle()
                    bundle.putString("errorInfo", str)
                    bundle.putInt("errorCode", value)
                    val result = com.heytap.speechassist.conversation.sdk.a_2.l(AppContext.context, bundle)
                    LogUtil2.debugLazy(
                        "SpeechAssistAgent",
                        ErrorLogSupplier(currentTimeMillis, value, result)
                    )
                } catch (e: Exception) {
                    LogUtil2.error("SpeechAssistAgent", "onError", e)
                }
            }
        }
    }
}
