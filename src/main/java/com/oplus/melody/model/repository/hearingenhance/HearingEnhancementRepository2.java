/*
 * Runs the main process's side of hearing enhancement: it keeps saved hearing profiles, sends
 * hearing commands to the earphone and serves the same calls to other processes. Profiles are
 * cached by uid in a concurrent map and written to the encrypted DAO, mostly on background tasks.
 * After each change the address's list is reloaded and posted to a per-address LiveData. Each
 * command's future is stored under its set command and address so that the earphone's answer,
 * which arrives through ObserverDispatcher 26, can complete it. The last command data sent and the
 * uid each address put in use together decide which profile is selected. handleMessage reads the
 * Bundle arguments and replies with a future's result, with LiveData updates or with an empty
 * reply.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.os.Bundle;
import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.bluetooth.BluetoothController;
import app.debug.messages.SetManager;
import app.devicecard.ObserverDispatcher;
import app.events2.LatestValueLiveData;
import app.async.MessengerServerHelper;
import app.events2.DeviceParamSupplier;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.SwitchSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hearing enhancement repository of the main process. It keeps the saved profiles (by uid) over
 * the database, sends the hearing commands to the earphone service, and answers the other
 * processes' HearingEnhancementRepositoryClientImpl in handleMessage (codes of the 18000 block,
 * arguments "arg1", "arg2", ... in order; objects as JSON).
 */
public class HearingEnhancementRepository2 extends HearingEnhancementRepository {
    private static final String TAG = "HearingEnhancementRepository";

    /**
     * These values must match the codes the client sends; any code outside this set falls through
     * to the superclass handler.
     */
    public static final int MSG_SWITCH_HEARING_ENHANCEMENT = 18001;
    public static final int MSG_SET_HEARING_DETECT_INFO = 18002;
    public static final int MSG_INSERT_ENTITIES = 18003;
    public static final int MSG_REQUEST_HEARING_DATA = 18004;
    public static final int MSG_DELETE_ENTITIES = 18005;
    public static final int MSG_GET_HEARING_ENHANCE_DATA = 18006;
    public static final int MSG_SEND_HEARING_DATA = 18007;
    public static final int MSG_GET_EAR_SCAN_RESULT = 18008;
    public static final int MSG_GET_EAR_SCAN_STATUS = 18009;
    public static final int MSG_GET_HEARING_ENHANCE_RESULT = 18010;
    public static final int MSG_OBSERVE_ENTITIES = 18011;
    public static final int MSG_REFRESH_ENTITIES = 18012;
    public static final int MSG_LOAD_ENTITIES = 18013;
    public static final int MSG_SAVE_ENTITIES = 18014;
    public static final int MSG_GET_HEARING_STATUS = 18015;
    public static final int MSG_QUERY_ENTITY = 18016;
    public static final int MSG_GET_SELECTED_ENTITY = 18017;
    public static final int MSG_QUERY_SELECTED_ENTITY = 18018;
    public static final int MSG_REQUEST_DATA = 18019;
    public static final int MSG_UPDATE_NAME = 18020;
    public static final int MSG_UPDATE_ENTITY = 18021;
    public static final int MSG_SEND_HEARING_COMMAND = 18022;
    public static final int MSG_DETECT_EARPHONE = 18023;
    public static final int MSG_RESTORE_EAR_DATA = 18024;
    public static final int MSG_UPDATE_ENTITIES = 18025;
    public static final int MSG_RESET_DETECT_STATE = 18026;
    public static final int MSG_RESET_USAGE_ENHANCE = 18027;
    public static final int MSG_REQUEST_FILTER_DATA = 18028;
    public static final int MSG_REQUEST_EAR_SCAN_FILTER_DATA = 18029;
    public static final int MSG_GET_DETECT_RESULT = 18030;

    /** The hearing command that asks for the filter data of a detection (value: detection id, data: the dB values). */
    public static final int HEARING_ACTION_FILTER_DATA = 4;
    /** The hearing command that asks for the filter data of an ear scan (value: detection id, data: the scan). */
    public static final int HEARING_ACTION_EAR_SCAN_FILTER_DATA = 5;

