package app.soundcategory

import app.hearing2.SessionCallbacks
import com.oplus.melody.alive.component.health.module.HealthHistoryDataModule
import java.util.function.Supplier
import kotlin.jvm.internal.Ref.IntRef

/**
 * Builds a log message only when asked; whatId 0 uses ref.element, and any other value hands over the
 * whole ref.
 */
internal class DeferredSupplier(private val ref: IntRef, private val whatId: Int) : Supplier<Any?> {
    public override fun get(): Any? {
        when (this.whatId) {
            0 -> {
                return SessionCallbacks.concatWithInt(ref.element, "handleDownloadComplete: inserted at index=")
            }

            else -> {
                return HealthHistoryDataModule.logMessage(ref)
            }
        }
    }
}
