/*
 * Forwards each Bluetooth service call to another handler through messenger messages and never
 * touches the Bluetooth stack itself. The three boolean queries and getGroupOtherDevice put the
 * address in an ArrayMap under "arg1", pass a fixed code to MessengerClientHelper.queryValue, and
 * cast the reply. changeLeAudioMode and requestLeAudioInfo build a Bundle and go through
 * sendRequest instead. The class keeps no state, so every call is its own round trip.
 */
package app.bluetooth7;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LiveData;

import app.async.MessengerClientHelper;
import app.async.MessengerLiveData;
import app.async.ThreadExecutor;
import app.bluetooth5.BluetoothService2;
import app.callbacks.TaggedFunction;

import androidx.collection.ArrayMap;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.concurrent.CompletableFuture;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;

/**
 * Client side of the Bluetooth service. Each call sends a message code with the address under
 * "arg1". LeAudioService.handleMessage serves 25005 (requestLeAudioInfo), 25006 (mode change) and 25007 (the
 * name LiveData).
 */
public final class BluetoothServiceImpl extends BluetoothService2 {
    @Override
    public final String getGroupOtherDevice(String addr) {
        // checkBluetoothAddress is false for null or malformed strings, so those return null and
        // no 25004 message is sent.
        if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
            return null;
        }
        ArrayMap arrayMap2 = new ArrayMap();
        arrayMap2.put("arg1", addr);
        ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
        // The reply is cast straight to String, so a reply of any other type fails here with a
        // ClassCastException.
        return (String) MessengerClientHelper.queryValue(AppContext.application, 25004, arrayMap2, new TaggedFunction(18));
    }

    @Override
    public final LiveData<String> getNameLiveData() {
        // A new MessengerLiveData is built on every call, so separate callers hold separate
        // instances.
        return new MessengerLiveData<>(25007, null);
    }

    @Override
    public final boolean isLeAudioDevice(BluetoothDevice bluetoothDevice) {
        // A null device answers false without sending code 25001.
        if (bluetoothDevice != null) {
            ArrayMap arrayMap2 = new ArrayMap();
            arrayMap2.put("arg1", bluetoothDevice.getAddress());
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            // A null reply and Boolean.FALSE both fall through to false.
            Boolean bool = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 25001, arrayMap2, new ZenModeValueFunction(10));
            if (bool != null && bool.booleanValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isLeAudioOpen(String addr) {
        // An invalid or null address returns false before the 25003 request is built.
        if (BluetoothAdapter.checkBluetoothAddress(addr)) {
            ArrayMap arrayMap2 = new ArrayMap();
            arrayMap2.put("arg1", addr);
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            Boolean bool = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 25003, arrayMap2, new ZenModeValueFunction(10));
            // A missing reply is reported as false, the same as a closed LE audio link.
            if (bool != null && bool.booleanValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isLeOnlyDevice(String addr) {
        if (BluetoothAdapter.checkBluetoothAddress(addr)) {
            ArrayMap arrayMap2 = new ArrayMap();
            arrayMap2.put("arg1", addr);
            ThreadExecutor threadExecutor = MessengerClientHelper.handlerExecutor;
            // Follows the isLeAudioOpen pattern under code 25002: an invalid address, a missing
            // reply or a false reply all give false.
            Boolean bool = (Boolean) MessengerClientHelper.queryValue(AppContext.application, 25002, arrayMap2, new ZenModeValueFunction(10));
            if (bool != null && bool.booleanValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final CompletableFuture<EarphoneAddressStatus> changeLeAudioMode(String addr, boolean enable) {
        // Served by LeAudioService.handleMessage under 25006, which reads "arg1" and "arg2".
        Bundle bundle = new Bundle();
        // The address is checked on the serving side. LeAudioService.changeLeAudioMode answers an
        // invalid address with a failed future.
        bundle.putString("arg1", addr);
        bundle.putBoolean("arg2", enable);
        // EarphoneAddressStatus.class is the result type given to sendRequest. On the serving side
        // the answer is a 10-second TimeoutFuture, and a newer request cancels an older one.
        return (CompletableFuture) MessengerClientHelper.sendRequest(25006, bundle, EarphoneAddressStatus.class);
    }

    @Override
    public final void requestLeAudioInfo(String addr) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", addr);
        // With a null callback, the empty reply the server sends for 25005 is not handled here.
        MessengerClientHelper.sendRequest(25005, bundle, (Handler.Callback) null);
    }
}
