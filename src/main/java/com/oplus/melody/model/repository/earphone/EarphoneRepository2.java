/*
 * Declares the shared API of the earphone repository, which callers reach through the
 * getInstance() singleton, and picks the concrete implementation once per process. Address lookups
 * funnel into getEarphoneByAddress or getEarphoneLiveDataByAddress, so aliases such as
 * getEarphone, findEarphone and queryByAddressSync differ only in name. The refresh aliases
 * likewise all call refreshDevice. Command setters return CompletableFutures that fail through
 * unsupportedFuture unless a subclass overrides them, and every concrete subclass must supply the
 * abstract members.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import app.async.ErrorFactory;
import app.async.LiveDataHelper;
import app.feature.BaseRepository;
import android.app.Application;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.db.MelodyEquipmentEntity;
import com.oplus.melody.model.repository.personaldress.ToneFileVerifyInformationDTO;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import compat.TriangleCompatUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Base for the earphone repository. getInstance() picks the concrete subclass. The non-abstract
 * methods below are defaults that log via TriangleCompatUtils.reportUnsupported() and return false or an empty
 * list, so a subclass that doesn't override them reports "not supported" rather than failing.
 */
public abstract class EarphoneRepository2 extends BaseRepository {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check of getInstance. Without it, a thread could see a reference to an object
     * that is not fully constructed.
     */
    public static volatile EarphoneRepository2 sInstance;

    /** The earphone the user works with now; null while none is chosen. */
    public final androidx.lifecycle.MediatorLiveData<EarphoneDTO> activeEarphoneLiveData = new androidx.lifecycle.MediatorLiveData<>();

    public EarphoneRepository2() {
        super(3000);
    }

    public final MediatorLiveData<EarphoneDTO> getEarphoneLiveData(String address) {
        // Wraps the abstract per-address source, so what it emits depends on the subclass.
        // getEarphoneWithoutDistinct hands out the same source without the wrapper.
        return LiveDataHelper.distinctUntilChanged(getEarphoneLiveDataByAddress(address));
    }

