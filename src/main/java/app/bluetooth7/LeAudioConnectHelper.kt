/*
 * Decides whether an SPP-over-LE connection may be attempted for an earphone address and scenario,
 * and starts it when allowed. connectSpp checks a feature flag, whether LE audio is open, and
 * whether the device's filtered function list has an entry for the scenario type with
 * needConnectSpp set. If any check fails, it reports result 0 through the callback and stops.
 * Otherwise it calls onStart and sends a set command, whose completion goes to
 * LeAudioSppConnectAction in mode 0. Function lists are cached per device name in the tone
 * manager's filterCache.
 */
package app.bluetooth7

import android.text.TextUtils
import app.async.FeatureOptions
import app.audio.DeferredMelodyLog
import app.bluetooth5.BluetoothService2
import app.callbacks.MixedLogSupplier
import app.zenmode.ActionCompletion
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import lookup.KeyedLookupFunction
import java.util.Optional

object LeAudioConnectHelper {

    /**
     * onResult can arrive without onStart: every early rejection here reports 0 without calling
     * onStart first.
     */
    interface ConnectCallback {
        fun onStart()
        fun onResult(result: Int, address: String?)
    }

    fun connectSpp(
        address: String,
        type: ToneType.ScenarioType,
        retry: Boolean,
        notifyOnFail: Boolean,
        callback: ConnectCallback?
    ) {
        if (!FeatureOptions.isSppOverLeSupported()) {
            LogUtil2.d(
                "m_spp_le.LeAudioConnectSppManager", "directConnectSpp.isSppOverLeSupport=false, " +
                        "addr: " + LogUtil2.maskAddress(address)
            )
            callback?.onResult(0, address)
            return
        }
        // isLeAudioOpen runs before the support check, so it is issued even when the result ends up 0.
        val connectResult = BluetoothService2.ServiceLocator.getInstance()?.isLeAudioOpen(address)
        // Snapshot taken before any command; the follow-up action uses it to tell whether the link
        // was already connected before this attempt.
        val state = EarphoneRepository2.getInstance()
            .getEarphoneByAddress(address)?.sppOverGattConnectionState
        // 是否支持连接 spp
        val helper = GoldHearingRouter.ToneManagerHolder.manager
        val device = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
        val functionType = type.type
        var isSupport = false
        if (device != null && !TextUtils.isEmpty(device.name)) {
            val filterCache = helper.filterCache
            var functions = filterCache[device.name]
            val configs = helper.configList
            // Rebuilds the list when this name has no cached entry or the config list is empty,
            // loading configs first in the latter case, and stores the result back into the cache.
            if (filterCache[device.name] == null || configs.isEmpty()) {
                if (configs.isEmpty()) {
                    helper.loadConfigs()
                }
                functions = ToneType.getLeFilterFunctions(device.name, configs)
                filterCache[device.name] = functions
            }
            // Only the first function whose type string equals the scenario type and that has
            // needConnectSpp set is needed to allow the connection.
            if (functions != null) {
                for (function in functions) {
                    if (TextUtils.equals(function.functionType, functionType) && function.needConnectSpp) {
                        LogUtil2.d("m_bt_le.LeAudioFilterFunHelper", DeferredMelodyLog(functionType, device, address))
                        isSupport = true
                        break
                    }
                }
            }
        } else {
            // An unknown or nameless device leaves isSupport false, so this branch only logs the
            // LE state and the check below always rejects.
            val leOpen = Optional.ofNullable(BluetoothService2.ServiceLocator.getInstance())
                .map(KeyedLookupFunction(address, 3))
                .orElse(false)
            LogUtil2.d("m_bt_le.LeAudioFilterFunHelper", MixedLogSupplier(functionType, leOpen, address, 9))
        }
        // connectResult is a nullable Boolean, so a missing service (null) is treated the same as
        // LE closed.
        if (connectResult != true || !isSupport) {
            LogUtil2.d(
                "m_spp_le.LeAudioConnectSppManager", "directConnectSpp.callback3 le close, " +
                        "addr: " + LogUtil2.maskAddress(address)
            )
            callback?.onResult(0, address)
            return
        }
        callback?.onStart()
        val startTime = System.currentTimeMillis()
        // The mode-0 action built here uses the constructor whose parameter order puts the
        // callback third, and it carries startTime, state and the retry flags into the next step.
        EarphoneRepository2.getInstance()
            .sendSetCommand(1, 1, address)
            .whenComplete(
                ActionCompletion(
                    LeAudioSppConnectAction(address, type, callback, startTime, state, retry, notifyOnFail),
                    2
                )
            )
    }

}
