/*
 * Serves several screens: video play state, a log-collection progress notification, the zen-mode
 * switch, bass engine commands, find-device dialogs and find state, and speech-assistant error
 * reports. The secondary constructor always produces type 0 for a video view.
 */
package app.callbacks3

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.adapter.MidEndView
import app.detail.DialogClickHandler
import app.dispatch4.DismissDispatcher
import app.equalizer2.BassEngineResultConsumer
import app.equalizer2.CustomEqFragment
import app.finddevice.DialogDismissListener
import app.finddevice.FindDeviceFragment
import app.finddevice.LocationRequestDialogClickListener
import app.finddevice.SettingsJumpClickListener
import app.oneshot.ErrorLogSupplier
import app.ui.click.DialogCancelListener
import androidx.core.app.NotificationManagerCompat
import collectlogs.CollectLogsManager
import collectlogs.CollectLogsNotifyHelper
import com.oplus.melody.R
import com.oplus.melody.btsdk.protocol.commands.IntLogMessageSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeCancelListener
import com.oplus.melody.ui.widget.MelodyVideoView
import ui.fragment.ZenModeFragment

/**
 * One Runnable for many callbacks. type selects the branch, target is cast to that branch's class,
 * and value is its payload. A target of the wrong class throws ClassCastException. Any type not
 * listed treats target as a String.
 */
internal class DispatchRunnable(private val target: Any, private val value: Int, private val type: Int) : Runnable {
    // The middle argument is not used
    constructor(player: MelodyVideoView, extra: Int, state: Int) : this(player as Any, state, 0)

    override fun run() {
        val value = this.value
        val target = this.target
        when (type) {
            0 -> {
                (target as MelodyVideoView).updatePlayState(value)
            }
            // Without notification permission this only logs. With no builder yet, the helper
            // creates the notification. Otherwise it updates the existing builder and reposts it.
            4 -> {
                val notifyHelper = CollectLogsNotifyHelper.instance
                val collectLogsManager = target as CollectLogsManager
                val fileName = collectLogsManager.pendingFileName
                val isLogTypeOne = collectLogsManager.logType == 1
                if (!PermissionUtils.hasNotificationPermission()) {
                    LogUtil2.warn(
                        "CollectLogsNotifyHelper",
                        "updateNotificationProgress no notification Permission"
                    )
                } else if (notifyHelper.builder == null) {
                    notifyHelper.showProgressNotification(value, isLogTypeOne, fileName.toString())
                } else {
                    val context = AppContext.context
                    val status: String = if (isLogTypeOne) {
                        context.getString(2131820875)
                    } else {
                        context.getString(2131820876)
                    }
                    // The title is the file name, a space, one of two status strings chosen by
                    // whether logType is 1, and a trailing string.
                    val text = fileName + " " + status + context.getString(2131820895)
                    notifyHelper.ensureContentIntent()
                    val builder = notifyHelper.builder
                    if (builder != null) {
                        builder.setContentTitle(text)
                        builder.setContentIntent(notifyHelper.contentIntent)
                        // A determinate bar out of 100, posted under id 10105 so the same
                        // notification is replaced, not duplicated.
                        builder.setProgress(100, value, false)
                        NotificationManagerCompat.from(context).notify(10105, builder.build())
                    }
                }
            }
            5 -> {
                val zenModeFragment = target as ZenModeFragment
                // The switch is touched only while the fragment is added and its activity is
                // neither finishing nor destroyed. A value of 1 means checked.
                if (zenModeFragment.activity != null && !zenModeFragment.activity!!.isFinishing && !zenModeFragment.activity!!.isDestroyed && zenModeFragment.isAdded) {
                    zenModeFragment.manualTurnOnPref.setChecked(value == 1)
                }
            }
            6 -> {
                val customEqFragment = target as CustomEqFragment
                LogUtil2.debugLazy("CustomEqFragment", LogMessageSupplier2(value, 15))
                customEqFragment.pendingBassEngineTask = null
                LogUtil2.debugLazy("CustomEqFragment", IntLogMessageSupplier(value, 27))
                // The previous request is cancelled before the new future replaces it, so only the
                // latest value's request stays tracked.
                customEqFragment.bassEngineFuture?.cancel(true)
                val repository = EarphoneRepository2.getInstance()
                val address = customEqFragment.macAddress
                val preference = customEqFragment.bassEnginePreference
                val future = repository.sendCommandWithFlags(preference.minValue, preference.maxValue, value, address)
                customEqFragment.bassEngineFuture = future
                // exceptionally turns any failure, cancellation included, into a null result so it
                // does not propagate further.
                future.thenAccept(BassEngineResultConsumer(customEqFragment, value))
                    .exceptionally { null }
            }
            // A find dialog that is showing is left alone and nothing new is shown. A hidden one
            // is dismissed and cleared first.
            7 -> {
                val findDeviceFragment = target as FindDeviceFragment
                val dialog = findDeviceFragment.findDialog
                if (dialog != null) {
                    if (dialog.isShowing) {
                        return
                    }
                    dialog.dismiss()
                    findDeviceFragment.findDialog = null
                }
                val activity = findDeviceFragment.activity as AppCompatActivity?
                if (activity != null && !activity.isDestroyed) {
                    LogUtil2.debugLazy("FindDeviceFragment", IntLogMessageSupplier(value, 28))
                    // Values 1, 2 and 3 show the Bluetooth-off, location-off and no-permission
                    // dialogs. Any other value shows nothing.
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
                    // Runs for whichever dialog was just stored. For other values findDialog is
                    // null here, so this is skipped.
                    val shownDialog = findDeviceFragment.findDialog
                    if (shownDialog != null) {
                        shownDialog.setCanceledOnTouchOutside(false)
                    }
                }
            }
            // A value of 1 sets find state 1, and 2 or 3 set find state 6. Other values, or a null
            // view model, change nothing.
            8 -> {
                val findDeviceCallback = target as FindDeviceFragment.FindDeviceCallback
                val findDeviceViewModel = findDeviceCallback.fragment.findDeviceViewModel
                if (findDeviceViewModel != null) {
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
                val str = target as String
                // The bundle carries errorInfo and errorCode. Any Exception from the call is
                // logged instead of escaping run.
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