    public static EarphoneRepository2 getInstance() {
        // The unlocked first check lets every call after creation return without taking the lock.
        if (sInstance == null) {
            synchronized (EarphoneRepository2.class) {
                // The second check, made under the lock, stops two threads that both saw null from
                // each creating an instance.
                if (sInstance == null) {
                    Application application = AppContext.application;
                    // TriangleCompatUtils.isMainProcess is consulted only on the first successful creation. Its
                    // result fixes which implementation is used for the rest of the process, even
                    // if the answer changes later.
                    if (TriangleCompatUtils.isMainProcess(application)) {
                        // The main process gets EarphoneRepository, built on the application.
                        // Every other process gets EarphoneRepositoryClientImpl, constructed with
                        // no arguments.
                        sInstance = new EarphoneRepository(application);
                    } else {
                        sInstance = new EarphoneRepositoryClientImpl();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * The default answers false for every address, so callers treat each device as unsupported
     * until a subclass overrides this.
     */
    public boolean isDeviceSupported(String str) {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }

    /**
     * supportsFunction forwards here, so overriding this one method answers both.
     */
    public boolean isFeatureSupported(int i, String str) {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }

    /**
     * The default ignores the scan result and reports it as not applied.
     */
    public boolean updateScanResult(ScanDeviceInfo scanDeviceInfo, float f, boolean z) {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }

    public void updateDatabaseEntity(MelodyEquipmentEntity melodyEquipmentEntity) {
        TriangleCompatUtils.reportUnsupported();
    }

    /**
     * Collections.emptyList() is immutable, so callers must copy the result before adding to it.
     * The same holds for getConnectedAddresses and getBondedDeviceIds.
     */
    public List<String> getPairedAddresses() {
        TriangleCompatUtils.reportUnsupported();
        return Collections.emptyList();
    }

    public List<String> getConnectedAddresses() {
        TriangleCompatUtils.reportUnsupported();
        return Collections.emptyList();
    }

    /**
     * Default for the command setters below: a future failed with code 501, after logging.
     */
    protected static <T> CompletableFuture<T> unsupportedFuture() {
        // Logs first, then returns a future that has already failed. join() or get() on it throws
        // at once, and callbacks attached to it run immediately on the attaching thread.
        TriangleCompatUtils.reportUnsupported();
        CompletableFuture<T> future = new CompletableFuture<>();
        // Code 501 with this message. Each call builds a new future, so no two setters share one
        // failed instance.
        future.completeExceptionally(ErrorFactory.create(501, "Not yet implemented"));
        return future;
    }

    /**
     * getEarphone, getEarphoneDTO, findEarphone, queryByAddressSync and getEarphoneDto all return
     * getEarphoneByAddress directly. Overriding that abstract method therefore changes every one
     * of them, and a null result passes straight through.
     */
    public EarphoneDTO getEarphone(String address) {
        return getEarphoneByAddress(address);
    }

    public EarphoneDTO getEarphoneDTO(String address) {
        return getEarphoneByAddress(address);
    }

    public EarphoneDTO findEarphone(String address) {
        return getEarphoneByAddress(address);
    }

    /** The raw per-address source, without the distinct filter of getEarphoneLiveData. */
    public LiveData<EarphoneDTO> getEarphoneWithoutDistinct(String address) {
        return getEarphoneLiveDataByAddress(address);
    }

    /** The earphone with this address as the repository holds it now, read on the calling thread. */
    public EarphoneDTO queryByAddressSync(String address) {
        return getEarphoneByAddress(address);
    }

    public EarphoneDTO getEarphoneDto(String address) {
        return getEarphoneByAddress(address);
    }

    public LiveData<EarphoneDTO> getAnyEarphoneLiveData() {
        // Returns the field typed as LiveData, so callers can observe it but cannot set it without
        // a cast.
        return activeEarphoneLiveData;
    }

    /** The Bluetooth adapter's state (the zen mode page closes on 10, off, and 13, turning off): the same live data as getIntLiveData. */
    public LiveData<Integer> getDeviceList() {
        return getIntLiveData();
    }

    /**
     * refreshDeviceInfo, updateEarphone and refreshTalbeRix all forward to the abstract
     * refreshDevice and add nothing of their own.
     */
    public void refreshDeviceInfo(String address) {
        refreshDevice(address);
    }

    /**
     * The default always answers false, so a caller waiting for true never gets it from a subclass
     * that keeps this version.
     */
    public boolean isDatabaseInitialized() {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }

    /**
     * Like the other void defaults, this one only logs and changes no state.
     */
    public void updateDevice(int i, String str, String str2, String str3) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void selectDevice(Context context, String str, String str2) {
        TriangleCompatUtils.reportUnsupported();
    }

    /**
     * The type parameter lets callers receive the failed future typed to whatever result they
     * expect.
     */
    public <T> CompletableFuture<T> sendOther(int i, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setFeatureSwitch(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> switchNoiseReductionMode(int i, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> sendIntPairCommand(int i, int i2, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setSleepDetectionStatus(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setVoiceAssistStatus(String str, boolean z, int i, boolean z2) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setSafeRemindEnable(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setUpgradeSwitchState(int i, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setChannelSwitch(int i, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setReconnectPopupSwitch(int i, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setAlveRixStatus(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setKeyFunctions(int i, Context context, String str, List list) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setCurrentNoiseReduction(int i, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setHeadMotionEnable(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    /**
     * Has no default of its own: its answer is whatever isFeatureSupported returns.
     */
    public boolean supportsFunction(int i, String str) {
        return isFeatureSupported(i, str);
    }

    public void refreshDeviceName(int i, String str, String str2, String str3) {
        TriangleCompatUtils.reportUnsupported();
    }

    /** Starts the ear tip fit test on the earphone at the address; results arrive through getFitDetectionLiveData. */
    public void startFitDetection(String address) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void stopFitDetection() {
        TriangleCompatUtils.reportUnsupported();
    }

    /**
     * The CommandResult-typed variants fail the same way as the EarphoneAddressStatus ones,
     * through unsupportedFuture.
     */
    public CompletableFuture<CommandResult> sendTripleCommand(int i, String str, String str2) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> sendPairCommand(int i, int i2, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setFindMode(String address, boolean enter) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setFunctionSwitch(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setVoiceCommandEnable(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> switchLeAudio(int i, int i2, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> syncVoiceWakeState(String str, boolean z, int i, boolean z2) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> queryStatusAsync(int i, String str) {
        return unsupportedFuture();
    }

    public void updateEarphone(String address) {
        refreshDevice(address);
    }

    public void refreshTalbeRix(String address) {
        refreshDevice(address);
    }

    /** The button commands the earphone reports, as observed by the guide pages. */
    public LiveData<EarphoneButtonConfig> getUserInteractionEvent() {
        // Returns the abstract getCommandResultLiveData, so both names observe the same source.
        return getCommandResultLiveData();
    }

    public List<String> getBondedDeviceIds() {
        TriangleCompatUtils.reportUnsupported();
        return Collections.emptyList();
    }

    public void onDiscoverPolicyUnregistered() {
        TriangleCompatUtils.reportUnsupported();
    }

    public CompletableFuture<EarphoneAddressStatus> setSwitchStatus(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setSwitchState(int i, boolean z, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setControlGuideMode(String str, boolean z) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setGameModeMainEnable(String str, boolean z, int i, boolean z2) {
        return unsupportedFuture();
    }

    public CompletableFuture<EarphoneAddressStatus> setGameStatus(int i, int i2, String str) {
        return unsupportedFuture();
    }

    public CompletableFuture<CommandResult> setAccountKey(int i, String str, String str2) {
        return unsupportedFuture();
    }

    /**
     * From here to the end, every member is abstract. Both EarphoneRepository and
     * EarphoneRepositoryClientImpl are instantiated in getInstance, so each must implement all of
     * them.
     */
    public abstract void bindDevice(Context context, String str);

    public abstract void clearCache(String str);

    public abstract void clearDevice(String str);

    public abstract void connect(String str);

    public abstract void deleteDevice(String str);

    public abstract void disconnect(String str);

    public abstract LiveData<List<CompactnessDetectionInfoDTO>> getFitDetectionLiveData();

    public abstract LiveData<HeadMotionTryResultDTO> getMotionTryResultLiveData();

    public abstract void markDeviceSeen(String str);

    public abstract CompletableFuture<List<EarToneDTO>> getEarToneList(String str);

    /**
     * Also reached through getUserInteractionEvent.
     */
    public abstract LiveData<EarphoneButtonConfig> getCommandResultLiveData();

    public abstract CompletableFuture<EarphoneAddressStatus> verifyToneFile(String str, ToneFileVerifyInformationDTO toneFileVerifyInformationDTO);

    public abstract CompletableFuture sendCommandWithResult(int i, String str);

    public abstract void releaseDevice(String str);

    public abstract void requestPairing(Context context, String str, String str2);

    public abstract void sendCommandParams(int i, String str, String str2, String str3);

    public abstract void sendCommandWithTwoParams(int i, String str, String str2, String str3);

    public abstract void sendPairRequest(Context context, String str, String str2);

    public abstract void setupDevice(Context context, String str);

    public abstract void dispatchCommand(String str);

    public abstract void notifyCommand(int i, String str);

    public abstract void requestAddress(String str);

    public abstract void setAddress(String str);

    public abstract CompletableFuture setBinaryQuery(int i, int i2, String str);

    public abstract void setCommandState(int i, String str);

    public abstract void setSwitch(String str, boolean z);

    public abstract void stop(String str);

    public abstract void unsetAddress(String str);

    public abstract CompletableFuture<EarphoneAddressStatus> setConfigAsync(String str, boolean z);

    public abstract CompletableFuture<EarphoneAddressStatus> setBooleanConfigAsync(String str, boolean z);

    public abstract CompletableFuture<EarphoneAddressStatus> setBoxConfig(String str, boolean z);

    public abstract CompletableFuture<EarphoneAddressStatus> setByteConfig(String str, byte b);

    public abstract CompletableFuture<EarphoneAddressStatus> setFunction(String str, boolean z);

    public abstract CompletableFuture<EarphoneAddressStatus> getCapabilityStatus(String str);

    public abstract CompletableFuture sendBoolCommand(int i, boolean z, String str);

    public abstract CompletableFuture sendDressCommand(int i, Context context, String str, ArrayList arrayList);

    public abstract CompletableFuture sendSetCommand(int i, int i2, String str);

    public abstract CompletableFuture<EarphoneAddressStatus> sendSetup(int i, String str);

    public abstract CompletableFuture setBooleanCommandAsync(int i, boolean z, String str);

    public abstract CompletableFuture setBooleanCommand(int i, boolean z, String str);

    public abstract CompletableFuture setCommandAsync(int i, int i2, int i3, String str);

    public abstract CompletableFuture<EarphoneNoiseEvent> requestDeviceInfo(String str);

    public abstract void reset();

    public abstract void start();

    public abstract void init();

    public abstract void startService(String str);

    public abstract CompletableFuture sendBoxCommand(int i, String str);

    public abstract CompletableFuture sendCommand(int i, String str);

    public abstract CompletableFuture sendCommandWithFlags(int i, int i2, int i3, String str);

    public abstract CompletableFuture sendIntCommand(int i, String str);

    public abstract CompletableFuture sendStringCommand(int i, String str);

    public abstract CompletableFuture sendQueryCommand(int i, String str);

    public abstract CompletableFuture sendModeCommand(int i, String str);

    public abstract CompletableFuture sendValueCommand(int i, String str);

    public abstract CompletableFuture sendStatusCommand(int i, String str);

    public abstract CompletableFuture sendActionCommand(int i, String str);

    public abstract CompletableFuture sendTwoValueCommand(int i, int i2, String str);

    public abstract CompletableFuture sendStringParamCommand(int i, String str, String str2);

    public abstract void sync();

    public abstract void refreshAll();

    public abstract LiveData<EarphoneDTO> getCurrentEarphoneLiveData();

    public abstract BoxCoverActionDTO getBoxCover();

    public abstract EarphoneDTO getCurrentDevice();

    /**
     * Every synchronous address lookup above forwards here.
     */
    public abstract EarphoneDTO getEarphoneByAddress(String address);

    public abstract HeadsetRssiDetectionDTO getRssiDetection(String str);

    public abstract LiveData<EarphoneDTO> getActiveEarphone();

    public abstract LiveData<BoxCoverActionDTO> getBoxCoverLiveData();

    public abstract LiveData<EarphoneDTO> getConnectedEarphone();

    public abstract LiveData<EarphoneDTO> getCurrentEarphone();

    public abstract LiveData<EarphoneDTO> getEarphoneLiveDataAll();

    public abstract LiveData<EarphoneDTO> getTalbeRix();

    public abstract EarphoneDTO getLastEarphone();

    /**
     * Also reached through getDeviceList.
     */
    public abstract LiveData<Integer> getIntLiveData();

    public abstract EarphoneDTO getEarphone();

    public abstract LiveData<List<EarphoneDTO>> getEarphoneList();

    public abstract LiveData<EarphoneNoiseEvent> getStateLiveData(String str);

    /**
     * Source for getEarphoneLiveData, which wraps it, and for getEarphoneWithoutDistinct, which
     * returns it unwrapped.
     */
    public abstract LiveData<EarphoneDTO> getEarphoneLiveDataByAddress(String address);

    public abstract void deleteDatabaseRecord(String str);

    public abstract void notifyStatus(int i, String str);

    /**
     * Target of refreshDeviceInfo, updateEarphone and refreshTalbeRix.
     */
    public abstract void refreshDevice(String address);

    public abstract void release();

    public abstract void removeCache(String str);

    public abstract void removeDevice(String str);

    public abstract void renameDevice(String str, String str2);

    public abstract void setActiveAddress(String str);

    public abstract void setNoiseReductionInfo(Context context, String str, NoiseReductionInfoDTO noiseReductionInfoDTO);

    public abstract void stopTracking(String str);

    public abstract void unbindDevice(String str);

    public abstract void updateNameAndAddress(String str, String str2);

    public abstract void updateSpeechSwitch(String str, boolean z, int i, boolean z2);

    public abstract CompletableFuture updateSpeechSwitchAsync(String str, boolean z, int i, boolean z2);

    public abstract boolean isConnected();

    public abstract boolean isEarphoneConnected(String str);

    public abstract void setEarphoneConnected(String str, boolean z);
}
