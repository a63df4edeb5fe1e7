/*
 * Reacts to observed values from three sources, picked by kind: 0 hands a box-cover DTO straight
 * to the manager, 1 processes DeviceInfoHolder updates, and any other kind processes TalbeRix
 * connection and battery snapshots. The kind 1 path reads and flips the manager's shared
 * scanCallbackPending flag with compareAndSet. As a result the background service is started with
 * true only on a false-to-true flip and with false only on a true-to-false flip, however often the
 * same state repeats. For one SPP state it also builds a delay report from the whitelist config
 * and pushes it to the Bluetooth device. The last path forwards battery changes to EarphoneService
 * only when the capsule it shows is out of date.
 */
package app.valrolix

import app.tasks.ActionDispatcher
import app.audio.EventConsumer
import org.koin.core.context.GlobalContext
import app.devicecard2.CapsuleInfo2
import app.devicecard2.ConnectionState
import app.devicecard2.EarphoneService
import app.devicecard4.WhitelistRepository
import app.async.BluetoothHelper
import app.async.MessengerServerHelper

import android.bluetooth.BluetoothDevice
import android.os.Build
import android.util.Pair

import androidx.lifecycle.Observer

import com.oplus.melody.MelodyApplication
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier
import com.oplus.melody.common.addon.MelodyBluetoothDevice
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.ConnectStateUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.NumberUtils
import com.oplus.melody.common.util.ServiceUtils
import com.oplus.melody.diagnosis.manual.volumecheck.LogLineSupplier
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction

import platform.PlatformTypes

import java.util.Optional
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

/**
 * kind is fixed at construction, so each instance always takes the same branch of onChanged.
 */
