/*
 * Sends device state to a card: each CardValue remembers when it last sent, builds a BaseCardPack
 * chosen by Build.MODEL from a DeviceStatus and posts it with CardWidgetAction. CardValueObserver
 * calls sendValue on each LiveData change, and refreshIfStale resends the current LiveData value.
 * The companion asks the card providers to update when the app goes to the background and turns
 * supported modes into a NoiseControlMode.
 */
package card.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.ai.helpers.MelodyPreferences2
import app.async.LiveDataRecord
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class CardDataSender {
    /**
     * As a data class, equality and hashCode use only context and widgetCode; liveData and
     * lastSentNanos are ignored.
     */
    data class CardValue(
        val context: Context,
        @JvmField val widgetCode: String,
    ) {
        var liveData: LiveDataRecord<DeviceStatus>? = null
        private var lastSentNanos = 0L

        /**
         * Resends only when a send has already happened and more than 500 ms have passed since it.
         * Sent 800 ms ago resends liveData's current value, which is null if liveData is unset;
         * sent 200 ms ago or never sent, it only logs.
         */
        fun refreshIfStale() {
            if (lastSentNanos > 0 &&
                (TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - lastSentNanos)) > 500
            ) {
                sendValue(liveData?.liveData?.value)
            } else {
                LogUtil2.d(TAG, { "refreshIfStale $this" })
            }
        }

        fun sendValue(data: DeviceStatus?) {
            if (LogUtil2.isLoggable()) {
                LogUtil2.d(TAG, "sendValue $data")
            }
            // Stamped before packing and posting, so refreshIfStale measures from the start of
            // this send.
            lastSentNanos = System.nanoTime()
            // The JSON is used only for the debug log below.
            val json = JsonUtils.toJsonString(data)
            LogUtil2.d(TAG, "sendCardToWidget $widgetCode $json")

            // Grants a fixed package read access to the product image URI; skipped when the source
            // is null or empty.
            if (!TextUtils.isEmpty(data?.productImageSrc)) {
                context.grantUriPermission("com.coloros.assistantscreen",
                    Uri.parse(data?.productImageSrc),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val pack: BaseCardPack
            // These models show the Darwin card layout
            when (Build.MODEL) {
                "PGT110", "CPH2437" -> {
                    pack = DarwinCardPack(data)
                }
                else -> {
                    pack = TwsCardPack(data)
                }
            }

            CardWidgetAction.postUpdateCommand(context, pack, widgetCode)
        }
    }

    companion object {
        private const val TAG = "MelodyCardDataSender"
        val cardCache = ConcurrentHashMap<String, CardValue>()
        val modeIdsDefault = listOf(1)
        val modeIdsPair = listOf(2, 6)
        val modeIdsAll = listOf(5, 4, 3, 7, 8)

        /**
         * Runs once, when the companion is first loaded. The callback acts only when foreground is
         * false, then asks the provider picked by the same model list as sendValue to update.
         */
        init {
            MelodyPreferences2.runWhenPrivacyAvailable {
                AppManager.getInstance().whenAppInForeground { foreground ->
                    val model = Build.MODEL
                    if (!foreground) {
                        when (model) {
                            "PGT110", "CPH2437" -> HeadsetSmallCardProvider.requestUpdate(
                                AppContext.context)
                            else -> HeadsetNormalCardProvider.requestUpdate(
                                AppContext.context)
                        }
                    }
                }
            }
        }

        /**
         * Walks noiseModeIds in order and, for each id, the modeList entries with that modeType. A
         * match equal to activeModeId returns at once with modeSwitch true; otherwise the earliest
         * match is returned with modeSwitch false, or null if nothing matches. Example: ids [2, 6]
         * and types 2 and 6 present give (true, 6, …) for active 6 and (false, 2, …) for active 3.
         */
        fun pickNoiseMode(
            activeModeId: Int,
            modeList: Set<WhitelistConfigDTO.NoiseReductionMode>,
            noiseModeIds: List<Int>,
        ): NoiseControlMode? {
            var firstMode: NoiseControlMode? = null
            for (modeId in noiseModeIds) {
                for (noiseMode in modeList) {
                    if (modeId != noiseMode.modeType) {
                        continue
                    }
                    if (activeModeId == modeId) {
                        return NoiseControlMode(true, noiseMode.modeType, noiseMode.protocolIndex)
                    }
                    if (firstMode == null) {
                        firstMode = NoiseControlMode(false, noiseMode.modeType,
                            noiseMode.protocolIndex)
                    }
                }
            }
            return firstMode
        }
    }
}
