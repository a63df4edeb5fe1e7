/*
 * Turns each hearing-enhancement call into a message whose code comes from the statically imported
 * HearingEnhancementRepository2 constants. Calls with no result go through send and give the
 * caller nothing back. Calls with a result go through request, which hands MessengerClientHelper
 * the Type used to read the answer and returns its future. Observable state lives in
 * MessengerLiveData objects built once per instance without arguments; observeEntities is the
 * exception and builds a new one per call. Methods that call TriangleCompatUtils.reportUnsupported
 * then return an empty list, null or false, or nothing.
 */
package com.oplus.melody.model.repository.hearingenhance;

import static com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2.*;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LiveData;

import app.async.MessengerClientHelper;
import app.async.MessengerLiveData;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import compat.TriangleCompatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The hearing enhancement repository of processes other than the main one: each call goes over the
 * messenger with the code that HearingEnhancementRepository2.handleMessage answers, arguments
 * under "arg1", "arg2", ... in order (objects as JSON). The synchronous reads that the main
 * process answers from its own state are reported as unsupported here.
 */
public class HearingEnhancementRepositoryClientImpl extends HearingEnhancementRepository {
    /**
     * A TypeToken subclass keeps the generic key and value types of the map at run time, which a
     * plain Map.class cannot; both map-valued LiveData fields share this one Type.
     */
    private static final Type DATA_MAP_TYPE = new TypeToken<Map<Integer, HearingEnhanceDataDTO>>() {
    }.getType();
    /**
     * Built once and reused by every observeEntities call, so each call does not need a new token.
     */
    private static final Type ENTITY_LIST_TYPE = new TypeToken<List<HearingEnhancementEntity>>() {
    }.getType();

    /**
     * Created with a null argument bundle, so getHearingEnhanceData returns this same object on
     * every call for every earphone.
     */
    private final MessengerLiveData<Map<Integer, HearingEnhanceDataDTO>> hearingEnhanceData =
            new MessengerLiveData<>(MSG_GET_HEARING_ENHANCE_DATA, null, DATA_MAP_TYPE);
    private final MessengerLiveData<Map<Integer, HearingEnhanceDataDTO>> hearingEnhanceResult =
            new MessengerLiveData<>(MSG_GET_HEARING_ENHANCE_RESULT, null, DATA_MAP_TYPE);
    /**
     * Typed as ArrayList, not List, so the parsed value matches the LiveData type that
     * getDetectResult declares.
     */
    private final MessengerLiveData<ArrayList<HearingDetectInfoDTO>> detectResult =
            new MessengerLiveData<>(MSG_GET_DETECT_RESULT, null, new TypeToken<ArrayList<HearingDetectInfoDTO>>() {
            }.getType());
    private final MessengerLiveData<EarScanResultDTO> earScanResult =
            new MessengerLiveData<>(MSG_GET_EAR_SCAN_RESULT, null, EarScanResultDTO.class);
    private final MessengerLiveData<EarScanStatusDTO> earScanStatus =
            new MessengerLiveData<>(MSG_GET_EAR_SCAN_STATUS, null, EarScanStatusDTO.class);
    private final MessengerLiveData<HearingStatusDTO> hearingStatus =
            new MessengerLiveData<>(MSG_GET_HEARING_STATUS, null, HearingStatusDTO.class);
    private final MessengerLiveData<HearingEnhancementEntity> selectedEntity =
            new MessengerLiveData<>(MSG_GET_SELECTED_ENTITY, null, HearingEnhancementEntity.class);

