package app.devicecard

import android.content.Context
import android.content.Intent
import app.ai.helpers.MelodyPreferences2
import app.async.BluetoothHelper
import app.bluetooth.receiver.BluetoothStateReceiver
import app.callbacks2.AbstractNoiseCard
import app.callbacks2.NoiseReductionChildModeManager
import com.oplus.melody.R
import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import headset.bluetooth.BtsdkInitManager
import kotlin.jvm.internal.Ref

// Runnable that performs one of several deferred actions, selected by taskType.
class BackgroundTask : Runnable {
    /**
     * Every constructor fills the same four fields. What subject, argument and payload hold
     * depends entirely on taskType, and each branch casts them to match.
     */
    val taskType: Int
    val subject: Any?
    val payload: Any?
    val argument: Any?

    constructor(taskType: Int, subject: Any?, argument: Any?, payload: String?) {
        this.taskType = taskType
        this.subject = subject
        this.payload = payload
        this.argument = argument
    }

    /**
     * Parameter order differs from the first constructor: argument comes second and subject last,
     * and subject must be a String here.
     */
    constructor(taskType: Int, argument: Any?, payload: String?, subject: String?) {
        this.taskType = taskType
        this.payload = payload
        this.subject = subject
        this.argument = argument
    }

    /**
     * taskType comes last here, and payload need not be a String.
     */
    constructor(subject: Any?, argument: Any?, payload: Any?, taskType: Int) {
        this.taskType = taskType
        this.subject = subject
        this.argument = argument
        this.payload = payload
    }

    /** A taskType without a branch does nothing. */
    public override fun run() {
        when (taskType) {
            1 -> {
                val noiseReductionChildModeManager = subject as NoiseReductionChildModeManager
                val callback = noiseReductionChildModeManager.callback
                if (callback != null) {
                    val abstractNoiseCard = payload as AbstractNoiseCard?
                    abstractNoiseCard!!.bindData(callback)
                }
                val i = (argument as Ref.IntRef).element
                val baseContext = noiseReductionChildModeManager.context
                // Code 14 gets the pressure-check toast. Every other value gets the generic
                // task-running toast.
                if (i == 14) {
                    AppContext.showToast(baseContext, R.string.melody_un_in_pressure_check)
                } else {
                    AppContext.showToast(baseContext, R.string.melody_un_task_running_disable_operation_toast)
                }
            }
            17 -> {
                val bluetoothBroadcastReceiver = subject as BluetoothBroadcastReceiver?
                val hasBluetoothPermissions2: Boolean
                try {
                    hasBluetoothPermissions2 = BluetoothHelper.hasBluetoothPermissions()
                } catch (e4: Exception) {
                    LogUtil2.error("BluetoothBroadcastReceiver", "onReceive failed", e4)
                    // If the permission check itself throws, neither receiver sees the intent.
                    return
                }
                val context2 = argument as Context?
                val intent2 = payload as Intent?
                try {
                    if (hasBluetoothPermissions2) {
                        if (MelodyPreferences2.isBasicFunctionsAllowed()) {
                            val initManager = BtsdkInitManager.InstanceHolder.INSTANCE
                            // Created on first use, then reused for every later broadcast.
                            if (initManager.broadcastReceiver == null) {
                                initManager.broadcastReceiver = BluetoothStateReceiver()
                            }
                            BluetoothStateReceiver.onReceiveAsync(context2, intent2)
                        } else {
                            LogUtil2.info("BluetoothBroadcastReceiver", "onReceive basic functions not accepted")
                        }
                    } else {
                        LogUtil2.info("BluetoothBroadcastReceiver", "onReceive no bluetooth permissions")
                    }
                    // This receiver's own onReceiveAsync runs whether or not permissions or
                    // basic-function consent were granted. Only the forwarding to
                    // BluetoothStateReceiver above is gated.
                    bluetoothBroadcastReceiver!!.onReceiveAsync(context2, intent2)
                } catch (e3: Exception) {
                    LogUtil2.error("BluetoothBroadcastReceiver", "onReceive failed", e3)
                }
            }
        }
    }
}
