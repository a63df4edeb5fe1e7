/*
 * Wraps one deferred action in a Runnable that picks a branch by an integer code and casts its
 * three untyped fields to what that branch expects. A caller picks a constructor, stores subject,
 * argument and payload, and the object runs later. Type 1 rebinds a noise card and shows a toast.
 * Type 3 applies an upgrade under the manager's lock, and type 17 forwards a Bluetooth broadcast.
 * Any other code opens the spatial audio tutorial route, and if a field's type does not match its
 * code, run() fails with a cast exception.
 */
package app.devicecard

import android.content.Context
import android.content.Intent
import app.action.LogMessageSupplier
import app.ai.helpers.MelodyPreferences2
import app.async.BluetoothHelper
import app.bluetooth7.GoldHearingRouter
import app.bluetooth.receiver.BluetoothStateReceiver
import app.device2.BtLog
import app.upgrade.UpgradeManager
import app.callbacks2.AbstractNoiseCard
import app.callbacks2.NoiseReductionChildModeManager
import app.featureinfo.TutorialGuideFunctionsFragment
import app.noise.init.SupportUtils
import com.oplus.melody.R
import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import headset.bluetooth.BtsdkInitManager
import kotlin.jvm.internal.Ref

// Runnable that performs one of several deferred actions, selected by taskType.
class BackgroundTask : Runnable {
    /**
     * Codes 1, 3 and 17 have branches of their own, and every other value goes to the tutorial
     * navigation branch.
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
     * This overload types payload and subject as String?, so it suits only branches that read them
     * as strings or accept null there.
     */
    constructor(taskType: Int, argument: Any?, payload: String?, subject: String?) {
        this.taskType = taskType
        this.payload = payload
        this.subject = subject
        this.argument = argument
    }

    /**
     * Here taskType comes last and payload is untyped, which lets a caller pass objects such as an
     * Intent or an activity as payload.
     */
    constructor(subject: Any?, argument: Any?, payload: Any?, taskType: Int) {
        this.taskType = taskType
        this.subject = subject
        this.argument = argument
        this.payload = payload
    }

    /**
     * Every taskType without a branch of its own lands in the else branch, which expects subject
     * to be an EarphoneDTO.
     */
    public override fun run() {
        when (taskType) {
            1 -> {
                // A plain cast to a non-null type, so a null subject or a subject of another class
                // throws here before any toast is shown.
                val noiseReductionChildModeManager = subject as NoiseReductionChildModeManager
                val callback = noiseReductionChildModeManager.callback
                if (callback != null) {
                    // The card is rebound only when the manager holds a callback, and the !! then
                    // requires payload to be non-null.
                    val abstractNoiseCard = payload as AbstractNoiseCard?
                    abstractNoiseCard!!.bindData(callback)
                }
                // argument must be a Ref.IntRef; for example an element of 14 picks the
                // pressure-check toast, and any other value picks the running-task toast.
                val i = (argument as Ref.IntRef).element
                val baseContext = noiseReductionChildModeManager.context
                if (i == 14) {
                    AppContext.showToast(baseContext, R.string.melody_un_in_pressure_check)
                } else {
                    AppContext.showToast(baseContext, R.string.melody_un_task_running_disable_operation_toast)
                }
            }
            3 -> {
                val upgradeManager = subject as UpgradeManager
                val deviceAddress = payload as String?
                val upgradeItem = argument as UpgradeManager.UpgradeItem?
                BtLog.logLazy("UpgradeManager", LogMessageSupplier(deviceAddress, 8))
                // Holding the manager's lock serialises this upgrade with any other code that
                // synchronises on the same lock object.
                synchronized(upgradeManager.lock) {
                    upgradeManager.applyUpgrade(deviceAddress, upgradeItem)
                }
                return
            }
            17 -> {
                val bluetoothBroadcastReceiver = subject as BluetoothBroadcastReceiver?
                val hasBluetoothPermissions2: Boolean
                // If the permission check throws, the branch logs the error and returns, so
                // neither receiver gets the intent.
                try {
                    hasBluetoothPermissions2 = BluetoothHelper.hasBluetoothPermissions()
                } catch (e4: Exception) {
                    LogUtil2.error("BluetoothBroadcastReceiver", "onReceive failed", e4)
                    return
                }
                val context2 = argument as Context?
                val intent2 = payload as Intent?
                try {
                    if (hasBluetoothPermissions2) {
                        if (MelodyPreferences2.isBasicFunctionsAllowed()) {
                            val initManager = BtsdkInitManager.InstanceHolder.INSTANCE
                            // The state receiver is created on the shared init manager only on the
                            // first run that finds it missing, and later runs reuse it.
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
                    // The app's own receiver gets the intent whether or not permissions and basic
                    // functions allowed the state receiver to run. A null subject throws here, and
                    // the catch below logs it.
                    bluetoothBroadcastReceiver!!.onReceiveAsync(context2, intent2)
                } catch (e3: Exception) {
                    LogUtil2.error("BluetoothBroadcastReceiver", "onReceive failed", e3)
                }
            }
            else -> {
                // A null or non-EarphoneDTO subject means nothing is navigated, because the
                // safe-cast result is only used when it is non-null.
                val dto = subject as EarphoneDTO?
                if (dto != null) {
                    var phoneUnsupported = false
                    val goldHearingRouter = GoldHearingRouter.ToneManagerHolder.INSTANCE
                    val fragment3 = argument as TutorialGuideFunctionsFragment
                    val macAddress = fragment3.mViewModel.packageName
                    // phoneUnsupported becomes true only when the "zendeDex" feature is enabled
                    // for this value and the phone lacks spatial support. If either check fails it
                    // stays false.
                    if (goldHearingRouter.isFeatureEnabled(macAddress, "zendeDex")) {
                        if (!SpatialAudioItem.isPhoneSupportSpatial(fragment3.mViewModel.packageName)) {
                            phoneUnsupported = true
                        }
                    }
                    // Whether the earphone's capability set includes 298 goes into the
                    // support_new_headset_spatial extra.
                    val supportNewSpatial = EarphoneUtils.isCapabilitySupported(298, dto.getEarCapability())
                    SupportUtils.getInstance()
                    val routeBuilder = RouteBuilder.RouteBuilderFactory.create("/ui/tutorial_guide/spatial_audio")
                    routeBuilder.addExtra("device_mac_info", fragment3.mViewModel.packageName)
                    routeBuilder.addExtra("device_name", fragment3.mViewModel.region)
                    routeBuilder.addExtra("product_id", fragment3.mViewModel.language)
                    routeBuilder.intent.putExtra("support_new_headset_spatial", supportNewSpatial)
                    routeBuilder.addExtra("product_color", fragment3.mViewModel.themeName)
                    routeBuilder.addExtra("resZipConfig", JsonUtils.toJsonString(fragment3.tutorialAdapter))
                    routeBuilder.intent.putExtra("route_value", true)
                    routeBuilder.intent.putExtra("route_value2", phoneUnsupported)
                    // payload must be a FragmentActivity or null, since it is cast before navigate
                    // is called.
                    routeBuilder.navigate(payload as androidx.fragment.app.FragmentActivity?)
                }
            }
        }
    }
}