    /** The arguments under "arg1", "arg2", ... in order; values other than strings, numbers and bytes as JSON. */
    private static Bundle args(Object... values) {
        Bundle bundle = new Bundle();
        // Keys start at arg1, not arg0: args(address, enabled) fills arg1 with the address and
        // arg2 with the boolean.
        for (int i = 0; i < values.length; i++) {
            String key = "arg" + (i + 1);
            Object value = values[i];
            // A null of any type is stored as a null String under its key, so the key is still
            // present and later arguments keep their positions.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else {
                // Lists and DTOs travel as one JSON string, e.g. updateEntities puts its whole
                // list under arg1.
                bundle.putString(key, JsonUtils.toJsonString(value));
            }
        }
        return bundle;
    }

    private static void send(int code, Bundle bundle) {
        // The result sendRequest returns is dropped here, so a failure of one of these calls never
        // reaches the caller.
        MessengerClientHelper.sendRequest(code, bundle, (Handler.Callback) null);
    }

    private static <T> CompletableFuture<T> request(int code, Bundle bundle, Type type) {
        // The cast through the raw type lets one helper serve every result type; the Type
        // argument, not T, decides how the answer is read, so the two must agree at each call
        // site.
        return (CompletableFuture<T>) (CompletableFuture) MessengerClientHelper.sendRequest(code, bundle, type);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> switchHearingEnhancement(String address, boolean enabled) {
        return request(MSG_SWITCH_HEARING_ENHANCEMENT, args(address, enabled), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setHearingDetectInfo(String address, HearingDetectInfoDTO hearingDetectInfoDTO) {
        return request(MSG_SET_HEARING_DETECT_INFO, args(address, hearingDetectInfoDTO), EarphoneAddressStatus.class);
    }

    @Override
    public void updateEntities(List<HearingEnhancementEntity> list) {
        send(MSG_UPDATE_ENTITIES, args(list));
    }

    @Override
    public CompletableFuture<Integer> insertEntities(ArrayList<HearingEnhancementEntity> list) {
        return request(MSG_INSERT_ENTITIES, args(list), Integer.class);
    }

    /** The answer's "value" holds the data as a JSON list of numbers. */
    @Override
    public CompletableFuture requestHearingData(int type, int value, String address) {
        // Goes through sendRequest directly rather than request, so BundleListParser, given this
        // repository, receives the answer Bundle itself.
        return MessengerClientHelper.sendRequest(MSG_REQUEST_HEARING_DATA, args(type, value, address), (Handler.Callback) null)
                .thenApply(new BundleListParser(this));
    }

    @Override
    public void deleteEntities(String address) {
        send(MSG_DELETE_ENTITIES, args(address));
    }

    @Override
    public LiveData<Map<Integer, HearingEnhanceDataDTO>> getHearingEnhanceData() {
        return hearingEnhanceData;
    }

    @Override
    public void sendHearingData(String address, int type, byte[] data) {
        send(MSG_SEND_HEARING_DATA, args(address, type, data));
    }

    @Override
    public LiveData<EarScanResultDTO> getEarScanResult() {
        return earScanResult;
    }

    @Override
    public LiveData<EarScanStatusDTO> getEarScanStatus() {
        return earScanStatus;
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
        // Each call builds a new object whose request carries the address as arg1, so two calls
        // with the same address give two separate objects.
        return new MessengerLiveData<>(MSG_OBSERVE_ENTITIES, args(address), ENTITY_LIST_TYPE);
    }

    @Override
    public List<HearingEnhancementEntity> getEntities(String address) {
        // A synchronous read cannot wait on the messenger, so the caller gets an empty list after
        // the report; loadEntities returns the same kind of list through a future.
        TriangleCompatUtils.reportUnsupported();
        return new ArrayList<>();
    }

    @Override
    public void refreshEntities(String address) {
        send(MSG_REFRESH_ENTITIES, args(address));
    }

    /** The main process answers with the list as a JSON blob. */
    @Override
    public CompletableFuture<List<HearingEnhancementEntity>> loadEntities(String address) {
        // The byte array under "value" goes to ByteArrayListParser; the final step only casts the
        // parsed object to the declared list type.
        return MessengerClientHelper.sendRequest(MSG_LOAD_ENTITIES, args(address), (Handler.Callback) null)
                .thenApply(bundle -> bundle.getByteArray("value"))
                .thenApply(new ByteArrayListParser(this))
                .thenApply(list -> (List<HearingEnhancementEntity>) list);
    }

    @Override
    public void saveEntities(int type, String address, ArrayList list) {
        send(MSG_SAVE_ENTITIES, args(type, address, list));
    }

    @Override
    public LiveData<HearingStatusDTO> getHearingStatus() {
        return hearingStatus;
    }

    @Override
    public byte[] getCommandData(int type) {
        TriangleCompatUtils.reportUnsupported();
        // Callers get null here, not an empty array.
        return null;
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> queryEntity(String address) {
        return request(MSG_QUERY_ENTITY, args(address), HearingEnhancementEntity.class);
    }

    @Override
    public LiveData<HearingEnhancementEntity> getSelectedEntity() {
        return selectedEntity;
    }

    @Override
    public CompletableFuture<HearingEnhancementEntity> querySelectedEntity(String address) {
        return request(MSG_QUERY_SELECTED_ENTITY, args(address), HearingEnhancementEntity.class);
    }

    @Override
    public boolean isHearingEnhancementSupported(String address) {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }

    @Override
    public CompletableFuture requestData(int type, String address) {
        // The answer is read as an EarphoneAddressStatus although the declared future is raw.
        return request(MSG_REQUEST_DATA, args(type, address), EarphoneAddressStatus.class);
    }

    @Override
    public void updateName(String address, String name) {
        send(MSG_UPDATE_NAME, args(address, name));
    }

    @Override
    public boolean isHearingDetectionSupported(String address) {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }

    @Override
    public void startEarScan() {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void stopEarScan() {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void startListening() {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void stopListening() {
        TriangleCompatUtils.reportUnsupported();
    }

    @Override
    public void updateEntity(HearingEnhancementEntity hearingEnhancementEntity) {
        send(MSG_UPDATE_ENTITY, args(hearingEnhancementEntity));
    }

    @Override
    public CompletableFuture sendHearingCommand(int type, int value, String address, byte[] data) {
        return request(MSG_SEND_HEARING_COMMAND, args(type, value, address, data), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture detectEarphone(String address, int mode, int type, String earType, ArrayList diagnosisIds) {
        // diagnosisIds goes in directly as a string list under arg5, after the four keys args()
        // has filled, instead of as JSON.
        Bundle bundle = args(address, mode, type, earType);
        bundle.putStringArrayList("arg5", diagnosisIds);
        return request(MSG_DETECT_EARPHONE, bundle, EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> restoreEarData(String address, ArrayList<EarRestoreDataDTO> list) {
        Bundle bundle = args(address);
        // The list is stored as parcelables under arg2, next to the address in arg1, instead of as
        // a JSON string.
        bundle.putParcelableArrayList("arg2", list);
        return request(MSG_RESTORE_EAR_DATA, bundle, EarphoneAddressStatus.class);
    }

    @Override
    public void resetDetectState() {
        // No arguments, so a null bundle goes out with the code.
        send(MSG_RESET_DETECT_STATE, null);
    }

    @Override
    public void resetUsageEnhance() {
        send(MSG_RESET_USAGE_ENHANCE, null);
    }

    @Override
    public void requestFilterData(int detectionId, String productId, List<HearingDetectInfoDTO> list) {
        send(MSG_REQUEST_FILTER_DATA, args(detectionId, productId, list));
    }

    @Override
    public void requestEarScanFilterData(String productId, int detectionId, byte[] earScanData) {
        // The order differs from requestFilterData: productId is arg1 and detectionId arg2 here.
        send(MSG_REQUEST_EAR_SCAN_FILTER_DATA, args(productId, detectionId, earScanData));
    }
}
