package com.oplus.melody.ui.component.detail.highaudio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import lorvetro.CodecStatus

/**
 * The high audio page's choice: the codec and hi-res the earphone had when the page opened, the
 * ones chosen since, and whether they differ (then the change can be applied).
 */
class HighAudioViewModel : ViewModel() {

    /** The codec types, indexed by their code. */
    enum class Codec {
        NONE, SBC, AAC, LDAC, APTX, APTX_HD, APTX_ADAPTIVE, LHDC_V3, LHDC_V5
    }

    /** The codecs the page lists, in its order: a radio row's order is its index here. */
    var codecs: List<Codec> = emptyList()

    var initCodec = 0
    var initHiRes = false

    /** The codec and hi-res chosen on the page. */
    val codecStatus = CodecStatus()

    val hiResInfo: CodecStatus
        get() = codecStatus

    /** True while the choice differs from what the earphone had. */
    val codecChanged = MutableLiveData<Boolean>(false)

    /** The earphone's state when the page opened (or after a change was applied). */
    fun init(codec: Int, hiResOpened: Boolean) {
        initCodec = codec
        initHiRes = hiResOpened
        codecStatus.codec = codec
        codecStatus.hiResOpened = hiResOpened
        checkStatusChanged()
    }

    fun selectCodec(index: Int) {
        codecStatus.codec = codecs[index].ordinal
        checkStatusChanged()
    }

    fun selectHiRes(opened: Boolean) {
        codecStatus.hiResOpened = opened
        checkStatusChanged()
    }

    fun checkStatusChanged() {
        codecChanged.value = codecStatus.codec != initCodec || codecStatus.hiResOpened != initHiRes
    }
}
