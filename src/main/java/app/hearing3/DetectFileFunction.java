/*
 * Future step for the hearing detect fragment, with two kinds. Kind 0 follows a successful
 * hearing-data command with a send of the stored ear-scan data when ear scan is on. Otherwise it
 * passes the status through as an already-completed future, so a caller can compose on the result
 * either way. Any other kind turns a downloaded resource directory into the audition audio file by
 * parsing its config.
 */
package app.hearing3;

import app.ai.helpers.ZipConfigUtils;
import app.async.ErrorFactory;
import app.qualifier.AcLog;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class DetectFileFunction implements Function {
    public final HearingEnhanceDetectFragment detectFragmentRef;

    public DetectFileFunction(HearingEnhanceDetectFragment hearingEnhanceDetectFragment, int kind) {
        this.kind = kind;
        this.detectFragmentRef = hearingEnhanceDetectFragment;
    }

    public final int kind;

    @Override
    public final Object apply(Object arg) {
        HearingEnhanceDetectFragment fragment = this.detectFragmentRef;
        switch (this.kind) {
            case 0:
                EarphoneAddressStatus status = (EarphoneAddressStatus) arg;
                CompletableFuture completedFuture;
                // All three must hold: ear scan enabled, scan data present and a set-command
                // status of 0; a failed status skips the second send.
                if (fragment.viewModel.isEarScanEnabled() && fragment.earScanData != null && status.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementDetectCompleteFragment", "sendProcessHearingDetectionData send success , and then start to sendProcessEarScanData...");
                    String productId = fragment.viewModel.productId;
                    int detectionId = fragment.detectionId;
                    byte[] earScanData = fragment.earScanData;
                    completedFuture = HearingEnhancementRepository.getInstance().sendHearingCommand(3, detectionId, productId, earScanData);
                } else {
                    completedFuture = CompletableFuture.completedFuture(status);
                }
                return completedFuture;
            default:
                File resourceFile = (File) arg;
                if (resourceFile == null || !resourceFile.isDirectory()) {
                    // A null or non-directory result fails the chain here, so later stages see the
                    // exception instead of a file.
                    throw ErrorFactory.create(0, "Unknown file " + resourceFile);
                }
                HearingResourceConfig config = ZipConfigUtils.parseConfig(resourceFile, HearingResourceConfig.class);
                // The audition mp3 name is resolved against the config's root path using the
                // fragment's context.
                return AcLog.resolveFile(fragment.getContext(), config.getAuditionMp3(), config.getRootPath());
        }
    }
}
