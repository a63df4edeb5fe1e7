package com.oplus.melody.model.db;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.events2.LatestValueLiveData;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connected devices as the app sees them, over ConnectedDeviceDao: addresses are stored
 * encrypted (DbEncryptUtil) and given back decrypted. getInstance is null where the database
 * can't be opened.
 */
public final class ConnectedDeviceEncryptDao {
    private static volatile ConnectedDeviceEncryptDao sInstance;

    public final ConnectedDeviceDao innerDao;
    /** The device lists published by key. */
    public final Map<String, LatestValueLiveData<List<ConnectedDevice>>> liveDataMap = new ConcurrentHashMap<>();

    private ConnectedDeviceEncryptDao(ConnectedDeviceDao dao) {
        this.innerDao = dao;
    }

    public static ConnectedDeviceEncryptDao getInstance() {
        if (sInstance == null) {
            synchronized (ConnectedDeviceEncryptDao.class) {
                if (sInstance == null) {
                    MelodyDatabase database = MelodyDatabase.getInstance(AppContext.context);
                    if (database != null) {
                        sInstance = new ConnectedDeviceEncryptDao(database.connectedDeviceDao());
                    }
                }
            }
        }
        return sInstance;
    }

    /** A copy of the device with its address decrypted. */
    public static ConnectedDevice decrypt(ConnectedDevice device) {
        ConnectedDevice copy = BtEventData.copyOf(device, ConnectedDevice.class);
        if (copy != null) {
            copy.setMacAddress(DbEncryptUtil.decrypt(device.getMacAddress()));
        }
        return copy;
    }

    private static ConnectedDevice encrypt(ConnectedDevice device) {
        ConnectedDevice copy = BtEventData.copyOf(device, ConnectedDevice.class);
        copy.setMacAddress(DbEncryptUtil.encrypt(device.getMacAddress()));
        return copy;
    }

    /** The stored devices, newest first, with their addresses decrypted. */
    public LiveData<List<ConnectedDevice>> getAllDevices() {
        return Transformations.map(innerDao.observeAll(), list -> {
            if (list == null) {
                return Collections.emptyList();
            }
            List<ConnectedDevice> result = new ArrayList<>(list.size());
            for (ConnectedDevice device : list) {
                result.add(decrypt(device));
            }
            return result;
        });
    }

    /** Adds the device, or rewrites the stored one of its address. */
    public void saveDevice(ConnectedDevice device) {
        innerDao.upsert(Collections.singletonList(encrypt(device)));
    }

    /** Deletes the device of the address; the count of rows deleted. */
    public int delete(ConnectedDevice device) {
        return innerDao.deleteByAddress(DbEncryptUtil.encrypt(device.getMacAddress()));
    }

    public int count() {
        return innerDao.count();
    }

    public void updateTime(long time, String address) {
        innerDao.updateTime(time, DbEncryptUtil.encrypt(address));
    }
}