    /** The saved profiles by uid. */
    public final Map<String, HearingEnhancementEntity> entities = new ConcurrentHashMap<>();
    /** The database, or null where it can't be opened. */
    public final HearingEnhancementEncryptDao dataSource = HearingEnhancementEncryptDao.getInstance();
    /** The profile in use. */
    public final MutableLiveData<HearingEnhancementEntity> liveData = new MutableLiveData<>();
    /** The filter curves of the detections by uid, as the earphone reports them. */
    public final LatestValueLiveData<Map<Integer, HearingEnhanceDataDTO>> freqDataLiveData = new LatestValueLiveData<>();
    /**
     * Within this class it is only cleared, by resetDetectState; clients observe it through
     * MSG_GET_HEARING_ENHANCE_RESULT.
     */
    public final MutableLiveData<Map<Integer, HearingEnhanceDataDTO>> hearingEnhanceResult = new MutableLiveData<>();
    /** The detection result that the earphone reports. */
    public final MutableLiveData<ArrayList<HearingDetectInfoDTO>> detectResult = new MutableLiveData<>();
    /**
     * Cleared by stopEarScan and resetDetectState so that a new scan does not show a stale result.
     */
    public final MutableLiveData<EarScanResultDTO> earScanResultLiveData = new MutableLiveData<>();
    public final MutableLiveData<EarScanStatusDTO> earScanStatusLiveData = new MutableLiveData<>();
    /**
     * Cleared by resetDetectState; clients read it through MSG_GET_HEARING_STATUS.
     */
    public final MutableLiveData<HearingStatusDTO> hearingStatusLiveData = new MutableLiveData<>();
    /** The ear restore data that the earphone last reported. */
    public final LatestValueLiveData<List<EarRestoreDataDTO>> earRestoreDataList = new LatestValueLiveData<>();
    /**
     * The futures of the hearing set commands, by buildKey(command, address); the earphone's
     * answer to the command completes them (ObserverDispatcher 26).
     */
    public final Map<String, CompletableFuture> setCommandFutures = new ConcurrentHashMap<>();
    /** The saved profiles published by address. */
    public final Map<String, MutableLiveData<List<HearingEnhancementEntity>>> entityLists = new ConcurrentHashMap<>();
    /** The pending detection-info request of each address; a new one cancels the old. */
    public final Map<String, CompletableFuture> pendingDetectInfo = new ConcurrentHashMap<>();
    /** The addresses whose profile list is merged into the uid cache. */
    public final Set<String> preparedAddresses = ConcurrentHashMap.newKeySet();
    /** The command data last sent, by command type. */
    public final Map<Integer, byte[]> commandData = new ConcurrentHashMap<>();
    /** The uid of the profile that each address's earphone took in use (detection status 3). */
    public final Map<String, String> usedUids = new ConcurrentHashMap<>();
    /** Receives the frequency data of an ear scan. */
    public final DataListener dataListener = new DataListener();
    /**
     * Set only by startListening and stopListening; volatile so a write on one thread is seen by
     * readers on another thread without locking.
     */
    public volatile boolean listening;
    /**
     * Set by startEarScan and cleared by stopEarScan, which also drops the last scan result.
     */
    public volatile boolean earScanning;

    /** Publishes what the earphone reports: the frequency data of an ear scan by profile uid, and the detection result. */
    public final class DataListener {
        /**
         * postValue rather than setValue lets this be called off the main thread; observers
         * receive the map on the main thread.
         */
        public void onDataChanged(Map<Integer, HearingEnhanceDataDTO> dataMap) {
            freqDataLiveData.postValue(dataMap);
        }

        /**
         * The list is handed over as is, and a null list reaches observers as "no result".
         */
        public void onDetectResult(ArrayList<HearingDetectInfoDTO> list) {
            detectResult.postValue(list);
        }
    }

    /** The earphone's hearing events and its answers to the hearing commands reach ObserverDispatcher 26. */
    public HearingEnhancementRepository2() {
        // The observer is added on the main thread, because LiveData requires this for
        // observeForever. It is registered once for each instance and is not removed here, so
        // every receive-data event from the controller goes through the dispatcher.
        LiveDataHelper.observeForeverOnMainThread((LiveData) BluetoothController.getInstance().getReceiveData(), new ObserverDispatcher(26, this), MelodyThreads.MainThread.notifyQueue);
    }

