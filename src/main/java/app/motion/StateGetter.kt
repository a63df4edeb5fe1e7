package app.motion

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/** Reads one state of an earphone, e.g. the value a switch row shows for it. */
fun interface StateGetter {
    fun get(earphone: EarphoneDTO): Any?
}