class DiscoveryObserver(
    val manager: ValroLixManager,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // kind selects the source this observer is attached to
        when (kind) {
            // A null value is passed on as null; what happens then is up to onBoxCoverStateChange.
            0 -> manager.onBoxCoverStateChange(value as BoxCoverActionDTO?)

            1 -> {
                // Nothing runs when the value is null or when DeviceUtils.isRestricted reports
                // true for the application.
                val info = value as DeviceInfoHolder?
                val context: MelodyApplication = AppContext.application as MelodyApplication
                if (info != null && !DeviceUtils.isRestricted(context)) {
                    LogUtil2.debug("ValroLixManager", LogLineSupplier(17, info))
                    val sppConnectionState = info.sppConnectionState
                    val serviceStarted: AtomicBoolean = manager.scanCallbackPending
                    // Only SPP states 1, 2 and 3 do anything. State 3 takes its own path and
                    // returns. State 2 first builds the delay report and then joins state 1 at the
                    // flag check below. Any other value returns at once.
                    if (sppConnectionState != 1) {
                        if (sppConnectionState != 2) {
                            if (sppConnectionState != 3) {
                                return
                            }
                            // Getting the container throws IllegalStateException if Koin was never
                            // started; a missing EarphoneService is tolerated and just skips the
                            // ActionDispatcher call.
                            val container = GlobalContext.getKoinApplicationOrNull()
                                ?: throw IllegalStateException("KoinApplication has not been started")
                            Optional.ofNullable(
                                container.koin
                                    .getOrNull<EarphoneService>(EarphoneService::class, null, null)
                            ).ifPresent(ActionDispatcher(22, info))
                            val list: ArrayList<DeviceInfo> = DeviceInfoManager.Holder.INSTANCE.deviceInfoList
                            for (deviceInfo in list) {
                                // A null entry in the list counts as state 0, so it never blocks
                                // the flag check below.
                                val deviceConnectState = if (deviceInfo != null) deviceInfo.deviceConnectState else 0
                                // another device is still connected or connecting
                                if (deviceConnectState == 2 || deviceConnectState == 1) {
                                    return
                                }
                            }
                            // Only the call that still sees the flag as true starts the service
                            // with false, sets state 0 and reports the address to
                            // MessengerServerHelper; repeated state 3 updates do nothing more.
                            if (serviceStarted.compareAndSet(true, false)) {
                                ServiceUtils.startBackgroundService(context, false)
                                ConnectStateUtils.setState(context, 0)
                                MessengerServerHelper.updateDeviceState(info.address, true)
                            }
                            return
                        }
                        // The delay report is built only when getOsSdkVersion() is at least 37;
                        // below that, state 2 goes straight to the flag check.
                        if (DeviceUtils.getOsSdkVersion() >= 37) {
                            val dto: WhitelistConfigDTO? =
                                WhitelistRepository.getInstance().matchConfig(info.productId, info.deviceName)
                            val pair: Pair<Array<String?>, IntArray>?
                            if (dto != null && dto.btDelayReport != null) {
                                val map = LinkedHashMap<String, Int>()
                                for (entry in dto.btDelayReport.entries) {
                                    // Each map value is a comma list of items shaped target:delay
                                    // or just delay. Take key k, dto.name n and value
                                    // "x_y:120,150". "x_y:120" gives target x_y and delay 120, and
                                    // the text up to and including the first underscore moves into
                                    // the key, giving "k_n_x_" with target y. "150" has no colon,
                                    // so its target is "platform" and its key prefix is
                                    // "k_n_codec_".
                                    for (part in Pattern.compile(",").split(entry.value)) {
                                        var delay = part
                                        val colonIndex = delay.indexOf(':')
                                        var platform = "platform"
                                        var target: String
                                        if (colonIndex < 0) {
                                            target = "platform"
                                        } else {
                                            target = delay.substring(0, colonIndex)
                                            delay = delay.substring(colonIndex + 1)
                                        }
                                        val builder = StringBuilder()
                                        builder.append(entry.key)
                                        builder.append('_')
                                        builder.append(dto.name)
                                        builder.append('_')
                                        var underscoreIndex = target.indexOf('_')
                                        if (underscoreIndex < 0) {
                                            builder.append("codec_")
                                        } else {
                                            underscoreIndex++
                                            builder.append(target, 0, underscoreIndex)
                                            target = target.substring(underscoreIndex)
                                        }
                                        // an entry for this exact device falls back to its chip platform
                                        if (Build.MODEL.equals(target, ignoreCase = true) ||
                                            Build.SOC_MODEL.equals(target, ignoreCase = true)
                                        ) {
                                            // The family comes from SOC_MANUFACTURER first, then
                                            // from a whole-string match of Build.HARDWARE against
                                            // qcom or mt followed by digits; if nothing matches,
                                            // the target becomes "platform".
                                            val manufacturer = Build.SOC_MANUFACTURER
                                            if (manufacturer != "Qualcomm") {
                                                if (manufacturer != "MediaTek") {
                                                    val hardware = Build.HARDWARE
                                                    if (hardware.matches(Regex("qcom"))) {
                                                        platform = "qcom"
                                                    } else if (hardware.matches(Regex("mt[0-9]+"))) {
                                                        platform = "mtk"
                                                    }
                                                } else {
                                                    platform = "mtk"
                                                }
                                            } else {
                                                platform = "qcom"
                                            }
                                            target = platform
                                        }
                                        // Targets outside PLATFORMS are dropped with their
                                        // delay.
                                        val reportKey: String? = if (PlatformTypes.PLATFORMS.contains(target)) {
                                            builder.append(target).toString()
                                        } else {
                                            null
                                        }
                                        if (reportKey != null) {
                                            // A later item with the same key overwrites the delay
                                            // but keeps the key's first position, since
                                            // LinkedHashMap keeps insertion order.
                                            map[reportKey] = NumberUtils.parseInt(0, delay)
                                        }
                                    }
                                }
                                // Keys and delays are copied into two parallel arrays in map
                                // order, so keys[i] and values[i] always belong together; an empty
                                // map still gives a non-null pair of empty arrays.
                                val size = map.size
                                val keys = arrayOfNulls<String>(size)
                                val values = IntArray(size)
                                var i = 0
                                for (mapEntry in map.entries) {
                                    keys[i] = mapEntry.key
                                    values[i] = mapEntry.value
                                    i++
                                }
                                pair = Pair.create(keys, values)
                            } else {
                                pair = null
                            }
                            if (pair != null) {
                                // The report is dropped silently when the address does not resolve
                                // to a BluetoothDevice.
                                val device: BluetoothDevice? = BluetoothHelper.getRemoteDeviceByAddress(info.address)
                                if (device != null) {
                                    MelodyBluetoothDevice(device).setRemoteDelayReport(pair.first, pair.second)
                                }
                            }
                        }
                    }
                    // States 1 and 2 reach this point; only the update that flips the flag from
                    // false to true starts the service with true and sets state 1.
                    if (serviceStarted.compareAndSet(false, true)) {
                        ServiceUtils.startBackgroundService(context, true)
                        ConnectStateUtils.setState(context, 1)
                    }
                }
            }

            else -> {
                // Null values and snapshots that are not connected are ignored.
                val state = value as TalbeRix?
                if (state != null && state.isConnected) {
                    val container = GlobalContext.getKoinApplicationOrNull()
                        ?: throw IllegalStateException("KoinApplication has not been started")
                    // The service is mapped to its capsule info through ZenModeValueFunction(11);
                    // a missing service or a null mapping leaves capsule null and ends the branch.
                    val capsule = Optional.ofNullable(
                        container.koin
                            .getOrNull<EarphoneService>(EarphoneService::class, null, null)
                    ).map(ZenModeValueFunction(11)).orElse(null) as CapsuleInfo2?
                    if (capsule != null && ValroLixManager.isCapsuleShowing(state.address, capsule) &&
                        capsule.capsuleType == ConnectionState.CONNECTED &&
                        state.batteries != capsule.batteryList
                    ) {
                        // Reached only when the capsule is showing for this address, its type is
                        // CONNECTED and the battery lists differ; List equality compares contents,
                        // so an unchanged list sends nothing.
                        LogUtil2.debug("ValroLixManager", ObjectLogMessageSupplier(26, state))
                        val container2 = GlobalContext.getKoinApplicationOrNull()
                            ?: throw IllegalStateException("KoinApplication has not been started")
                        // A second Koin lookup is made instead of reusing the first one, and
                        // EventConsumer receives both the capsule and the new snapshot.
                        Optional.ofNullable(
                            container2.koin
                                .getOrNull<EarphoneService>(EarphoneService::class, null, null)
                        ).ifPresent(EventConsumer(7, capsule, state))
                    }
                }
            }
        }
    }
}
