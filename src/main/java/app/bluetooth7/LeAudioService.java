/*
 * Serves Bluetooth queries directly. The boolean and group queries delegate to BluetoothUtil,
 * while requestLeAudioInfo and changeLeAudioMode start a service intent with the address under
 * "param_arg_1". handleMessage unpacks messenger requests from BluetoothServiceImpl and routes
 * them to these same methods. A mode change records its requested value in pendingValue and its
 * TimeoutFuture in pendingFuture. The constructor also registers an observer, built with this
 * instance, on BluetoothController's receive data.
 */
package app.bluetooth7;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.async.DispatchObserver;
import app.async.ErrorFactory;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.async.ThreadExecutor;
import app.async.TimeoutFuture;
import app.bluetooth.BluetoothController;
import app.bluetooth5.BluetoothService2;
import app.bluetooth6.BtServiceHelper;
import app.bluetooth8.BluetoothUtil;

import android.app.Application;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import app.melody.mapper.EarphoneDtoMapper;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Serves message codes 25005 (requestLeAudioInfo), 25006 (mode change) and 25007 (name LiveData). Any other
 * code returns false so another handler can take it.
 */
public final class LeAudioService extends BluetoothService2 {
    /**
     * Future of the most recent valid mode change. It is null until the first one, and each later
     * request cancels it and replaces it.
     */
    public TimeoutFuture pendingFuture;
    public final MutableLiveData<String> mode_data = new MutableLiveData<>();
    /**
     * Requested mode of the latest valid change: 1 to enable, 0 to disable, and -1 until
     * changeLeAudioMode has accepted an address.
     */
    public int pendingValue = -1;

    public LeAudioService() {
        BluetoothController holder = BluetoothController.getInstance();
        // Each instance registers its own observer, with dispatch on the main-thread notify queue;
        // the observer is given this service.
        LiveDataHelper.observeForeverOnMainThread((LiveData) holder.getReceiveData(), new DispatchObserver(18, this), MelodyThreads.MainThread.notifyQueue);
    }

    @Override
    public final String getGroupOtherDevice(String str) {
        // Returns null when BluetoothUtil finds no other device for the address.
        BluetoothDevice bluetoothDevice = BluetoothUtil.getGroupOtherDevice(str);
        if (bluetoothDevice != null) {
            return bluetoothDevice.getAddress();
        }
        return null;
    }

    @Override
    public final LiveData<String> getNameLiveData() {
        return this.mode_data;
    }

    @Override
    public final boolean isLeAudioDevice(BluetoothDevice bluetoothDevice) {
        return BluetoothUtil.isLeAudioDevice(bluetoothDevice);
    }

    @Override
    public final boolean isLeAudioOpen(String str) {
        return BluetoothUtil.isLeAudioOpen(str);
    }

    @Override
    public final boolean isLeOnlyDevice(String str) {
        return BluetoothUtil.isLeOnlyDevice(str);
    }

    @Override
    public final void requestLeAudioInfo(String str) {
        Application melodyApplication = AppContext.application;
        // Starts the service with action code 1096. The address is passed without validation and
        // no result is awaited.
        EarphoneDtoMapper.startServiceWithExtra(melodyApplication, 1096, "param_arg_1", str, melodyApplication);
    }

    @Override
    public final CompletableFuture<EarphoneAddressStatus> changeLeAudioMode(String string, boolean z) {
        CompletableFuture result;
        if (BluetoothAdapter.checkBluetoothAddress(string)) {
            Application melodyApplication = AppContext.application;
            Intent intent = BtServiceHelper.createServiceIntent(1097, melodyApplication);
            intent.putExtra("param_arg_1", string);
            intent.putExtra("param_arg_2", z);
            BtServiceHelper.sendServiceMessage(melodyApplication, intent);
            TimeoutFuture future = this.pendingFuture;
            if (future != null) {
                // cancel(true) on the previous future means only the newest request can still
                // complete; an earlier caller sees cancellation instead of a result.
                future.cancel(true);
            }
            // For example, z = true stores 1 and z = false stores 0.
            this.pendingValue = z ? 1 : 0;
            // The same future is stored and returned, so whatever completes pendingFuture
            // answers this request.
            result = this.pendingFuture = new TimeoutFuture<>(10L, TimeUnit.SECONDS);
        } else {
            LogUtil2.warn("m_bt_le.LeAudioRepository", "changeLeAudioMode: addr is null.");
            // On this path no intent is sent, and pendingFuture and pendingValue are left
            // unchanged.
            result = TimeoutFuture.failedFuture(ErrorFactory.create(0, "addr is null"));
        }
        return result;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int what = message.what;
        if (what != 25005) {
            if (what == 25006) {
                String string = message.getData().getString("arg1");
                boolean z = message.getData().getBoolean("arg2");
                ThreadExecutor threadExecutor = MessengerServerHelper.thread;
                // The mode change runs on the thread handling the message, and the returned future
                // is handed to handleFuture together with the message.
                CompletableFuture result = changeLeAudioMode(string, z);
                MessengerServerHelper.handleFuture(message, result);
                return true;
            }
            if (what != 25007) {
                return false;
            }
            ThreadExecutor threadExecutor3 = MessengerServerHelper.thread;
            // mode_data is the LiveData handed over for 25007, the same object that
            // getNameLiveData returns.
            MessengerServerHelper.handleLiveData(message, this.mode_data);
            return true;
        }
        // requestLeAudioInfo replies with an empty payload as soon as the service intent has been started.
        String string2 = message.getData().getString("arg1");
        requestLeAudioInfo(string2);
        MessengerServerHelper.sendReply(message, null);
        return true;
    }
}
