/*
 * Turns an earphone's supported codec codes into display rows for a codec picker, built once when
 * the object is constructed. reOrderList first keeps only the known codes and puts them in a fixed
 * priority order. Each code then becomes a CodecItem with a title, and only code 3 gets summary
 * and description text from resources. The earphone's current codecType marks which row is
 * selected.
 */
package lorvetro

import com.oplus.melody.R
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class CodecListState(earphone: EarphoneDTO) : BtEventData() {

    /**
     * Must stay declared before codecList, as must mSupportOneBringTwo: Kotlin runs property
     * initializers top to bottom, so if either moved below codecList it would still be 0 or false
     * while the rows are built.
     */
    private val selectedCodec = earphone.codecType
    private val mSupportOneBringTwo = EarphoneUtils.isCapabilitySupported(0xef01, earphone.earCapability)
    /**
     * reOrderList drops duplicates and selectedCodec is a single value, so at most one row is
     * selected. If codecType is not among the supported codes, no row is selected.
     */
    val codecList = mutableListOf<CodecItem>().apply {
        reOrderList(earphone.codecList).forEach {
            when (it) {
                1 -> add(CodecItem(it, "SBC", "", "", it == selectedCodec))
                2 -> add(CodecItem(it, "AAC", "", "", it == selectedCodec))
                // Only code 3 picks its summary by mSupportOneBringTwo; its description is
                // formatted with "LDAC" in both branches.
                3 -> {
                    if (!mSupportOneBringTwo) {
                        val summary = AppContext.context.getString(R.string.melody_ui_high_audio_ldac)
                        val description = AppContext.context.getString(R.string.melody_ui_high_audio_codec_summary, "LDAC")
                        add(CodecItem(it, "LDAC", summary, description, it == selectedCodec))
                    } else {
                        // 支持一拖二时使用对应的 LDAC 提示
                        val summary = AppContext.context.getString(R.string.melody_ui_high_audio_ldac_2in1)
                        val description = AppContext.context.getString(R.string.melody_ui_high_audio_codec_summary, "LDAC")
                        add(CodecItem(it, "LDAC", summary, description, it == selectedCodec))
                    }
                }
                4 -> add(CodecItem(it, "APTX", "", "", it == selectedCodec))
                5 -> add(CodecItem(it, "APTX_HD", "", "", it == selectedCodec))
                6 -> add(CodecItem(it, "APTX_ADAPTIVE", "", "", it == selectedCodec))
                // Codes 7 and 8 both get the title LHDC but keep their own codec value, so
                // selection and the codec that is sent stay distinct.
                7 -> add(CodecItem(it, "LHDC", "", "", it == selectedCodec))
                8 -> add(CodecItem(it, "LHDC", "", "", it == selectedCodec))
            }
        }
    }

    /**
     * Walks the fixed order 8, 7, 3, 6, 5, 4, 2, 1 and keeps each code that the input contains.
     * Output order therefore ignores input order, duplicates collapse and codes outside that list
     * are dropped: [1, 3, 2, 3, 9] gives [3, 2, 1]. A null list gives an empty result.
     */
    private fun reOrderList(codecList: List<Int>?): List<Int> {
        val orderList = mutableListOf<Int>()
        listOf(8, 7, 3, 6, 5, 4, 2, 1).forEach {
            if (codecList?.contains(it) == true) {
                orderList.add(it)
            }
        }
        return orderList
    }

}
