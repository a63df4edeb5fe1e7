package app.tasks

import app.async.MelodyThreads
import app.obveto.MultipleConnectionFragment
import app.obveto.ObveToInfoSupplier
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import java.util.concurrent.CompletableFuture

/**
 * Posted work for the multi-connect page, by kind: 2 runs, once the device is connected, the same
 * load as the fragment's onResume, which fills the connection list again.
 */
class ObveToRunnable(val kind: Int, val fragment: MultipleConnectionFragment) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                if (!fragment.isAdded) {
                    return
                }
                CompletableFuture.supplyAsync(ObveToInfoSupplier(fragment, 1))
                    .whenCompleteAsync(DiagnosisResultConsumer(27, fragment), MelodyThreads.MainThread.mainExecutor)
            }
        }
    }
}
