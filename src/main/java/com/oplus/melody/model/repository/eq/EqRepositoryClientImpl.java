package com.oplus.melody.model.repository.eq;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LiveData;

import app.async.MessengerClientHelper;
import app.async.MessengerLiveData;
import app.equalizer.BassValue;
import app.equalizer.EqData;
import app.equalizer.EqRepository;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The EQ repository outside the main process: each call goes as a message to DefaultEqRepository
 * there (10002 all EQ info, 10003 set EQ info, 10004 EQ settings, 10006 EQ info list, 10007 EQ
 * status, 10008 EQ mode info), with the address under "arg1".
 */
public class EqRepositoryClientImpl extends EqRepository {
    private final Type listType = new TypeToken<List<EqData>>() {}.getType();
    private final ConcurrentHashMap<String, MessengerLiveData<List<EqData>>> eqInfoCache = new ConcurrentHashMap<>();

    private static Bundle args(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", address);
        return bundle;
    }

    private static void send(int code, Bundle bundle) {
        MessengerClientHelper.INSTANCE.sendRequest(code, bundle, (Handler.Callback) null);
    }

    @Override
    public List<EqData> getEqInfoList(String address) {
        MessengerLiveData<List<EqData>> liveData = this.eqInfoCache.get(address);
        List<EqData> list = liveData == null ? null : liveData.getValue();
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public int getEqualizerMode(String address) {
        // The mode is the id of the selected EQ of the list this process has received; 0 stands
        // for an unknown mode, as in the main process.
        for (EqData eqData : getEqInfoList(address)) {
            if (eqData != null && eqData.getIsSelected() == 1) {
                return eqData.getEqId();
            }
        }
        return 0;
    }

    @Override
    public LiveData<List<EqData>> observeEqInfoList(String address) {
        return this.eqInfoCache.computeIfAbsent(address, key -> new MessengerLiveData<>(10006, args(key), this.listType));
    }

    @Override
    public LiveData<BassValue> observeEqStatus(String address) {
        return new MessengerLiveData<>(10007, args(address), BassValue.class);
    }

    @Override
    public void requestAllEqInfo(String address) {
        send(10002, args(address));
    }

    @Override
    public void requestEqModeInfo(String address) {
        send(10008, args(address));
    }

    @Override
    public void requestEqSettings(String address) {
        send(10004, args(address));
    }

    @Override
    public void setEqInfo(int action, EqData eqData, String address) {
        Bundle bundle = args(address);
        bundle.putString("arg2", JsonUtils.toJsonString(eqData));
        bundle.putInt("arg3", action);
        send(10003, bundle);
    }
}
