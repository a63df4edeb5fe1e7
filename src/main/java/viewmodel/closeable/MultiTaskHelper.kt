package viewmodel.closeable

import app.ai.helpers.DeviceResUtils
import app.devicecard4.WhitelistRepository
import app.valrolix.DeviceInfoHolder
import card.widget.CardDataSender
import card.widget.DeviceStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * Shared helpers: log-message building (alternating values and separator texts appended in
 * order) and closing a closeable. An instance is a LiveData mapping that the kind selects:
 * 1 takes an earphone to its card DeviceStatus (null when it or its whitelist config is missing);
 * 10 takes an earphone to whether it is connected (connectionState 2; false for no earphone);
 * 12 takes an earphone to its DeviceInfoHolder (null stays null).
 */
class MultiTaskHelper(private val kind: Int) : java.util.function.Function<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        return when (kind) {
            1 -> (value as EarphoneDTO?)?.let { dto ->
                WhitelistRepository.getInstance().matchConfig(dto.productId, dto.name)?.let { config ->
                    val modes = config.function?.noiseReductionMode?.toSet() ?: emptySet()
                    // The active mode is the one whose protocol index the earphone reports.
                    val activeModeId = modes.firstOrNull { it.protocolIndex == dto.noiseReductionModeIndex }?.modeType ?: -1
                    // SPP devices are connected on connectionState 2; others on headset or ACL state 2.
                    val connected = if (config.supportSpp) dto.connectionState == 2
                        else dto.headsetConnectionState == 2 || dto.aclConnectionState == 2
                    val inEar = dto.earStatus?.leastOneInEar() == true || "N" == config.type
                    DeviceStatus(dto.macAddress, dto.name ?: "", dto.productId, dto.colorId, config.type,
                        DeviceResUtils.getCapsuleImageUri(dto.colorId, dto.macAddress, dto.productId),
                        if (config.supportSpp) dto.leftBattery else dto.headsetLeftBattery, dto.isLeftCharging,
                        if (config.supportSpp) dto.rightBattery else dto.headsetRightBattery, dto.isRightCharging,
                        if (config.supportSpp) dto.boxBattery else dto.headsetBoxBattery, dto.isBoxCharging,
                        CardDataSender.pickNoiseMode(activeModeId, modes, CardDataSender.modeIdsAll),
                        CardDataSender.pickNoiseMode(activeModeId, modes, CardDataSender.modeIdsPair),
                        CardDataSender.pickNoiseMode(activeModeId, modes, CardDataSender.modeIdsDefault),
                        inEar, connected)
                }
            }
            10 -> (value as EarphoneDTO?)?.connectionState == 2
            12 -> (value as EarphoneDTO?)?.let { DeviceInfoHolder(it) }
            else -> throw IllegalArgumentException("MultiTaskHelper kind $kind")
        }
    }

    companion object {
        /**
         * Appends first, text1, second and text2 to builder in that order; a null value appends
         * "null", as StringBuilder.append does.
         */
        @JvmStatic
        fun appendAll(builder: StringBuilder, first: Any?, text1: String?, second: Any?, text2: String?): StringBuilder {
            builder.append(first)
            builder.append(text1)
            builder.append(second)
            builder.append(text2)
            return builder
        }

        /**
         * A new builder holding prefix, first, text1, second and text2; callers append the rest.
         */
        @JvmStatic
        fun buildString(prefix: String?, first: Any?, text1: String?, second: Any?, text2: String?): StringBuilder {
            return appendAll(StringBuilder().append(prefix), first, text1, second, text2)
        }

        @JvmStatic
        fun concatToBuilder(prefix: String?, first: Any?, text1: String?, second: Any?, text2: String?): StringBuilder {
            return buildString(prefix, first, text1, second, text2)
        }

        /**
         * Closes the closeable; an exception from close() reaches the caller.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun closeQuietly(closeable: AutoCloseable) {
            closeable.close()
        }
    }
}
