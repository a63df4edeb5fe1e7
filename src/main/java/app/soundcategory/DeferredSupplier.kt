package app.soundcategory

import app.hearing2.SessionCallbacks
import com.oplus.melody.alive.component.health.module.HealthHistoryDataModule
import java.util.function.Supplier
import kotlin.jvm.internal.s_2

/**
 * Builds a log message only when asked; whatId 0 uses ref.a, and any other value hands over the
 * whole ref.
 */
internal class DeferredSupplier(private val ref: s_2, private val whatId: Int) : Supplier<Any?> {
    public override fun get(): Any? {
        when (this.whatId) {
            0 -> {
                return SessionCallbacks.buildMessage(ref.a, "handleDownloadComplete: inserted at index=")
            }

            else -> {
                return HealthHistoryDataModule.logMessage(ref)
            }
        }
    }
}