    /**
     * The btsdk requests of the hearing commands: 1060 the hearing action, 1028 a tone of the test,
     * 1027 a detection status, 1032 the ear restore data, 1080 the hearing test's start (type 1) or
     * stop (type 0); the earphone's answer to the set command that SetManager's table gives for each
     * completes the future.
     */
    public static final int REQUEST_HEARING_DATA = 1080;
    public static final int REQUEST_HEARING_ACTION = 1060;
    public static final int REQUEST_DETECTING_INFO = 1028;
    public static final int REQUEST_DETECT_STATUS = 1027;
    public static final int REQUEST_EAR_RESTORE_DATA = 1032;

    /**
     * The future parameter is typed Object because the request suppliers return different types;
     * anything other than a CompletableFuture throws ClassCastException here. put replaces any
     * future already stored for the same command and address, so only the newest one stays
     * reachable by the answer.
     */
    private CompletableFuture awaitAnswer(int request, String address, Object future) {
        CompletableFuture completableFuture = (CompletableFuture) future;
        setCommandFutures.put(buildKey(SetManager.commandOf(request), address), completableFuture);
        return completableFuture;
    }

    /**
     * The cast holds only when the base singleton is this subclass; otherwise it throws
     * ClassCastException.
     */
    public static HearingEnhancementRepository2 getInstance() {
        return (HearingEnhancementRepository2) HearingEnhancementRepository.getInstance();
    }

    /**
     * Writes the restore data into the entity's hearing data: type 1 gives the restore description
     * id (first byte, unsigned), any other type the ear scan data.
     */
    public static void applyRestoreData(List<EarRestoreDataDTO> list, HearingEnhancementEntity entity) {
        // A null list or entity leaves everything unchanged.
        if (list == null || entity == null) {
            return;
        }
        // Missing hearing data is created and attached first, so the restore values are kept on
        // the entity.
        HearingEnhanceDataDTO data = entity.getData();
        if (data == null) {
            data = new HearingEnhanceDataDTO();
            entity.setData(data);
        }
        for (EarRestoreDataDTO item : list) {
            if (item == null || item.getData() == null) {
                continue;
            }
            // The mask reads the first byte as unsigned: a byte 0xC8 gives restore description id
            // 200, where a plain cast would give -56. A type-1 item with an empty array is
            // skipped.
            if (item.getType() == 1) {
                if (item.getData().length > 0) {
                    data.setRestoreDesId(item.getData()[0] & 0xFF);
                }
            } else {
                // Each non-type-1 item overwrites the one before, so the last such item in the
                // list wins.
                data.setEarScanData(item.getData());
            }
        }
    }

    /** Merges the saved profiles of the address into the uid cache from now on. */
    public void prepare(String address) {
        // Set.add returns false for an address already present, so each address is prepared only
        // once; a null address is ignored.
        if (address == null || !preparedAddresses.add(address)) {
            return;
        }
        // observeEntities creates the address's LiveData on first use, so the observer and later
        // loads share the same instance.
        LiveData<List<HearingEnhancementEntity>> list = observeEntities(address);
        // The observer is registered on the main thread, as observeForever requires.
        MelodyThreads.runOnMain(() -> list.observeForever(new HearingEnhancementListObserver(this)));
        // The load posts the current list, so the observer just registered receives it without
        // waiting for the next change.
        refreshEntities(address);
    }

    /** Reloads the profiles of the address and the profile in use. */
    public void refresh(String address) {
        // Both calls start their own database load, so the list and the selection are reloaded in
        // parallel, in no fixed order.
        refreshEntities(address);
        querySelectedEntity(address);
    }

    /** Stores the profile, updates the cache and republishes its address's list. */
    public void saveEntity(HearingEnhancementEntity entity) {
        if (entity == null) {
            return;
        }
        // The cache is updated at once, so getEntities and updateName see the profile before the
        // database write finishes.
        entities.put(entity.getUid(), entity);
        CompletableFuture.runAsync(() -> {
            // With no database only the cache holds the profile, and the reload that follows
            // publishes an empty list for the address.
            if (dataSource != null) {
                dataSource.innerDao.upsert(HearingEnhancementEncryptDao.convertEntity(entity));
            }
            // Reloading after the write means the posted list includes this profile whenever the
            // database is present.
            refreshEntities(entity.getAddress());
        });
    }

