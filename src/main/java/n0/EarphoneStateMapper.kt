/*
 * Maps earphone and Bluetooth payloads to view-state objects, and kind picks the mapping inside
 * apply. Listed kinds read one field or wrap the DTO. Any other kind builds a DeviceStatus from
 * the whitelist config matched to the earphone. The secondary constructors fix kind and discard
 * their arguments. The companion holds string-building helpers.
 */
package n0

import android.os.Parcelable
import app.ai.helpers.DeviceResUtils
import app.callbacks2.NoiseReductionState
import app.device3.DeviceStatus
import app.device3.NoiseModeItem
import seedling.SeedlingHeadsetState
import app.devicecard4.WhitelistRepository
import app.gamemode.GameModeVO
import lorvetro.CodecListState
import app.layout.NoiseReductionState as LayoutNoiseReductionState
import app.obveto.AutoSwitchLinkVO
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.miniapp.MiniDeviceViewModel
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import androidx.media3.common.MediaItem
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener

// Shared implementation of several callbacks; the value of kind selects the behaviour.
class EarphoneStateMapper(@JvmField val kind: Int) : ListenerSet.Event<AnalyticsListener>, com.google.common.base.Function<Any?, Any?>,
    androidx.arch.core.util.Function<Any?, Any?> {
    /**
     * The non-null casts for kinds 2, 4, 5, 10 and 17 throw on null input, while kinds 6 and 8
     * pass a null DTO on to their constructors.
     */
    override fun apply(o: Any?): Any? {
        return when (kind) {
            2 -> (o as EarphoneDTO).connectionState
            4 -> LayoutNoiseReductionState(o as EarphoneDTO)
            5 -> NoiseReductionState(o as EarphoneDTO)
            6 -> GameModeVO(o as EarphoneDTO?)
            8 -> AutoSwitchLinkVO(o as EarphoneDTO?)
            9 -> {
                // Kind 9 yields a SeedlingHeadsetState only when the payload's data is a
                // DeviceInfo; a null DTO or any other payload gives null.
                val dto = o as BluetoothReceiveDTO<*>?
                val data: Parcelable? = dto?.data
                val info = data as? DeviceInfo
                if (info != null) SeedlingHeadsetState(info) else null
            }
            10 -> (o as EarphoneDTO).headMotion
            17 -> CodecListState(o as EarphoneDTO)
            else -> {
                // Covers every kind not listed above, including 0 and 18 from the secondary
                // constructors.
                val earphone = o as EarphoneDTO?
                val modeIds = MiniDeviceViewModel.thirdSlotModeIds
                // A null earphone passes null product ID and name to the match; no match leaves
                // status null, so apply returns null.
                val config = WhitelistRepository.getInstance()
                    .matchConfig(earphone?.productId, earphone?.name)
                var status: DeviceStatus? = null
                if (config != null) {
                    // If a config matched while earphone was null, the !! throws
                    // NullPointerException.
                    val dto = earphone!!
                    // For example, with supportSpp false, headsetConnectionState 0 and
                    // aclConnectionState 2, connected is true.
                    val connected = if (config.supportSpp) dto.connectionState == 2
                        else dto.headsetConnectionState == 2 || dto.aclConnectionState == 2
                    val function = config.function
                    val noiseReductionMode = function?.noiseReductionMode
                    val firstSlot: NoiseModeItem?
                    val secondSlot: NoiseModeItem?
                    val thirdSlot: NoiseModeItem?
                    val fourthSlot: NoiseModeItem?
                    if (noiseReductionMode != null) {
                        // The four slots share the same supported list and index, and differ only
                        // in the slot mode-ID list passed in. Without noiseReductionMode, all four
                        // slots are null.
                        val supported = EarphoneUtils.getSupportedNoiseReductionModes(
                            dto.supportNoiseReductionInfo, noiseReductionMode)
                        val index = EarphoneUtils.findModeIndex(dto.noiseReductionModeIndex, noiseReductionMode)
                        thirdSlot = MiniDeviceViewModel.createModeItem(index, supported, noiseReductionMode,
                            MiniDeviceViewModel.thirdSlotModeIds)
                        firstSlot = MiniDeviceViewModel.createModeItem(index, supported, noiseReductionMode,
                            MiniDeviceViewModel.firstSlotModeIds)
                        secondSlot = MiniDeviceViewModel.createModeItem(index, supported, noiseReductionMode,
                            MiniDeviceViewModel.secondSlotModeIds)
                        fourthSlot = MiniDeviceViewModel.createModeItem(index, supported, noiseReductionMode,
                            MiniDeviceViewModel.fourthSlotModeIds)
                    } else {
                        firstSlot = null
                        secondSlot = null
                        thirdSlot = null
                        fourthSlot = null
                    }
                    val macAddress = dto.macAddress
                    val name = dto.name
                    // A missing name becomes an empty display name.
                    val displayName = name ?: ""
                    val type = config.type
                    val address = dto.macAddress
                    val productId = dto.productId
                    val resource = DeviceResUtils.getCapsuleImageUri(dto.colorId, address, productId)
                    // Batteries follow the same supportSpp choice as connected, but the charging
                    // flags below always come from the plain DTO fields.
                    val leftBattery = if (config.supportSpp) dto.leftBattery else dto.headsetLeftBattery
                    val rightBattery = if (config.supportSpp) dto.rightBattery else dto.headsetRightBattery
                    val boxBattery = if (config.supportSpp) dto.boxBattery else dto.headsetBoxBattery
                    val leftCharging = dto.isLeftCharging
                    val rightCharging = dto.isRightCharging
                    val boxCharging = dto.isBoxCharging
                    val earStatus = dto.earStatus
                    // && binds tighter than ||, so type "N" makes inEar true even when earStatus
                    // is null.
                    val inEar = earStatus != null && earStatus.leastOneInEar() || "N" == config.type
                    // Arguments alternate battery and charging flag per side, then the four slots,
                    // then inEar and connected.
                    status = DeviceStatus(macAddress, displayName, type, resource, leftBattery, leftCharging,
                        rightBattery, rightCharging, boxBattery, boxCharging,
                        firstSlot, secondSlot, thirdSlot, fourthSlot, inEar, connected)
                }
                status
            }
        }
    }

    // The listener callback does nothing here; only the cast and null check remain.
    override fun invoke(o: AnalyticsListener) {
        o.javaClass
    }

    companion object {
        /**
         * Kotlin string templates render nulls as "null", so concat("a", null, "b") gives
         * "anullb".
         */
        @JvmStatic
        fun concat(s: String?, s2: String?, s3: String?): String =
            s + s2 + s3

        @JvmStatic
        fun appendIntAndString(builder: StringBuilder, number: Int, s: String?): String {
            // The caller's builder keeps the appended text, and the returned string is a snapshot
            // of it.
            builder.append(number)
            builder.append(s)
            return builder.toString()
        }

        @JvmStatic
        fun builderOf(s: String?): StringBuilder =
            StringBuilder()
                .append(s)

        @JvmStatic
        fun builderOf(s: String?, s2: String?): StringBuilder =
            StringBuilder()
                .append(s)
                .append(s2)
    }

    /**
     * Kind 18 has no branch, so apply takes the default branch and builds a DeviceStatus; model is
     * ignored.
     */
    constructor(model: MiniDeviceViewModel?) : this(18)

    /**
     * Kind 0 also reaches the default branch; event, source and index are ignored.
     */
    constructor(event: AnalyticsListener.EventTime?, source: MediaItem?, index: Int) : this(0)
}
