/*
 * Proxies the game sound repository in processes other than the main one. Each call packs its
 * arguments into a Bundle under the keys LocalGameSoundProvider.handleMessage reads, then sends it
 * with the matching message code. The info LiveData is cached per address, so repeated calls for
 * one device share an instance.
 */
package gamesound2;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import app.async.MessengerClientHelper;
import app.functions.AddressFunction;
import app.mapper.ResultMapper;
import app.melody.session.DispatchHandler;

import com.oplus.melody.btsdk.api.data.GameSoundInfo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteGameSoundProvider extends GameSoundProvider {
    public final ConcurrentHashMap<String, LiveData<GameSoundInfo>> infoCache = new ConcurrentHashMap<>();

    @Override
    public void requestGameSoundInfo(String macAddress) {
        Bundle payload = new Bundle();
        payload.putString("macAddress", macAddress);
        MessengerClientHelper.sendRequest(26001, payload, String.class);
    }

    @Override
    public LiveData<GameSoundInfo> getGameSoundInfo(String macAddress) {
        // The mapping function is built for this address on every call, but it runs only when no
        // entry is cached yet.
        return this.infoCache.computeIfAbsent(macAddress, new AddressFunction(macAddress, 3));
    }

    @Override
    public CompletableFuture setGameSoundTypeEnable(int soundType, boolean enable, String macAddress) {
        Bundle payload = DispatchHandler.newBundleStringInt(soundType, "macAddress", macAddress, "arg1");
        payload.putBoolean("arg2", enable);
        // The reply is requested as a String and then converted by ResultMapper(27).
        return MessengerClientHelper.sendRequest(26002, payload, String.class).thenApply(new ResultMapper(27));
    }
}
