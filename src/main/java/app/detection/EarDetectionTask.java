/*
 * Runnable for EarDetection that does one of two jobs, chosen by kind. Kind 0 starts a diagnosis
 * and hands the future to a DiagnosisCallback through a MicDispatchConsumer. Any other kind clears
 * the owner's detecting and repair flags, refreshes it with the last earphone and finishes
 * detection.
 */
package app.detection;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.concurrent.CompletableFuture;

public final class EarDetectionTask implements Runnable {

    public final int kind;
    public final EarDetection owner;

    public EarDetectionTask(EarDetection owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EarDetection earDetection = this.owner;
                LogUtil2.debug("EarDetection", "run.startDiagnosis");

                CompletableFuture future = earDetection.diagnosisManager.startDiagnosis();
                DiagnosisCallback diagnosisCallback = new DiagnosisCallback(earDetection, 0);
                // whenComplete calls the consumer whether the diagnosis future completes normally
                // or exceptionally.
                future.whenComplete(new MicDispatchConsumer(22, diagnosisCallback));
                break;
            default:
                EarDetection earDetection2 = this.owner;
                // All three flags are reset before onUpdateActiveEarphone and detectDone run, so
                // any check either makes on them reads false.
                earDetection2.isDetecting = false;
                earDetection2.hasRepairId = false;
                earDetection2.isRepairSuccess = false;

                LogUtil2.info("EarDetection", "repair.onUpdateActiveEarphone");
                earDetection2.onUpdateActiveEarphone(EarphoneRepository2.getInstance().getLastEarphone());
                earDetection2.detectDone();
                break;
        }
    }
}
