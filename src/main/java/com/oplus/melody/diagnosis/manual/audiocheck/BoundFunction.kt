/*
 * Wraps an int, a target object and a mode into one two-argument callback whose invoke picks its
 * action by mode. Mode 0 forwards to DiagnosisAudioFragment.onNoiseModeSet, mode 1 reads an int
 * preference with the stored value as its default, and any other mode forwards to
 * EarphoneControlProvider.onSpatialTypeCompleted.
 */
package com.oplus.melody.diagnosis.manual.audiocheck

import android.content.ComponentCallbacks
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.provider.EarphoneControlProvider
import app.func.TwoArgFunction
import app.ai.helpers.CachedSharedPreferences
import java.util.concurrent.CompletableFuture

class BoundFunction : TwoArgFunction {

    val value: Int
    val mode: Int
    val target: Any

    /**
     * The target must match the mode given here, because invoke casts it: a DiagnosisAudioFragment
     * for mode 0, and an EarphoneControlProvider for any mode other than 0 or 1.
     */
    constructor(value: Int, target: ComponentCallbacks, mode: Int) {
        this.value = value
        this.target = target
        this.mode = mode
    }

    constructor(target: CachedSharedPreferences, value: Int) {
        this.target = target
        this.value = value
        mode = 1
    }

    override fun invoke(p1: Any?, p2: Any?): Any {

        when (mode) {
            0 -> return DiagnosisAudioFragment.onNoiseModeSet(
                value,
                target as DiagnosisAudioFragment,
                p1 as EarphoneAddressStatus?,
                p2 as Throwable?
            )
            // A given second argument is returned as it is, else the stored int
            1 -> return p2 ?: (target as CachedSharedPreferences)
                .delegate.getInt(p1 as String, value)
            else -> return EarphoneControlProvider.onSpatialTypeCompleted(
                value,
                target as EarphoneControlProvider,
                p1 as CompletableFuture<*>?,
                p2 as Throwable?
            )
        }
    }

}
