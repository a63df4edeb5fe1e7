/*
 * Defines the firmware operations the app uses and hands out one shared instance of them.
 * getInstance picks the implementation by process: FirmwareRepository2 in the main process and
 * RemoteFirmwareRepository elsewhere. Callers therefore use the same abstract API either way.
 */
package app.firmware;

import androidx.lifecycle.LiveData;

import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.util.concurrent.CompletableFuture;

import app.process.Logger2;
import app.feature.BaseRepository;

public abstract class FirmwareRepository extends BaseRepository {

    public static volatile FirmwareRepository instance;

    public static FirmwareRepository getInstance() {
        // This is double-checked locking. The volatile field lets the unlocked read see a fully
        // built instance, and the second null test inside the lock keeps two threads from each
        // creating one.
        if (instance == null) {
            synchronized (FirmwareRepository.class) {
                if (instance == null) {
                    if (Logger2.isMainProcess(AppContext.application)) {
                        instance = new FirmwareRepository2();
                    } else {
                        instance = new RemoteFirmwareRepository();
                    }
                }
            }
        }
        return instance;
    }

    public FirmwareRepository() {
        // Every subclass passes 16000 to BaseRepository.
        super(16000);
    }

    /** Makes sure the firmware info of each bonded device is held before its update is checked. */
    public void ensureLoaded() {
        // The LiveData returned by getFirmwareInfo is not kept, and a null id list loads nothing.
        java.util.List<String> ids = com.oplus.melody.model.repository.earphone.EarphoneRepository2.getInstance().getBondedDeviceIds();
        if (ids != null) {
            for (String id : ids) {
                getFirmwareInfo(id);
            }
        }
    }

    public abstract void notifyUpgradeAddress(String macAddress);

    public abstract void onUpgradeStateChanged(UpgradeStateInfo state);

    public abstract LiveData<FirmwareDTO> getFirmwareInfo(String str);

    public abstract LiveData<FirmwareUpgradeStateDTO> getUpgradeState(String str);

    public abstract int getUpgradeStatus(String str);

    public abstract int getUpgradeType(String str);

    public abstract boolean isUpgrading(String str);

    public abstract boolean isAutoUpgradeEnabled(String str);

    public abstract void onUpgradeProgress(UpgradeStateInfo state);

    public abstract void onUpgradeFinished(UpgradeStateInfo state);

    public abstract CompletableFuture<FirmwareDTO> downloadFirmware(String deviceAddress, String productId, String productColor, String targetRomId, String cacheKey);

    public abstract void cancelDownload(String cacheKey);

    public abstract void setAutoUpgrade(String macAddress, boolean enable);

    public abstract void updateEarphoneInfo(EarphoneDTO earphoneDTO, String macAddress);

    public abstract CompletableFuture<Void> startUpgrade(String macAddress, FirmwareDTO firmwareDTO, String targetRomId, ZenModeCallback zenModeCallback);

}
