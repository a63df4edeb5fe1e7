/*
 * Stands in for the earphone repository in a process that does not own it, turning each call into
 * a numbered request sent through MessengerClientHelper with its arguments packed by args. Calls
 * without a result pass a null callback, while calls with one pass the expected reply type and
 * hand back the future that sendRequest returns. Three LiveData instances (the earphone list, the
 * active earphone and the box cover) are shared and kept observed from the constructor, so the
 * synchronous getters can read their latest values at any time. Per-address LiveData is cached in
 * liveDataMap and marked in pendingAddresses, and getEarphoneByAddress checks these first before
 * falling back to the shared list.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import app.async.MelodyThreads;
import app.async.MessengerClientHelper;
import app.async.MessengerLiveData;
import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.repository.personaldress.ToneFileVerifyInformationDTO;
import compat.TriangleCompatUtils;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The earphone repository of processes other than the main one: each call goes over the messenger
 * with a code of the 3000 block, which EarphoneRepository.handleMessage answers by calling its own
 * method of that name with the same arguments ("arg1", "arg2", ... in order; objects as JSON).
 * The synchronous getters read the earphone list, the active earphone and the box cover that this
 * client keeps observed from the main process.
 */
public class EarphoneRepositoryClientImpl extends EarphoneRepository2 {
    /**
     * Gson type for a List of EarphoneDTO, captured through an anonymous TypeToken subclass so the
     * element type survives erasure.
     */
    public final Type listType = new TypeToken<List<EarphoneDTO>>() {}.getType();
    /** Addresses whose LiveData was asked for and has not gone inactive since. */
    public final Set<String> pendingAddresses = ConcurrentHashMap.newKeySet();
    /**
     * One LiveData per address, created by computeIfAbsent in getEarphoneLiveDataByAddress, so
     * repeated calls for one address share a single instance.
     */
    private final Map<String, LiveData<EarphoneDTO>> liveDataMap = new ConcurrentHashMap<>();
    /**
     * Shared list fed by request 3076; getEarphoneByAddress scans it when no per-address value can
     * be used.
     */
    private final MessengerLiveData<List<EarphoneDTO>> earphoneList =
            new MessengerLiveData<>(3076, null, new MacAddressRequestFunction(this, 1), null);
    /**
     * Shared by getCurrentDevice, getLastEarphone, getEarphone, isConnected and getActiveEarphone,
     * so all of them see the same latest value.
     */
    private final MessengerLiveData<EarphoneDTO> activeEarphone = new MessengerLiveData<>(3067, null, EarphoneDTO.class);
    /**
     * Shared box cover state fed by request 3068, read by getBoxCover and handed out by
     * getBoxCoverLiveData.
     */
    private final MessengerLiveData<BoxCoverActionDTO> boxCoverLiveData =
            new MessengerLiveData<>(3068, null, BoxCoverActionDTO.class);

    /**
     * Until the posted observers are attached and the first replies arrive, the shared values are
     * null, so the synchronous getters return null or false during that time.
     */
    public EarphoneRepositoryClientImpl() {
        // LiveData.observeForever must run on the main thread, so the registration is posted there
        // instead of running on whichever thread builds this client.
        MelodyThreads.runOnMain(() -> {
            earphoneList.observeForever(new KeepObserved<>());
            activeEarphone.observeForever(new KeepObserved<>());
            boxCoverLiveData.observeForever(new KeepObserved<>());
        });
    }

    /** Keeps a messenger LiveData active so its latest value can be read at any time. */
    private static final class KeepObserved<T> implements Observer<T> {
        /**
         * Does nothing on purpose: the observer exists only to keep the LiveData active, and
         * readers call getValue themselves.
         */
        @Override
        public void onChanged(T value) {
        }
    }

    /** Sends a request whose answer no one waits for. */
    public static void sendBundle(int code, Bundle bundle) {
        // The null callback means no reply is handled, so the caller learns nothing of success or
        // failure.
        MessengerClientHelper.INSTANCE.sendRequest(code, bundle, (Handler.Callback) null);
    }

