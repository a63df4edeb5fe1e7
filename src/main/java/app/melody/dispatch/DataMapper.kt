package app.melody.dispatch

import com.oplus.melody.model.repository.earphone.EarphoneInfo

/** Builds an earphone's details from a reply (SwitchFunction 14). */
fun interface DataMapper {
    fun invoke(input: Any?): EarphoneInfo?
}
