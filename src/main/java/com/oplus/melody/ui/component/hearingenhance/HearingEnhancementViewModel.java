/*
 * Connects hearing enhancement screens to the earphone, hearing enhancement and whitelist
 * repositories. The public fields hold the current device, and callers set them. isConnected and
 * isEarScanEnabled read this.address, so it must be set before either is called. The static
 * helpers forward restore-data queries, saves and sends to the hearing enhancement repository and
 * return its futures. The LiveData getters turn the earphone's live data into mapped values that
 * emit only on change.
 */
package com.oplus.melody.ui.component.hearingenhance;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.async.LiveDataHelper;
import app.control.DeviceCommandSupplier;
import app.melody.mapper.EarphoneDtoMapper;
import app.migrate.MigrationTask;
import app.melody.settings.SettingsValueMapper;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.base.BaseViewModel;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

public final class HearingEnhancementViewModel extends BaseViewModel {
    public int sideType = 0;
    public String address;
    public String productId;
    public String deviceName;
    /** The color id of the earphone, passed on to the fit detection page. */
    public int colorId;

    /**
     * The entity is saved on the common fork-join pool, so the caller never blocks and gets no
     * result or failure back. Two saves may finish in either order.
     */
    public static void saveEntityAsync(HearingEnhancementEntity hearingEnhancementEntity) {
        ForkJoinPool.commonPool().execute(new MigrationTask(hearingEnhancementEntity, 1));
    }

    public final LiveData<Integer> getEarRestoreState(String address) {
        // Every earphone update is passed through the mapper, and repeats are dropped, so
        // observers hear only real changes in the mapped value.
        LiveData<Integer> distinctUntilChanged = LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(address), (java.util.function.Function) new SettingsValueMapper(27, null)));
        return distinctUntilChanged;
    }

    public static CompletableFuture<EarphoneAddressStatus> queryEarRestoreData(int type, String address) {
        // The repository's future is returned as is, so callers handle completion and failure
        // themselves.
        return HearingEnhancementRepository.getInstance().requestData(type, address);
    }

    /**
     * The parameter order is address first, then type, which is the reverse of
     * queryEarRestoreData; the arguments are passed on in the same order they arrive.
     */
    public static CompletableFuture<EarphoneAddressStatus> saveRestoreData(String address, int type, int value, String extra, ArrayList dataList) {
        return HearingEnhancementRepository.getInstance().detectEarphone(address, type, value, extra, dataList);
    }

    public static void sendRestoreData(int value, String address) {
        LogUtil2.logLazy("HearingEnhancementViewModel", new DeviceCommandSupplier(value, address, 14));
        // Only positive values are sent; zero or a negative value sends nothing.
        if (value > 0) {
            ArrayList<EarRestoreDataDTO> dataList = new ArrayList<>();
            // The value is narrowed to one byte, so larger values wrap: 300 becomes 44 (300 -
            // 256), and 200 is stored as the signed byte -56.
            byte[] data = {(byte) value};
            EarRestoreDataDTO dataDTO = new EarRestoreDataDTO(1, 1, data);
            dataList.add(dataDTO);
            HearingEnhancementRepository.getInstance().restoreEarData(address, dataList);
            return;
        }
        CompletableFuture.completedFuture(new EarphoneAddressStatus());
    }

    /**
     * Hearing enhancement is in use once a hearing profile has been saved: only then is there a
     * profile list worth reloading.
     */
    public final boolean isEnabled() {
        return !com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2.getInstance().entities.isEmpty();
    }

    /** Whether the app runs in debug mode (the preference store's flag). */
    public final boolean isDebugMode() {
        return com.oplus.melody.common.util.PreferenceStore.getInstance().isDebugMode();
    }

    public final EarphoneDTO getEarphoneInfo(String address) {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(address);
    }

    /** Whether the earphone at this view model's address is connected (connection state 2). */
    public final boolean isConnected() {
        EarphoneDTO earphone = getEarphoneInfo(this.address);
        // A null lookup, for an unknown address or an unset one, counts as not connected.
        return earphone != null && earphone.getConnectionState() == 2;
    }

    public final MediatorLiveData getTalbeRix(String address) {
        // This follows the same map-then-distinct pattern as getEarRestoreState, but uses a
        // different mapper and the mediator type.
        MediatorLiveData distinctUntilChanged = LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(address), new EarphoneDtoMapper(13)));
        return distinctUntilChanged;
    }

    public final boolean isEarScanEnabled() {
        WhitelistRepository whitelistRepository = WhitelistRepository.getInstance();
        // The config is matched by address alone, with null as the first argument. With no match
        // the result is false; otherwise the config's ear scan flag decides, with false passed as
        // the fallback.
        WhitelistConfigDTO whitelistConfigDTO = whitelistRepository.matchConfig(null, this.address);
        if (whitelistConfigDTO != null) {
            return BooleanUtils.toBoolean(whitelistConfigDTO.getFunction().getEarScan(), false);
        } else {
            return false;
        }
    }

}
