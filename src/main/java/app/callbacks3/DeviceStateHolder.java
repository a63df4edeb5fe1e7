/*
 * Implements a single Function whose behaviour is chosen by the mode field. Each instance carries
 * a source object, an argument and an int for one of five callbacks. Mode 0 retries a video load
 * on an animation view, mode 1 recovers from a download error with a cached value, mode 2 picks a
 * discovery result from three futures, mode 3 loads a local dress resource, and any other mode
 * sends an ear scan command after a hearing command. The cast type of source, argument and the
 * input depends on mode, so a mismatch fails with a ClassCastException inside apply.
 */
package app.callbacks3;

import android.net.Uri;

import com.oplus.melody.app.discovery.DiscoveryResult;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import app.async.ErrorFactory;
import app.control.DeviceCommandSupplier;
import app.firmware.upgrade.CommandSupplier;
import app.hearing3.HearingEnhancementListFragment;
import app.touch.ValueSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;
import melody.task.MainProcessSettingsHelper;

public final class DeviceStateHolder implements Function {
    public final Object source;
    public final Object argument;
    public final int mode;
    public final int count;

    /**
     * The parameter order puts count before mode, while the other constructor fixes mode to 3.
     */
    public DeviceStateHolder(Object source, Object argument, int count, int mode) {
        this.mode = mode;
        this.source = source;
        this.argument = argument;
        this.count = count;
    }

    @Override
    public final Object apply(Object obj) {
        int which = mode;
        int value = count;
        Object arg = argument;
        Object src = source;
        switch (which) {
            case 0:
                MelodyVideoAnimationView animationView = (MelodyVideoAnimationView) src;
                Uri loadedUri = (Uri) obj;
                Uri requestedUri = (Uri) arg;
                // Only keep retrying while the requested uri is still the view's current one
                if (requestedUri.equals(animationView.currentUri)) {
                    // A missing or different loaded uri starts another load with the attempt count
                    // raised by one, so count 2 calls loadVideo(requestedUri, 3). A matching uri
                    // ends the chain with an already completed future.
                    return (loadedUri == null || !loadedUri.equals(animationView.currentUri)) ? animationView.loadVideo(requestedUri, value + 1) : CompletableFuture.completedFuture(loadedUri);
                }
                // Reached when the view has moved on to another uri, so the exception leaves apply
                // and the stale load is not retried.
                throw ErrorFactory.newException(0, "Uri changed");
            case 1:
                LogUtil2.error("DetailRepository", "downloadDefaultSource, " + ((Throwable) obj));
                // The failure is only logged, and the result is the cache entry under the key
                // built from count and the string argument.
                return ((MainProcessSettingsHelper) src).cache.get(MainProcessSettingsHelper.buildKey(value, (String) arg));
            case 2:
                // Take the first source whose result carries discovery states, else the last one
                DiscoveryResult discoveryResult = (DiscoveryResult) ((CompletableFuture[]) src)[0].join();
                String str = (String) arg;
                if (discoveryResult == null || discoveryResult.getDiscoveryStates() == null) {
                    DiscoveryResult discoveryResult2 = (DiscoveryResult) ((CompletableFuture[]) src)[1].join();
                    if (discoveryResult2 == null || discoveryResult2.getDiscoveryStates() == null) {
                        LogUtil2.debugLazy("DiscoveryDialogViewModel", new ValueSupplier(str, value, 7));
                        // The third result is returned without the null check that the first two
                        // get.
                        return (DiscoveryResult) ((CompletableFuture[]) src)[2].join();
                    }
                    LogUtil2.debugLazy("DiscoveryDialogViewModel", new CommandSupplier(str, value, 1));
                    return discoveryResult2;
                }
                LogUtil2.debugLazy("DiscoveryDialogViewModel", new DeviceCommandSupplier(str, value, 5));
                return discoveryResult;
            case 3:
                return ((PersonalDressRepository2) src).loadLocalResource(value, (String) arg);
            default:
                // Mode 4 and any unlisted value land here.
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) src;
                if (!hearingEnhancementListFragment.viewModel.isEarScanEnabled()) {
                    return CompletableFuture.completedFuture(earphoneAddressStatus);
                }
                HearingEnhanceDataDTO hearingEnhanceDataDTO = (HearingEnhanceDataDTO) arg;
                // The status passes through unchanged unless there is ear scan data and the set
                // command reported 0.
                if (hearingEnhanceDataDTO.getEarScanData() == null || earphoneAddressStatus.getSetCommandStatus() != 0) {
                    return CompletableFuture.completedFuture(earphoneAddressStatus);
                }
                LogUtil2.debug("HearingEnhancementListFragment", "sendProcessHearingDetectionData send success, start sendProcessEarScanData");
                return HearingEnhancementRepository.getInstance().sendHearingCommand(3, value, hearingEnhancementListFragment.viewModel.address, hearingEnhanceDataDTO.getEarScanData());
        }
    }

    public DeviceStateHolder(PersonalDressRepository2 repository, int count, String argument) {
        this.mode = 3;
        this.source = repository;
        this.count = count;
        this.argument = argument;
    }
}
