package com.oplus.melody.model.repository.hearingenhance;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.feature.BaseRepository;
import compat.TriangleCompatUtils;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Abstract base. getInstance picks the implementation once per process:
 * HearingEnhancementRepository2 in the service process, the client implementation everywhere else.
 */
public abstract class HearingEnhancementRepository extends BaseRepository {
    /**
     * Volatile so the double-checked read in getInstance never sees a half-built instance from
     * another thread.
     */
    public static volatile HearingEnhancementRepository instance;

    public HearingEnhancementRepository() {
        super(18000);
    }

    /**
     * The suffix comes first in the arguments but last in the result, e.g. buildKey(3, "AA") gives
     * "AA_3".
     */
    public static String buildKey(int suffix, String prefix) {
        return prefix + "_" + suffix;
    }

    public static HearingEnhancementRepository getInstance() {
        // Double-checked locking. The second null check inside the lock stops two threads from
        // each creating an instance.
        if (instance == null) {
            synchronized (HearingEnhancementRepository.class) {
                if (instance == null) {
                    // The service process works on the data directly, other processes go through the client
                    instance = TriangleCompatUtils.isMainProcess(AppContext.application) ? new HearingEnhancementRepository2() : new HearingEnhancementRepositoryClientImpl();
                }
            }
        }
        return instance;
    }

    public abstract CompletableFuture<EarphoneAddressStatus> switchHearingEnhancement(String address, boolean enabled);

    public abstract CompletableFuture<EarphoneAddressStatus> setHearingDetectInfo(String address, HearingDetectInfoDTO hearingDetectInfoDTO);

    /**
     * The default body only calls TriangleCompatUtils.reportUnsupported and ignores the list. Any real update must
     * come from a subclass override.
     */
    public void updateEntities(List<HearingEnhancementEntity> list) {
        TriangleCompatUtils.reportUnsupported();
    }

    public abstract CompletableFuture<Integer> insertEntities(ArrayList<HearingEnhancementEntity> list);

    public abstract CompletableFuture requestHearingData(int type, int value, String address);

    public abstract void deleteEntities(String address);

    public abstract LiveData<Map<Integer, HearingEnhanceDataDTO>> getHearingEnhanceData();

    public abstract void sendHearingData(String address, int type, byte[] data);

    public abstract LiveData<EarScanResultDTO> getEarScanResult();

    public abstract LiveData<EarScanStatusDTO> getEarScanStatus();

    public abstract LiveData<Map<Integer, HearingEnhanceDataDTO>> getHearingEnhanceResult();

    public abstract LiveData<List<HearingEnhancementEntity>> observeEntities(String address);

    public abstract List<HearingEnhancementEntity> getEntities(String address);

    public abstract void refreshEntities(String address);

    public abstract CompletableFuture<List<HearingEnhancementEntity>> loadEntities(String address);

    /**
     * type is the first argument, before the address, unlike requestHearingData and
     * sendHearingCommand, where the address comes last.
     */
    public abstract void saveEntities(int type, String address, ArrayList list);

    public abstract LiveData<HearingStatusDTO> getHearingStatus();

    public abstract byte[] getCommandData(int type);

    public abstract CompletableFuture<HearingEnhancementEntity> queryEntity(String address);

    public abstract LiveData<HearingEnhancementEntity> getSelectedEntity();

    public abstract CompletableFuture<HearingEnhancementEntity> querySelectedEntity(String address);

    public abstract boolean isHearingEnhancementSupported(String address);

    public abstract CompletableFuture requestData(int type, String address);

    public abstract void updateName(String address, String name);

    public abstract boolean isHearingDetectionSupported(String address);

    public abstract void startEarScan();

    public abstract void stopEarScan();

    public abstract void startListening();

    public abstract void stopListening();

    public abstract void updateEntity(HearingEnhancementEntity hearingEnhancementEntity);

    /**
     * type and value come before the address, the same order as requestHearingData.
     */
    public abstract CompletableFuture sendHearingCommand(int type, int value, String address, byte[] data);

    public abstract CompletableFuture detectEarphone(String address, int mode, int type, String earType, ArrayList diagnosisIds);

    public abstract CompletableFuture<EarphoneAddressStatus> restoreEarData(String address, ArrayList<EarRestoreDataDTO> list);

    /** Forgets the statuses and results of the last hearing test, so the next one starts clean. */
    public abstract void resetDetectState();

    /** Forgets which profile is in use (the selected entity). */
    public abstract void resetUsageEnhance();

    /** The products whose processed hearing data has reached the earphone. */
    private final java.util.Set<String> processDataSent = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Marks whether the processed hearing data of the product has reached the earphone. */
    public void setProcessDataSent(String productId, boolean sent) {
        if (productId == null) {
            return;
        }
        if (sent) {
            processDataSent.add(productId);
        } else {
            processDataSent.remove(productId);
        }
    }

    /** The filter data of the detections by detection id: the enhance data that the earphone answers. */
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> getFilterDataLiveData() {
        return getHearingEnhanceData();
    }

    /** The ear scan filter data of the detections by detection id. */
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> getEarScanFilterLiveData() {
        return getHearingEnhanceResult();
    }

    /** The detection result (the dB value of every tested point) that the earphone reports; null after a reset. */
    public abstract LiveData<ArrayList<HearingDetectInfoDTO>> getDetectResult();

    /**
     * The detection results reported from now on: the result held when this is called (a result
     * of an earlier detection) and the null of a reset are not passed on.
     */
    public LiveData<ArrayList<HearingDetectInfoDTO>> getResultLiveData() {
        LiveData<ArrayList<HearingDetectInfoDTO>> source = getDetectResult();
        final ArrayList<HearingDetectInfoDTO> earlier = source.getValue();
        MediatorLiveData<ArrayList<HearingDetectInfoDTO>> result = new MediatorLiveData<>();
        result.addSource(source, list -> {
            if (list != null && list != earlier) {
                result.setValue(list);
            }
        });
        return result;
    }

    /** Asks the earphone of the product for the filter data of a detection from its dB values. */
    public abstract void requestFilterData(int detectionId, String productId, List<HearingDetectInfoDTO> list);

    /** Asks the earphone of the product for the filter data of an ear scan. */
    public abstract void requestEarScanFilterData(String productId, int detectionId, byte[] earScanData);

}
