/*
 * Implements the game sound repository for the main process. The constructor subscribes forever to
 * the Bluetooth controller's received data on the main notify queue. Info requests start a service
 * with the device address, and the returned LiveData is cached per address. Enable requests keep
 * one future per address, cancelling the previous unfinished one. handleMessage answers the
 * messages that RemoteGameSoundProvider sends from other processes by calling these same methods.
 */
package gamesound2;

import android.os.BaseBundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.async.ErrorFactory;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.async.ThreadExecutor;
import app.async.TimeoutFuture;
import app.bluetooth.BluetoothController;
import app.devicecard.DeviceIntentSupplier;
import app.callbacks.TaggedFunction;
import app.devicecard.ObserverDispatcher;
import app.events2.LatestValueLiveData;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.GameSoundInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import app.melody.mapper.EarphoneDtoMapper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class LocalGameSoundProvider extends GameSoundProvider {
    /**
     * Keyed by the address with "_1059" appended, and holds the latest set request for that
     * device.
     */
    public final ConcurrentHashMap<String, CompletableFuture<String>> typeFutures = new ConcurrentHashMap<>();
    /**
     * Each entry is created on first use by TaggedFunction(28) and shared between getGameSoundInfo
     * and message 26003.
     */
    public final ConcurrentHashMap<String, LiveData<GameSoundInfo>> infoByAddress = new ConcurrentHashMap<>();
    /**
     * Created on the first empty-address call and returned again for every later one.
     */
    public CompletableFuture<EarphoneAddressStatus> invalidAddressFuture;

    public LocalGameSoundProvider() {
        Object holder = BluetoothController.COMPANION;
        LiveData liveData =
                BluetoothController.getInstance().getReceiveData();
        ThreadExecutor executor = MelodyThreads.MainThread.notifyQueue;
        ObserverDispatcher observer =
                new ObserverDispatcher(16, this);
        // The observer is never removed here, so it stays attached for the life of this singleton.
        LiveDataHelper.observeForeverOnMainThread(liveData, observer, executor);
    }

    @Override
    public void requestGameSoundInfo(String macAddress) {
        // A null or empty address is only logged, and no request is sent.
        if (TextUtils.isEmpty(macAddress)) {
            LogUtil2.warn("GameSoundRepository", "getGameSoundInfo addr is null!");
        } else {
            MelodyApplication app = (MelodyApplication) AppContext.application;
            EarphoneDtoMapper.startServiceWithExtra(app, 1076, "param_address", macAddress, app);
        }
    }

    @Override
    public LiveData getGameSoundInfo(String macAddress) {
        final ConcurrentHashMap map = this.infoByAddress;
        Function function = new TaggedFunction(28);
        // computeIfAbsent returns the same instance for repeated calls with one address, so every
        // observer shares it. A null address throws, because ConcurrentHashMap rejects null keys.
        Object result = map.computeIfAbsent(macAddress, function);
        return (LatestValueLiveData) result;
    }

    @Override
    public CompletableFuture setGameSoundTypeEnable(int soundType, boolean enable, String macAddress) {
        if (TextUtils.isEmpty(macAddress)) {
            LogUtil2.warn("GameSoundRepository", "setGameSoundTypeEnable addr is null!");
            if (this.invalidAddressFuture == null) {
                this.invalidAddressFuture = TimeoutFuture.failedFuture(ErrorFactory.newException(0, "Invalid address"));
            }
            return invalidAddressFuture;
        } else {
            // The boolean is passed as 1 for enabled and 0 for disabled.
            DeviceIntentSupplier cmd = new DeviceIntentSupplier(soundType, enable ? 1 : 0, macAddress, 2);
            String key = EarphoneDtoMapper.concat(macAddress, "_1059");
            // compute runs atomically per key with DispatchFunction kind 0. If two calls arrive
            // quickly for the same address, the second cancels the first's unfinished future and
            // replaces it.
            return this.typeFutures.compute(
                    key,
                    new DispatchFunction(0, cmd));
        }
    }

    // --- IPC message dispatcher -------------------------------------------------

    @Override
    public boolean handleMessage(Message msg) {
        final BaseBundle data = msg.getData();
        switch (msg.what) {
            case 26001: {
                requestGameSoundInfo(data.getString("macAddress"));
                // The reply carries no value and is sent right after the request is fired, without
                // waiting for data.
                MessengerServerHelper.sendReply(msg, null);
                return true;
            }
            case 26002: {
                String macAddress = data.getString("macAddress");
                int soundType = data.getInt("arg1");
                boolean enable = data.getBoolean("arg2");

                ThreadExecutor thread = MessengerServerHelper.thread;
                // The future from the local method is passed to handleFuture together with the
                // message it answers.
                CompletableFuture future = setGameSoundTypeEnable(soundType, enable, macAddress);
                MessengerServerHelper.handleFuture(msg, future);
                return true;
            }
            case 26003: {
                String macAddress = data.getString("macAddress");

                ThreadExecutor unused = MessengerServerHelper.thread;
                // Uses the same per-address cache as getGameSoundInfo, so local and remote callers
                // see one LiveData.
                LatestValueLiveData liveData
                        = (LatestValueLiveData) this.infoByAddress.computeIfAbsent(
                        macAddress,
                        (java.util.function.Function) new TaggedFunction(28));
                MessengerServerHelper.handleLiveData(msg, liveData);
                return true;
            }
            default:
                // Unrecognised message codes return false.
                return false;
        }
    }
}