    /**
     * Yields an empty list when there is no database, so callers can iterate without a null check.
     */
    private List<HearingEnhancementEntity> queryList(String address) {
        return dataSource == null ? new ArrayList<>() : dataSource.query(address);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> switchHearingEnhancement(String address, boolean enabled) {
        // enabled becomes action type 1 or 0 with value 0 and no data. Unlike sendHearingCommand,
        // this does not record commandData, so the profile selection is unaffected.
        return awaitAnswer(REQUEST_HEARING_ACTION, address, new HearingActionRequest(address, enabled ? 1 : 0, 0, null).get());
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setHearingDetectInfo(String address, HearingDetectInfoDTO hearingDetectInfoDTO) {
        // compute runs atomically for each address and stores the future that the function
        // returns; that same future is then registered for the answer to the detecting-info
        // request.
        return awaitAnswer(REQUEST_DETECTING_INFO, address, pendingDetectInfo.compute(address, new FutureCancelFunction(new SwitchSupplier(2, address, hearingDetectInfoDTO))));
    }

    @Override
    public void updateEntities(List<HearingEnhancementEntity> list) {
        // A null list is ignored. Each entity is saved on its own, so each one starts a separate
        // write and reload.
        if (list == null) {
            return;
        }
        for (HearingEnhancementEntity entity : list) {
            saveEntity(entity);
        }
    }

    @Override
    public CompletableFuture<Integer> insertEntities(ArrayList<HearingEnhancementEntity> list) {
        // Runs on the common pool. A null list throws inside the task, so the returned future
        // completes exceptionally and does not throw to the caller.
        return CompletableFuture.supplyAsync(() -> {
            List<HearingEnhancementEntity> stored = new ArrayList<>();
            for (HearingEnhancementEntity entity : list) {
                // The cache is filled before the batch insert, so cached reads see the new
                // profiles first.
                entities.put(entity.getUid(), entity);
                stored.add(HearingEnhancementEncryptDao.convertEntity(entity));
            }
            if (dataSource != null) {
                dataSource.innerDao.insertAll(stored);
            }
            // One reload per entity: three profiles of the same address reload that address three
            // times.
            for (HearingEnhancementEntity entity : list) {
                refreshEntities(entity.getAddress());
            }
            // The count is the number of entities given, not the number of rows written; with no
            // database it still returns list.size().
            return list.size();
        });
    }

    @Override
    public CompletableFuture requestHearingData(int type, int value, String address) {
        return awaitAnswer(REQUEST_HEARING_DATA, address, new DeviceParamSupplier(address, type, value, 3).get());
    }

    @Override
    public void deleteEntities(String address) {
        // The rows to delete come from the database, not the cache, so a profile held only in the
        // cache stays cached.
        CompletableFuture.runAsync(() -> {
            List<HearingEnhancementEntity> list = queryList(address);
            deleteEntities(list);
            // The list overload has already reloaded each affected address; this adds one more
            // reload, which also covers an address that had no rows.
            refreshEntities(address);
        });
    }

    /** Deletes these profiles (the list page's selection) and republishes their addresses' lists. */
    public void deleteEntities(List<HearingEnhancementEntity> list) {
        // Runs on the caller's thread, which for the address overload is the background task. A
        // null list throws NullPointerException.
        List<HearingEnhancementEntity> stored = new ArrayList<>();
        for (HearingEnhancementEntity entity : list) {
            // The cache entry goes first, so cached reads stop returning the profile before the
            // database delete.
            entities.remove(entity.getUid());
            stored.add(HearingEnhancementEncryptDao.convertEntity(entity));
        }
        if (dataSource != null) {
            dataSource.innerDao.delete(stored);
        }
        for (HearingEnhancementEntity entity : list) {
            refreshEntities(entity.getAddress());
        }
    }

    @Override
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> getHearingEnhanceData() {
        return freqDataLiveData;
    }

    @Override
    public void sendHearingData(String address, int type, byte[] data) {
        // The data is sent as a hearing command with value 0, so it is also stored in commandData
        // under type; the command's future is dropped.
        sendHearingCommand(type, 0, address, data);
    }

    @Override
    public LiveData<EarScanResultDTO> getEarScanResult() {
        return earScanResultLiveData;
    }

    @Override
    public LiveData<EarScanStatusDTO> getEarScanStatus() {
        return earScanStatusLiveData;
    }

    @Override
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> getHearingEnhanceResult() {
        return hearingEnhanceResult;
    }

    @Override
    public LiveData<ArrayList<HearingDetectInfoDTO>> getDetectResult() {
        return detectResult;
    }

    @Override
    public LiveData<List<HearingEnhancementEntity>> observeEntities(String address) {
        // ConcurrentHashMap rejects null keys, so String.valueOf makes a null address share the
        // key "null" instead of throwing. computeIfAbsent makes sure that threads racing on a new
        // address get the same LiveData.
        return entityLists.computeIfAbsent(String.valueOf(address), key -> new MutableLiveData<>());
    }

    @Override
    public List<HearingEnhancementEntity> getEntities(String address) {
        // Scans the whole cache; a null address gives an empty list. The order follows the map's
        // iteration, not insertion.
        List<HearingEnhancementEntity> list = new ArrayList<>();
        for (HearingEnhancementEntity entity : entities.values()) {
            if (address != null && address.equals(entity.getAddress())) {
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    public void refreshEntities(String address) {
        // The load's future is dropped; callers observe the posted list instead.
        loadEntities(address);
    }

    @Override
    public CompletableFuture<List<HearingEnhancementEntity>> loadEntities(String address) {
        return CompletableFuture.supplyAsync(() -> {
            // The SwitchSupplier result is cast to the profile list; with no database an empty
            // list is used, so observers are told that there are no profiles.
            List<HearingEnhancementEntity> list = dataSource == null ? new ArrayList<>()
                    : (List<HearingEnhancementEntity>) new SwitchSupplier(3, address, this).get();
            ((MutableLiveData<List<HearingEnhancementEntity>>) observeEntities(address)).postValue(list);
            return list;
        });
    }

    /** Gives each profile the address and type, stores them and republishes the list. */
    @Override
    public void saveEntities(int type, String address, ArrayList list) {
        // The raw list is cast element by element, so a non-entity element throws
        // ClassCastException before anything is stored.
        ArrayList<HearingEnhancementEntity> toSave = new ArrayList<>();
        for (Object item : list) {
            HearingEnhancementEntity entity = (HearingEnhancementEntity) item;
            // The entities are changed in place, so the caller's objects also get the address and
            // type.
            entity.setAddress(address);
            // The enhancement type is recorded only on profiles that already have hearing data.
            if (entity.getData() != null) {
                entity.getData().setEnhanceType(type);
            }
            toSave.add(entity);
        }
        // The insert runs asynchronously and its count is ignored, so this returns before the
        // profiles are stored.
        insertEntities(toSave);
    }

    @Override
    public LiveData<HearingStatusDTO> getHearingStatus() {
        return hearingStatusLiveData;
    }

    @Override
    public byte[] getCommandData(int type) {
        // Null until a command of that type has carried data; the caller gets the stored array
        // itself.
        return commandData.get(type);
    }

    /** The first saved profile of the address. */
    @Override
    public CompletableFuture<HearingEnhancementEntity> queryEntity(String address) {
        // Which profile is first depends on the order the load returns; an empty or null list
        // gives null.
        return loadEntities(address).thenApply(list -> list == null || list.isEmpty() ? null : list.get(0));
    }

    @Override
    public LiveData<HearingEnhancementEntity> getSelectedEntity() {
        return liveData;
    }

    /** The saved profile whose ear scan data is the one last sent as the enhancement (command 1), or the one the earphone took in use. */
    @Override
    public CompletableFuture<HearingEnhancementEntity> querySelectedEntity(String address) {
        // Selection uses a fresh load, not the cache, so only stored profiles can be selected.
        return loadEntities(address).thenApply(list -> {
            HearingEnhancementEntity selected = null;
            // Only command type 1's last data is compared against the profiles' ear scan data.
            byte[] sent = commandData.get(1);
            if (list != null) {
                for (HearingEnhancementEntity entity : list) {
                    HearingEnhanceDataDTO data = entity.getData();
                    // && binds tighter than ||, so a profile matches when its scan data equals the
                    // sent data, or when its uid equals the address's used uid. The loop keeps the
                    // last match: with A (scan X) and B (uid "7"), sent data X and used uid "7", B
                    // is selected.
                    if (sent != null && data != null && java.util.Arrays.equals(sent, data.getEarScanData())
                            || entity.getUid().equals(usedUids.get(address))) {
                        selected = entity;
                    }
                }
            }
            // A null selection is posted too, so observers drop a selection that no longer
            // matches.
            liveData.postValue(selected);
            return selected;
        });
    }

    @Override
    public boolean isHearingEnhancementSupported(String address) {
        // Support here only means that the earphone repository knows the address; no feature of
        // the earphone is checked.
        return EarphoneRepository2.getInstance().getEarphoneByAddress(address) != null;
    }

    @Override
    public CompletableFuture requestData(int type, String address) {
        // Value 0 is passed with the type.
        return requestHearingData(type, 0, address);
    }

    /** Renames every saved profile of the address whose name is still empty. */
    @Override
    public void updateName(String address, String name) {
        // Works on the cache, not the database, so profiles that are not cached yet keep their
        // empty names.
        for (HearingEnhancementEntity entity : getEntities(address)) {
            // Profiles that already have a name keep it; each renamed profile starts its own save.
            if (entity.getName() == null || entity.getName().isEmpty()) {
                entity.setName(name);
                saveEntity(entity);
            }
        }
    }

    @Override
    public boolean isHearingDetectionSupported(String address) {
        // Uses the same address lookup as enhancement support.
        return isHearingEnhancementSupported(address);
    }

    @Override
    public void startEarScan() {
        earScanning = true;
    }

    @Override
    public void stopEarScan() {
        earScanning = false;
        // The result is cleared when the scan stops, so the next scan does not start with the old
        // result.
        earScanResultLiveData.postValue(null);
    }

    @Override
    public void startListening() {
        listening = true;
    }

    @Override
    public void stopListening() {
        listening = false;
    }

    @Override
    public void updateEntity(HearingEnhancementEntity hearingEnhancementEntity) {
        saveEntity(hearingEnhancementEntity);
    }

    @Override
    public CompletableFuture sendHearingCommand(int type, int value, String address, byte[] data) {
        // Null data leaves the data stored earlier for this type in place.
        if (data != null) {
            // The data is recorded before the earphone answers, so querySelectedEntity matches
            // against it even if the command then fails.
            commandData.put(type, data);
        }
        return awaitAnswer(REQUEST_HEARING_ACTION, address, new HearingActionRequest(address, type, value, data).get());
    }

    @Override
    public CompletableFuture detectEarphone(String address, int mode, int type, String earType, ArrayList diagnosisIds) {
        LogUtil2.log(TAG, new DetectEarphoneSupplier(1, earType, diagnosisIds));
        // mode and type go to the detect-status request as given, and the earphone's answer
        // completes this future.
        CompletableFuture future = awaitAnswer(REQUEST_DETECT_STATUS, address, new DeviceParamSupplier(address, mode, type, 4).get());
        if (mode == 3) {
            // The earphone that takes status 3 puts the profile of the uid (type) in use.
            future.thenAccept(status -> {
                // Only a set-command status of 0 records the uid; any other status leaves the used
                // uid and the selection unchanged.
                if (((EarphoneAddressStatus) status).getSetCommandStatus() == 0) {
                    // With type 12, the address's used uid becomes "12" and the profile cached
                    // under "12" is posted; if it is not cached, null is posted.
                    usedUids.put(address, String.valueOf(type));
                    liveData.postValue(entities.get(String.valueOf(type)));
                }
            });
        }
        // The original future is returned, not the thenAccept stage, so callers can be completed
        // before the uid bookkeeping runs.
        return future;
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> restoreEarData(String address, ArrayList<EarRestoreDataDTO> list) {
        // The restore list goes to the restore-data request, and its answer completes the returned
        // future.
        return awaitAnswer(REQUEST_EAR_RESTORE_DATA, address, new DetectEarphoneSupplier(0, address, list).get());
    }

    /** The observers take null as "no status or result yet". */
    @Override
    public void resetDetectState() {
        // All six results are cleared; the flags, commandData and usedUids are left as they are.
        hearingStatusLiveData.postValue(null);
        freqDataLiveData.postValue(null);
        hearingEnhanceResult.postValue(null);
        detectResult.postValue(null);
        earScanStatusLiveData.postValue(null);
        earScanResultLiveData.postValue(null);
    }

    /**
     * The dB values go to the earphone of the product as three bytes each (device type, type, dB
     * value); the earphone answers with the filter data through the data listener.
     */
    @Override
    public void requestFilterData(int detectionId, String productId, List<HearingDetectInfoDTO> list) {
        // A null address (no connected earphone) or a null list only logs a warning, and no
        // command is sent.
        String address = findAddress(productId);
        if (address == null || list == null) {
            LogUtil2.warn(TAG, "requestFilterData: no connected earphone or no data, product " + productId);
            return;
        }
        // Two entries give six bytes: deviceType0, type0, dB0, deviceType1, type1, dB1. The casts
        // keep only the low 8 bits, so a dB value of 300 is sent as 44.
        byte[] data = new byte[list.size() * 3];
        for (int i = 0; i < list.size(); i++) {
            HearingDetectInfoDTO info = list.get(i);
            data[i * 3] = (byte) info.getDeviceType();
            data[i * 3 + 1] = (byte) info.getType();
            data[i * 3 + 2] = (byte) info.getDbValue();
        }
        // The detection id is sent as the command value, and the bytes are stored as this command
        // type's data.
        sendHearingCommand(HEARING_ACTION_FILTER_DATA, detectionId, address, data);
    }

    @Override
    public void requestEarScanFilterData(String productId, int detectionId, byte[] earScanData) {
        String address = findAddress(productId);
        if (address == null) {
            LogUtil2.warn(TAG, "requestEarScanFilterData: no connected earphone, product " + productId);
            return;
        }
        // A null earScanData is sent as is and leaves the stored data for this command type in
        // place.
        sendHearingCommand(HEARING_ACTION_EAR_SCAN_FILTER_DATA, detectionId, address, earScanData);
    }

    /** The address itself (the hearing pages pass the earphone's address), else that of the connected earphone of the product, or null. */
    private static String findAddress(String productId) {
        // A string that is a valid Bluetooth address is used directly; the platform check requires
        // uppercase hex, so a lowercase address falls through to the product lookup.
        if (android.bluetooth.BluetoothAdapter.checkBluetoothAddress(productId)) {
            return productId;
        }
        // This reads the current snapshot of the earphone list, which can be null before the first
        // value is set.
        List<EarphoneDTO> list = EarphoneRepository2.getInstance().getEarphoneList().getValue();
        if (list == null || productId == null) {
            return null;
        }
        for (EarphoneDTO earphone : list) {
            // Only an earphone in connection state 2 counts, and the first match in list order is
            // used.
            if (earphone != null && productId.equals(earphone.getProductId()) && earphone.getConnectionState() == 2) {
                return earphone.getMacAddress();
            }
        }
        return null;
    }

    /** No profile is in use until the next enhancement command (1) selects one. */
    @Override
    public void resetUsageEnhance() {
        // Without the type-1 data and the used uids, no profile can match in querySelectedEntity
        // until a new enhancement command or a detection in mode 3.
        commandData.remove(1);
        usedUids.clear();
        liveData.postValue(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Arguments are read from the Bundle by position; true tells the caller that the code was
        // handled here.
        Bundle data = msg.getData();
        switch (msg.what) {
            case MSG_SWITCH_HEARING_ENHANCEMENT:
                // The reply is left to handleFuture, so it depends on the earphone's answer to the
                // command.
                MessengerServerHelper.handleFuture(msg, switchHearingEnhancement(data.getString("arg1"), data.getBoolean("arg2")));
                return true;
            case MSG_SET_HEARING_DETECT_INFO:
                MessengerServerHelper.handleFuture(msg, setHearingDetectInfo(data.getString("arg1"),
                        JsonUtils.parseDataObject(HearingDetectInfoDTO.class, data.getString("arg2"))));
                return true;
            case MSG_INSERT_ENTITIES:
                MessengerServerHelper.handleFuture(msg, insertEntities(parseEntities(data.getString("arg1"))));
                return true;
            case MSG_REQUEST_HEARING_DATA:
                MessengerServerHelper.handleFuture(msg, requestHearingData(data.getInt("arg1"), data.getInt("arg2"), data.getString("arg3")));
                return true;
            case MSG_DELETE_ENTITIES:
                // The empty reply is sent at once while the delete is still running, so a client
                // that reloads right away can still see the old rows.
                deleteEntities(data.getString("arg1"));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_GET_HEARING_ENHANCE_DATA:
                // Clients of these get-codes receive the LiveData's values through handleLiveData
                // rather than a single reply.
                MessengerServerHelper.handleLiveData(msg, freqDataLiveData);
                return true;
            case MSG_SEND_HEARING_DATA:
                sendHearingData(data.getString("arg1"), data.getInt("arg2"), data.getByteArray("arg3"));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_GET_EAR_SCAN_RESULT:
                MessengerServerHelper.handleLiveData(msg, earScanResultLiveData);
                return true;
            case MSG_GET_EAR_SCAN_STATUS:
                MessengerServerHelper.handleLiveData(msg, earScanStatusLiveData);
                return true;
            case MSG_GET_HEARING_ENHANCE_RESULT:
                MessengerServerHelper.handleLiveData(msg, hearingEnhanceResult);
                return true;
            case MSG_OBSERVE_ENTITIES:
                // A null address shares the "null" LiveData, as in observeEntities.
                MessengerServerHelper.handleLiveData(msg, observeEntities(data.getString("arg1")));
                return true;
            case MSG_REFRESH_ENTITIES:
                refreshEntities(data.getString("arg1"));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_LOAD_ENTITIES:
                // The list goes back as a JSON blob, which the client parses with ByteArrayListParser.
                MessengerServerHelper.handleFuture(msg, loadEntities(data.getString("arg1")).thenApply(JsonUtils::toJsonBlob));
                return true;
            case MSG_SAVE_ENTITIES:
                // The reply goes out before the background insert finishes.
                saveEntities(data.getInt("arg1"), data.getString("arg2"), parseEntities(data.getString("arg3")));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_GET_HEARING_STATUS:
                MessengerServerHelper.handleLiveData(msg, hearingStatusLiveData);
                return true;
            case MSG_QUERY_ENTITY:
                MessengerServerHelper.handleFuture(msg, queryEntity(data.getString("arg1")));
                return true;
            case MSG_GET_SELECTED_ENTITY:
                MessengerServerHelper.handleLiveData(msg, liveData);
                return true;
            case MSG_QUERY_SELECTED_ENTITY:
                MessengerServerHelper.handleFuture(msg, querySelectedEntity(data.getString("arg1")));
                return true;
            case MSG_REQUEST_DATA:
                MessengerServerHelper.handleFuture(msg, requestData(data.getInt("arg1"), data.getString("arg2")));
                return true;
            case MSG_UPDATE_NAME:
                updateName(data.getString("arg1"), data.getString("arg2"));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_UPDATE_ENTITY:
                // If parsing yields null, saveEntity returns without any change.
                updateEntity(JsonUtils.parseDataObject(HearingEnhancementEntity.class, data.getString("arg1")));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_SEND_HEARING_COMMAND:
                MessengerServerHelper.handleFuture(msg, sendHearingCommand(data.getInt("arg1"), data.getInt("arg2"),
                        data.getString("arg3"), data.getByteArray("arg4")));
                return true;
            case MSG_DETECT_EARPHONE:
                MessengerServerHelper.handleFuture(msg, detectEarphone(data.getString("arg1"), data.getInt("arg2"), data.getInt("arg3"),
                        data.getString("arg4"), data.getStringArrayList("arg5")));
                return true;
            case MSG_RESTORE_EAR_DATA:
                // The restore list travels as parcelables, not as JSON like the other object
                // arguments.
                MessengerServerHelper.handleFuture(msg, restoreEarData(data.getString("arg1"), data.getParcelableArrayList("arg2")));
                return true;
            case MSG_UPDATE_ENTITIES:
                updateEntities(parseEntities(data.getString("arg1")));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_RESET_DETECT_STATE:
                resetDetectState();
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_RESET_USAGE_ENHANCE:
                resetUsageEnhance();
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_GET_DETECT_RESULT:
                MessengerServerHelper.handleLiveData(msg, detectResult);
                return true;
            case MSG_REQUEST_FILTER_DATA:
                // A list that does not parse reaches requestFilterData as null, which logs a
                // warning and sends nothing.
                requestFilterData(data.getInt("arg1"), data.getString("arg2"), JsonUtils.parseObject(data.getString("arg3"),
                        new TypeToken<ArrayList<HearingDetectInfoDTO>>() {
                        }.getType()));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            case MSG_REQUEST_EAR_SCAN_FILTER_DATA:
                requestEarScanFilterData(data.getString("arg1"), data.getInt("arg2"), data.getByteArray("arg3"));
                MessengerServerHelper.sendReply(msg, null);
                return true;
            default:
                // Codes not listed here are handed to the base repository's handler.
                return super.handleMessage(msg);
        }
    }

    /**
     * A null parse result becomes an empty list, so callers always get a list they can iterate.
     */
    private static ArrayList<HearingEnhancementEntity> parseEntities(String json) {
        ArrayList<HearingEnhancementEntity> list = JsonUtils.parseObject(json, new TypeToken<ArrayList<HearingEnhancementEntity>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
