package com.oplus.melody.diagnosis.manual.volumecheck

import com.oplus.melody.common.data.WhitelistContentDO
import java.util.function.Supplier

/** Log text built only when logged: the whitelist content taken as the newer one. */
class VolumeCheckSupplier(private val kind: Int, private val value: Any?) : Supplier<Any?> {
    override fun get(): Any? = "updateValue use newer ver=" + (value as WhitelistContentDO).versionCode
}
