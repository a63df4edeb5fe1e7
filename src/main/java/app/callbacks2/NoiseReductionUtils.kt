/*
 * Helpers for noise-reduction modes. They turn mode types into labels, translate between mode
 * types and protocol indexes, test whether a mode holds a type, pass a mode click to
 * SharedUtils.trackFunClick, and start an async chain. The type and index lookups check a mode
 * before its direct children and scan the list in order, so the first hit wins and no deeper level
 * is visited. sendNoiseReductionAsync reaches saveNoiseReductionSetting through an
 * EarphoneCarouselAction of kind 0.
 */
package app.callbacks2

import android.content.Context
import app.action.AddressMessageSupplier
import app.action.MultiCaseFunction
import app.mapper.ResultMapper
import app.feature.FeatureType
import app.util.SharedUtils
import com.oplus.melody.common.data.WhitelistConfigDTO.NoiseReductionMode
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import java.util.concurrent.CompletableFuture

object NoiseReductionUtils {

    // 模态标签数组
    @JvmStatic
    fun getModeLabels(context: Context?, noiseReductionModes: List<NoiseReductionMode?>?): Array<String> {
        val arrayList = ArrayList<String>()
        // A null context or list gives an empty array. Null entries and types without a label are
        // dropped, so the types [7, 5, 3] give two labels.
        if (context != null && noiseReductionModes != null) {
            for (noiseReductionMode in noiseReductionModes) {
                if (noiseReductionMode != null) {
                    val modeLabel: String? = getModeLabel(context, noiseReductionMode.modeType)
                    if (modeLabel != null) {
                        arrayList.add(modeLabel)
                    }
                }
            }
            return arrayList.toTypedArray()
        }
        return emptyArray()
    }

    @JvmStatic
    fun getModeLabel(context: Context?, modeType: Int?): String? {
        // Only modeTypes 7, 4, 8 and 3 have labels; any other type, a null type or a null context
        // returns null.
        var r0: String? = null
        if (context != null) {
            if (modeType != null && modeType == 7) {
                r0 = context.getString(2131821360)
            } else if (modeType != null && modeType == 4) {
                r0 = context.getString(2131821101)
            } else if (modeType != null && modeType == 8) {
                r0 = context.getString(2131821395)
            } else if (modeType != null && modeType == 3) {
                r0 = context.getString(2131821374)
            }
        }
        return r0
    }

    @JvmStatic
    fun findProtocolIndex(modeType: Int, noiseReductionModes: List<NoiseReductionMode?>?): Int {
        // -1 stands for not found, both as input and as result.
        if (modeType == -1 || AppContext.isEmpty(noiseReductionModes)) {
            return -1
        }
        // A parent is checked before its children, so when a parent and a child share a type, the
        // parent's index is returned. A type found only under the second parent returns that
        // child's protocolIndex.
        for (noiseReductionModeDTO in noiseReductionModes!!) {
            if (noiseReductionModeDTO != null) {
                if (noiseReductionModeDTO.modeType == modeType) {
                    return noiseReductionModeDTO.protocolIndex
                }
                for (noiseReductionModeDTO2 in if (noiseReductionModeDTO.childrenMode != null) noiseReductionModeDTO.childrenMode else emptyList()) {
                    if (noiseReductionModeDTO2.modeType == modeType) {
                        return noiseReductionModeDTO2.protocolIndex
                    }
                }
            }
        }
        return -1
    }

    @JvmStatic
    fun findModeTypeByProtocolIndex(protocolIndex: Int, noiseReductionModes: List<NoiseReductionMode?>?): Int {
        // The not-found result here is 1, not -1 as in findProtocolIndex, so a miss cannot be told
        // apart from a real modeType of 1.
        if (protocolIndex == -1 || noiseReductionModes == null || AppContext.isEmpty(
                noiseReductionModes
            )
        ) {
            return 1
        }
        for (noiseReductionModeDTO in noiseReductionModes) {
            if (noiseReductionModeDTO != null) {
                if (noiseReductionModeDTO.protocolIndex == protocolIndex) {
                    return noiseReductionModeDTO.modeType
                }
                // Only one level of children is searched; grandchildren are never visited.
                for (childMode in if (noiseReductionModeDTO.childrenMode != null) noiseReductionModeDTO.childrenMode else emptyList()) {
                    if (childMode.protocolIndex == protocolIndex) {
                        return childMode.modeType
                    }
                }
            }
        }
        return 1
    }

    @JvmStatic
    fun containsModeType(noiseReductionMode: NoiseReductionMode?, modeType: Int): Boolean {
        // Returns true if the mode itself or any direct child has the type; a null mode gives
        // false.
        if (noiseReductionMode == null) {
            return false
        }
        if (noiseReductionMode.modeType == modeType) {
            return true
        }
        val childMode: List<NoiseReductionMode> =
            if (noiseReductionMode.childrenMode != null) noiseReductionMode.childrenMode else emptyList()
        for (childMode1 in childMode) {
            if (childMode1.modeType == modeType) {
                return true
            }
        }
        return false
    }


    @JvmStatic
    fun saveNoiseReductionSetting(mode: Int, earphone: EarphoneDTO, source: String?) {
        // Unknown or null sources are counted like "detail". For example, mode 3 from "card"
        // tracks CARD_NOISE_REDUCE with "3".
        val noiseReduce = when (source) {
            "detail" -> FeatureType.NOISE_REDUCE
            "card" -> FeatureType.CARD_NOISE_REDUCE
            "assistant" -> FeatureType.ASSISTANT_NOISE_REDUCE
            "one_space" -> FeatureType.ONE_SPACE_NOISE_REDUCE
            else -> FeatureType.NOISE_REDUCE
        }
        val productId = earphone.productId
        val macAddress = earphone.macAddress
        // deviceKey is the version from EarphoneUtils.getVersion, sent along with the product id
        // and MAC address.
        val deviceKey = EarphoneUtils.getVersion(earphone)
        val string = mode.toString()
        SharedUtils.trackFunClick(
            noiseReduce.value,
            productId,
            macAddress,
            deviceKey,
            string
        )
    }


    @JvmStatic
    fun sendNoiseReductionAsync(mode: Int, str: String?, dump: String?) {
        // Without str no async work is started.
        if (str == null) {
            return
        }
        // supplyAsync without an executor runs AddressMessageSupplier(str, 7) on the common
        // ForkJoinPool. The next stage passes a kind-0 EarphoneCarouselAction, which tracks mode
        // with dump as its source, to MultiCaseFunction. ResultMapper(13) handles any exception.
        // The future is dropped, so the caller neither waits for it nor sees its result.
        CompletableFuture.supplyAsync(
            AddressMessageSupplier(
                str,
                7
            )
        ).thenApply(
            MultiCaseFunction(
                2,
                EarphoneCarouselAction(
                    mode,
                    dump,
                    0
                )
            )
        ).exceptionally(ResultMapper(13) as java.util.function.Function<Throwable, Any?>)
    }
}
