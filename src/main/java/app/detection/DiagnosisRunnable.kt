/*
 * Runs one of two EarDetection steps, chosen by kind. Kind 0 opens the manual diagnosis page for
 * the active earphone's MAC address and asks the API service for a diagnosis. The completion of
 * that request goes to a DiagnosisResultConsumer that wraps a dispatcher holding the owner. Any
 * other kind takes the next id from the owner's remainIdsList and passes it to autoDetect.
 */
package app.detection

import app.melody.dispatch.CallbackDispatcher2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment
import com.oplus.melody.ui.base.RouteBuilder

class DiagnosisRunnable(
    val owner: EarDetection,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // Opens the manual diagnosis page and starts the diagnosis for the active earphone
            0 -> {
                val earphone = owner.activeEarphone
                // Without an active earphone this step does nothing.
                if (earphone != null) {
                    RouteBuilder.create("/diagnosis/manual/base").apply {
                        addExtra("route_value", "1001")
                        addExtra("device_mac_info", earphone.macAddress)
                        addExtra(
                            "route_class",
                            DiagnosisUpgradeFragment::class.java.name
                        )
                        addFlags(1)
                        navigate(AppContext.context)
                    }

                    // The diagnosis request carries the same "1001" value as the page's
                    // route_value extra.
                    owner.diagnosisViewModel.apiService.requestDiagnosis(earphone.macAddress, "1001")
                        .whenComplete(DiagnosisResultConsumer(25, CallbackDispatcher2(19, owner)))
                }
            }
            // Continues with the next queued entry, or null when the queue is empty
            else -> {
                val remainIdsList = owner.remainIdsList
                // The head of the queue is removed so it is not handed on twice, and null is
                // passed when the queue is empty.
                owner.autoDetect(if (remainIdsList.isNotEmpty()) remainIdsList.removeAt(0) else null)
            }
        }
    }
}
