package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;

import app.async.MessengerClientHelper;
import app.async.MessengerLiveData;
import app.async.ThreadExecutor;
import androidx.collection.ArrayMap;
import app.mapper.ResultMapper;

import androidx.lifecycle.LiveData;

public final class BluetoothServiceProxy extends BluetoothController {
    /**
     * Created once and shared, while getEnabledData and getStateData build a new MessengerLiveData
     * on each call.
     */
    public final MessengerLiveData<BluetoothReceiveDTO<? extends Parcelable>> receiveData = new MessengerLiveData<>(8001, null);

    @Override // app.bluetooth.BluetoothController
    public final LiveData<BluetoothReceiveDTO<? extends Parcelable>> getReceiveData() {
        return this.receiveData;
    }

    @Override // app.bluetooth.BluetoothController
    public final LiveData<Boolean> getEnabledData() {
        return new MessengerLiveData<>(8003, null);
    }

    @Override // app.bluetooth.BluetoothController
    public final int getProfileState(int profileId, BluetoothDevice device) {
        Integer num;
        if (device != null) {
            ArrayMap arrayMap = new ArrayMap<>();
            // Arguments travel as strings: the address in arg1 and the profile id as decimal text
            // in arg2.
            arrayMap.put("arg1", device.getAddress());
            arrayMap.put("arg2", Integer.toString(profileId));
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            num = (Integer) MessengerClientHelper.queryValue(AppContext.application, 8004, arrayMap, new ResultMapper(1));
        } else {
            num = null;
        }
        if (num != null) {
            return num.intValue();
        }
        // A null device makes no request; it yields 0, as a null reply does.
        return 0;
    }

    @Override // app.bluetooth.BluetoothController
    public final int getState() {
        ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
        Integer num = (Integer) MessengerClientHelper.queryValue(AppContext.application, 8011, null, new ResultMapper(1));
        if (num != null) {
            return num.intValue();
        }
        // Integer.MIN_VALUE matches the marker the repository uses for an unknown adapter state.
        return Integer.MIN_VALUE;
    }

    @Override // app.bluetooth.BluetoothController
    public final LiveData<Integer> getStateData() {
        return new MessengerLiveData<>(8010, null);
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean isConnected(BluetoothDevice device) {
        Boolean bool;
        if (device != null) {
            ArrayMap arrayMap = new ArrayMap<>();
            arrayMap.put("arg1", device.getAddress());
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            bool = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 8006, arrayMap, new ZenModeValueFunction(10));
        } else {
            bool = null;
        }
        // A null device or null reply counts as not connected, and so does false.
        if (bool == null || !bool.booleanValue()) {
            return false;
        }
        return true;
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean isBonded(BluetoothDevice device) {
        Boolean bool;
        if (device != null) {
            ArrayMap arrayMap = new ArrayMap<>();
            arrayMap.put("arg1", device.getAddress());
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            bool = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 8009, arrayMap, new ZenModeValueFunction(10));
        } else {
            bool = null;
        }
        if (bool == null || !bool.booleanValue()) {
            return false;
        }
        return true;
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean isAudioConnected(BluetoothDevice device) {
        Boolean bool;
        if (device != null) {
            ArrayMap arrayMap = new ArrayMap<>();
            arrayMap.put("arg1", device.getAddress());
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            bool = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 8005, arrayMap, new ZenModeValueFunction(10));
        } else {
            bool = null;
        }
        return bool != null && bool.booleanValue();
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean setProfileEnabled(int profileId, BluetoothDevice device) {
        Boolean bool;
        if (device != null) {
            ArrayMap arrayMap = new ArrayMap<>();
            // Unlike getProfileState, this puts the profile id in arg1 and the address in arg2.
            arrayMap.put("arg1", Integer.toString(profileId));
            arrayMap.put("arg2", device.getAddress());
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            bool = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 8007, arrayMap, new ZenModeValueFunction(10));
        } else {
            bool = null;
        }
        if (bool == null || !bool.booleanValue()) {
            return false;
        }
        return true;
    }

    @Override // app.bluetooth.BluetoothController
    public final void connect(BluetoothDevice device) {
        Bundle bundle = new Bundle();
        // The device is sent as parcelable arg1, null included; the service reads it back with
        // IntentExtras.getParcelable.
        bundle.putParcelable("arg1", device);
        MessengerClientHelper.sendRequest(8013, bundle, (Handler.Callback) null);
    }

    @Override // app.bluetooth.BluetoothController
    public final void setAlias(BluetoothDevice device, String alias) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg1", device);
        bundle.putString("arg2", alias);
        MessengerClientHelper.sendRequest(8014, bundle, (Handler.Callback) null);
    }

    @Override // app.bluetooth.BluetoothController
    public final void setScanning(boolean scanning) {
        Bundle bundle = new Bundle();
        // The service side takes the scanning value from its own permission check rather than from
        // arg1.
        bundle.putBoolean("arg1", scanning);
        MessengerClientHelper.sendRequest(8002, bundle, (Handler.Callback) null);
    }

    @Override // app.bluetooth.BluetoothController
    public final void setState(int state) {
        Bundle bundle = new Bundle();
        // Sending Integer.MIN_VALUE makes the service read its adapter state again.
        bundle.putInt("arg1", state);
        MessengerClientHelper.sendRequest(8012, bundle, (Handler.Callback) null);
    }
}