    /** The arguments under "arg1", "arg2", ... in order; values other than strings and numbers as JSON. */
    private static Bundle args(Object... values) {
        // Keys start at 1: for args(5, "AA:BB", true), arg1 holds int 5, arg2 the string and arg3
        // boolean true.
        Bundle bundle = new Bundle();
        for (int i = 0; i < values.length; i++) {
            String key = "arg" + (i + 1);
            Object value = values[i];
            // A null value goes through putString, so its key is still present, holding null, and
            // later arguments keep their positions.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Byte) {
                bundle.putByte(key, (Byte) value);
            } else {
                // DTOs and lists such as the ArrayList of sendDressCommand travel as a JSON string
                // under their key.
                bundle.putString(key, JsonUtils.toJsonString(value));
            }
        }
        return bundle;
    }

    @Override
    public EarphoneDTO getEarphoneByAddress(String address) {
        // Returning early also keeps the null out of liveDataMap.get, since ConcurrentHashMap
        // rejects null keys with an exception.
        if (address == null) {
            return null;
        }
        LiveData<EarphoneDTO> liveData = liveDataMap.get(address);
        // The cached per-address value is used only while the address is still in pendingAddresses
        // and has a value; otherwise the list is searched.
        if (liveData != null && pendingAddresses.contains(address) && liveData.getValue() != null) {
            return liveData.getValue();
        }
        // Linear scan for the first entry whose MAC address equals the argument; null entries are
        // skipped, and a null or empty list gives null.
        List<EarphoneDTO> list = earphoneList.getValue();
        if (list != null) {
            for (EarphoneDTO earphoneDTO : list) {
                if (earphoneDTO != null && address.equals(earphoneDTO.getMacAddress())) {
                    return earphoneDTO;
                }
            }
        }
        return null;
    }

    @Override
    public EarphoneDTO getCurrentDevice() {
        return activeEarphone.getValue();
    }

    @Override
    public EarphoneDTO getLastEarphone() {
        return activeEarphone.getValue();
    }

    @Override
    public EarphoneDTO getEarphone() {
        return activeEarphone.getValue();
    }

    @Override
    public BoxCoverActionDTO getBoxCover() {
        return boxCoverLiveData.getValue();
    }

    /**
     * Reports the call as unsupported and always answers null, without sending any request.
     */
    @Override
    public HeadsetRssiDetectionDTO getRssiDetection(String str) {
        // The main process has no RSSI detection either (see EarphoneRepository).
        TriangleCompatUtils.reportUnsupported();
        return null;
    }

    @Override
    public boolean isConnected() {
        // Only the active earphone's address is taken from this value; the connection state itself
        // comes from getEarphoneByAddress, so the per-address or list entry decides.
        EarphoneDTO earphoneDTO = activeEarphone.getValue();
        return earphoneDTO != null && isEarphoneConnected(earphoneDTO.getMacAddress());
    }

    @Override
    public boolean isEarphoneConnected(String address) {
        // A null or unknown address gives a null DTO and therefore false.
        EarphoneDTO earphoneDTO = getEarphoneByAddress(address);
        // 2 is BluetoothProfile.STATE_CONNECTED
        return earphoneDTO != null && earphoneDTO.getConnectionState() == 2;
    }

    @Override
    public void bindDevice(Context context, String address) {
        // The Context is not sent; only the address crosses to the other process as arg1.
        MessengerClientHelper.INSTANCE.sendRequest(3001, args(address), (Handler.Callback) null);
    }

    @Override
    public void clearCache(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3002, args(address), (Handler.Callback) null);
    }

    @Override
    public void clearDevice(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3003, args(address), (Handler.Callback) null);
    }

    @Override
    public void connect(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3004, args(address), (Handler.Callback) null);
    }

    @Override
    public void deleteDevice(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3005, args(address), (Handler.Callback) null);
    }

    @Override
    public void disconnect(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3006, args(address), (Handler.Callback) null);
    }

    @Override
    public LiveData<List<CompactnessDetectionInfoDTO>> getFitDetectionLiveData() {
        // Builds a new LiveData on every call, so two callers never share an instance; the list
        // type is passed as a Type because a Class cannot carry the element type.
        return new MessengerLiveData<>(3007, null, new TypeToken<List<CompactnessDetectionInfoDTO>>() {}.getType());
    }

    @Override
    public LiveData<HeadMotionTryResultDTO> getMotionTryResultLiveData() {
        return new MessengerLiveData<>(3008, null, HeadMotionTryResultDTO.class);
    }

    @Override
    public void markDeviceSeen(String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3009, args(str), (Handler.Callback) null);
    }

    @Override
    public CompletableFuture<List<EarToneDTO>> getEarToneList(String address) {
        // The raw cast adapts whatever sendRequest returns to the declared future type; the
        // TypeToken type describes the reply as a list of EarToneDTO.
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3010, args(address), new TypeToken<List<EarToneDTO>>() {}.getType());
    }

    @Override
    public LiveData<EarphoneButtonConfig> getCommandResultLiveData() {
        return new MessengerLiveData<>(3011, null, EarphoneButtonConfig.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> verifyToneFile(String address, ToneFileVerifyInformationDTO toneFileVerifyInformationDTO) {
        // The verify information DTO goes as arg2 in JSON form, after the address in arg1.
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3012, args(address, toneFileVerifyInformationDTO), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendCommandWithResult(int i, String str) {
        // The int travels natively as arg1 and the string as arg2; the reply is read as an
        // EarphoneAddressStatus.
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3013, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public void releaseDevice(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3014, args(address), (Handler.Callback) null);
    }

    @Override
    public void requestPairing(Context context, String str, String str2) {
        // The Context is dropped; the two strings go in order as arg1 and arg2.
        MessengerClientHelper.INSTANCE.sendRequest(3015, args(str, str2), (Handler.Callback) null);
    }

    @Override
    public void sendCommandParams(int i, String str, String str2, String str3) {
        // Same argument shape as sendCommandWithTwoParams but a different code, so the main
        // process routes it to a different method.
        MessengerClientHelper.INSTANCE.sendRequest(3016, args(i, str, str2, str3), (Handler.Callback) null);
    }

    @Override
    public void sendCommandWithTwoParams(int i, String str, String str2, String str3) {
        MessengerClientHelper.INSTANCE.sendRequest(3017, args(i, str, str2, str3), (Handler.Callback) null);
    }

    @Override
    public void sendPairRequest(Context context, String str, String str2) {
        MessengerClientHelper.INSTANCE.sendRequest(3018, args(str, str2), (Handler.Callback) null);
    }

    @Override
    public void setupDevice(Context context, String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3019, args(address), (Handler.Callback) null);
    }

    @Override
    public void dispatchCommand(String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3020, args(str), (Handler.Callback) null);
    }

    @Override
    public void notifyCommand(int i, String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3021, args(i, str), (Handler.Callback) null);
    }

    @Override
    public void requestAddress(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3022, args(address), (Handler.Callback) null);
    }

    @Override
    public void setAddress(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3023, args(address), (Handler.Callback) null);
    }

    @Override
    public CompletableFuture setBinaryQuery(int command, int value, String address) {
        // Three arguments in order: command and value as native ints, then the address string.
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3024, args(command, value, address), EarphoneAddressStatus.class);
    }

    @Override
    public void setCommandState(int i, String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3025, args(i, str), (Handler.Callback) null);
    }

    @Override
    public void setSwitch(String str, boolean z) {
        MessengerClientHelper.INSTANCE.sendRequest(3026, args(str, z), (Handler.Callback) null);
    }

    @Override
    public void stop(String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3027, args(str), (Handler.Callback) null);
    }

    @Override
    public void unsetAddress(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3028, args(address), (Handler.Callback) null);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setConfigAsync(String address, boolean enabled) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3029, args(address, enabled), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setBooleanConfigAsync(String str, boolean z) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3030, args(str, z), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setBoxConfig(String str, boolean z) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3031, args(str, z), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setByteConfig(String str, byte b) {
        // The byte is stored with putByte, so it arrives as a byte and not as JSON.
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3032, args(str, b), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> setFunction(String address, boolean enabled) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3033, args(address, enabled), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> getCapabilityStatus(String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3034, args(str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendBoolCommand(int i, boolean z, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3035, args(i, z, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendDressCommand(int i, Context context, String str, ArrayList arrayList) {
        // The Context is not sent, so the list moves up to arg3 behind the int and the string.
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3036, args(i, str, arrayList), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendSetCommand(int i, int i2, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3038, args(i, i2, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneAddressStatus> sendSetup(int mode, String address) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3039, args(mode, address), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture setBooleanCommandAsync(int featureId, boolean enabled, String address) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3040, args(featureId, enabled, address), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture setBooleanCommand(int featureId, boolean enabled, String address) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3041, args(featureId, enabled, address), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture setCommandAsync(int codecType, int hiResSwitch, int capability, String address) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3042, args(codecType, hiResSwitch, capability, address), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture<EarphoneNoiseEvent> requestDeviceInfo(String address) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3043, args(address), EarphoneNoiseEvent.class);
    }

    @Override
    public void reset() {
        // A null bundle means the request carries no arguments at all.
        MessengerClientHelper.INSTANCE.sendRequest(3044, null, (Handler.Callback) null);
    }

    @Override
    public void start() {
        MessengerClientHelper.INSTANCE.sendRequest(3045, null, (Handler.Callback) null);
    }

    @Override
    public void init() {
        MessengerClientHelper.INSTANCE.sendRequest(3046, null, (Handler.Callback) null);
    }

    @Override
    public void startService(String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3047, args(str), (Handler.Callback) null);
    }

    @Override
    public CompletableFuture sendBoxCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3048, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3049, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendCommandWithFlags(int rangeStart, int rangeEnd, int level, String address) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3050, args(rangeStart, rangeEnd, level, address), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendIntCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3051, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendStringCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3052, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendQueryCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3053, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendModeCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3054, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendValueCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3055, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendStatusCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3056, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendActionCommand(int i, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3057, args(i, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendTwoValueCommand(int i, int i2, String str) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3058, args(i, i2, str), EarphoneAddressStatus.class);
    }

    @Override
    public CompletableFuture sendStringParamCommand(int i, String str, String str2) {
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3059, args(i, str, str2), EarphoneAddressStatus.class);
    }

    @Override
    public void sync() {
        MessengerClientHelper.INSTANCE.sendRequest(3060, null, (Handler.Callback) null);
    }

    @Override
    public void refreshAll() {
        MessengerClientHelper.INSTANCE.sendRequest(3061, null, (Handler.Callback) null);
    }

    @Override
    public LiveData<EarphoneDTO> getCurrentEarphoneLiveData() {
        // Unlike getActiveEarphone, each call returns a new LiveData that this class does not keep
        // observed.
        return new MessengerLiveData<>(3062, null, EarphoneDTO.class);
    }

    @Override
    public LiveData<EarphoneDTO> getActiveEarphone() {
        // Returns the shared instance the constructor keeps observed, so its value is usually
        // already present.
        return activeEarphone;
    }

    @Override
    public LiveData<BoxCoverActionDTO> getBoxCoverLiveData() {
        return boxCoverLiveData;
    }

    @Override
    public LiveData<EarphoneDTO> getConnectedEarphone() {
        return new MessengerLiveData<>(3069, null, EarphoneDTO.class);
    }

    @Override
    public LiveData<EarphoneDTO> getCurrentEarphone() {
        return new MessengerLiveData<>(3070, null, EarphoneDTO.class);
    }

    @Override
    public LiveData<EarphoneDTO> getEarphoneLiveDataAll() {
        return new MessengerLiveData<>(3071, null, EarphoneDTO.class);
    }

    @Override
    public LiveData<EarphoneDTO> getTalbeRix() {
        return new MessengerLiveData<>(3072, null, EarphoneDTO.class);
    }

    @Override
    public LiveData<Integer> getIntLiveData() {
        return new MessengerLiveData<>(3074, null, Integer.class);
    }

    @Override
    public LiveData<List<EarphoneDTO>> getEarphoneList() {
        // Same shared list that getEarphoneByAddress searches as its fallback.
        return earphoneList;
    }

    @Override
    public LiveData<EarphoneNoiseEvent> getStateLiveData(String address) {
        // The address is bundled into the LiveData's own request, so each instance tracks only the
        // address it was built for.
        return new MessengerLiveData<>(3077, args(address), EarphoneNoiseEvent.class);
    }

    @Override
    public LiveData<EarphoneDTO> getEarphoneLiveDataByAddress(String address) {
        // Marking the address pending before the lookup lets getEarphoneByAddress trust the cached
        // LiveData for it from now on.
        pendingAddresses.add(address);
        // computeIfAbsent builds the LiveData only on the first request for an address and returns
        // the cached one afterwards.
        return liveDataMap.computeIfAbsent(address, new MacAddressRequestFunction(this, 0));
    }

    @Override
    public void deleteDatabaseRecord(String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3078, args(str), (Handler.Callback) null);
    }

    @Override
    public void notifyStatus(int i, String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3079, args(i, str), (Handler.Callback) null);
    }

    @Override
    public void refreshDevice(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3080, args(address), (Handler.Callback) null);
    }

    @Override
    public void release() {
        MessengerClientHelper.INSTANCE.sendRequest(3081, null, (Handler.Callback) null);
    }

    @Override
    public void removeCache(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3082, args(address), (Handler.Callback) null);
    }

    @Override
    public void removeDevice(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3083, args(address), (Handler.Callback) null);
    }

    @Override
    public void renameDevice(String str, String str2) {
        MessengerClientHelper.INSTANCE.sendRequest(3084, args(str, str2), (Handler.Callback) null);
    }

    @Override
    public void setActiveAddress(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3085, args(address), (Handler.Callback) null);
    }

    @Override
    public void setNoiseReductionInfo(Context context, String str, NoiseReductionInfoDTO noiseReductionInfoDTO) {
        // The Context is dropped; the noise reduction DTO travels as JSON in arg2.
        MessengerClientHelper.INSTANCE.sendRequest(3086, args(str, noiseReductionInfoDTO), (Handler.Callback) null);
    }

    @Override
    public void stopTracking(String str) {
        MessengerClientHelper.INSTANCE.sendRequest(3087, args(str), (Handler.Callback) null);
    }

    @Override
    public void unbindDevice(String address) {
        MessengerClientHelper.INSTANCE.sendRequest(3088, args(address), (Handler.Callback) null);
    }

    @Override
    public void updateNameAndAddress(String str, String str2) {
        MessengerClientHelper.INSTANCE.sendRequest(3089, args(str, str2), (Handler.Callback) null);
    }

    @Override
    public void updateSpeechSwitch(String str, boolean z, int i, boolean z2) {
        // Carries the same four arguments as updateSpeechSwitchAsync but uses code 3090 with no
        // callback, so no result comes back.
        MessengerClientHelper.INSTANCE.sendRequest(3090, args(str, z, i, z2), (Handler.Callback) null);
    }

    @Override
    public CompletableFuture updateSpeechSwitchAsync(String str, boolean z, int i, boolean z2) {
        // Same arguments as updateSpeechSwitch under code 3091, with a future that completes with
        // an EarphoneAddressStatus.
        return (CompletableFuture) MessengerClientHelper.INSTANCE.sendRequest(3091, args(str, z, i, z2), EarphoneAddressStatus.class);
    }

    @Override
    public void setEarphoneConnected(String str, boolean z) {
        // The boolean is stored natively as arg2 after the address in arg1.
        MessengerClientHelper.INSTANCE.sendRequest(3094, args(str, z), (Handler.Callback) null);
    }
}
