/*
 * Keeps this process's Bluetooth state in latest-value live data and serves it to Messenger
 * clients. The constructor seeds the enabled flag from a permission check and the adapter state
 * from the default adapter. It falls back to Integer.MIN_VALUE when there is no adapter, when
 * ConnectionObserverHub reports no connected device, or when getState throws. handleMessage maps
 * request codes either to one of the live data fields or to setState, connect, setAlias and
 * setScanning, replying null after each command. In setState, Integer.MIN_VALUE means the adapter
 * must be read again. Device queries prefer cached DeviceInfo entries and otherwise fall back to
 * the profile state manager.
 */
package app.bluetooth;

import app.events2.LatestValueLiveData;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;

import android.app.Application;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.ServiceUtils;
import com.oplus.melody.common.util.PermissionUtils;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

import app.async.EventBus;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.async.ThreadExecutor;
import app.ai.helpers.MelodyPreferences2;
import app.bluetooth.data.BluetoothReceiveDataBox;
import app.bluetooth6.BtServiceHelper;
import app.async.BluetoothHelper;
import device.state.ConnectionObserverHub;
import app.tasks.IndexedTask;
import headset.bluetooth.BluetoothProfileStateManager;
import app.melody.mapper.EarphoneDtoMapper;

public final class BluetoothRepository extends BluetoothController {
    /**
     * Holds the adapter state, or Integer.MIN_VALUE when it is unknown; after construction it is
     * written only by setState, through setValueIfChanged.
     */
    public final LatestValueLiveData<Integer> bluetoothState;
    /**
     * Seeded from PermissionUtils.hasPermission() and afterwards changed only by setScanning.
     */
    public final LatestValueLiveData<Boolean> enabledState;
    /**
     * Starts without a value; remote clients observe it through request code 8001.
     */
    public final LatestValueLiveData<BluetoothReceiveDTO<? extends Parcelable>> receiveData = new LatestValueLiveData<>();

    public BluetoothRepository() {
        Boolean enabled = PermissionUtils.hasPermission();
        LatestValueLiveData<Boolean> latestValueLiveData = new LatestValueLiveData<>(enabled);
        this.enabledState = latestValueLiveData;
        int initialState;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHelper.INSTANCE.getClass();
        // Reading the state takes three steps, and each can end as Integer.MIN_VALUE: no default
        // adapter, no connected device, or an exception from getState.
        if (defaultAdapter == null) {
            initialState = Integer.MIN_VALUE;
        } else {
            ConnectionObserverHub.INSTANCE.getClass();
            // Even with an adapter present, the state stays unknown while ConnectionObserverHub
            // reports no connected device.
            if (!ConnectionObserverHub.isDeviceConnected()) {
                initialState = Integer.MIN_VALUE;
            } else {
                try {
                    initialState = defaultAdapter.getState();
                } catch (Exception e) {
                    LogUtil2.error("MelodyBluetoothHelper", "getState, error: ", e);
                    initialState = Integer.MIN_VALUE;
                }
            }
        }
        this.bluetoothState = new LatestValueLiveData<>(Integer.valueOf(initialState));
        // Registers a CallbackDispatcher, built with 0 and this repository, for
        // BluetoothReceiveDataBox events on the EventBus.
        EventBus.subscribe(BluetoothReceiveDataBox.class, new CallbackDispatcher(0, this));
    }

    @Override // app.bluetooth.BluetoothController
    public final LiveData<BluetoothReceiveDTO<? extends Parcelable>> getReceiveData() {
        return this.receiveData;
    }

    @Override // app.bluetooth.BluetoothController
    public final LiveData<Boolean> getEnabledData() {
        // Passes the field through LiveDataHelper.distinctUntilChanged, the same wrapping that
        // request code 8003 uses, rather than exposing the field directly.
        return LiveDataHelper.distinctUntilChanged(this.enabledState);
    }

    @Override // app.bluetooth.BluetoothController
    public final int getProfileState(int profileId, BluetoothDevice device) {
        return BluetoothProfileStateManager.getInstance(AppContext.application).getConnectionState(profileId, device);
    }

    @Override // app.bluetooth.BluetoothController
    public final int getState() {
        Integer value = this.bluetoothState.getValue();
        // Before any value is present, callers get the same Integer.MIN_VALUE marker that means
        // unknown.
        if (value != null) {
            return value.intValue();
        }
        return Integer.MIN_VALUE;
    }

    @Override // app.bluetooth.BluetoothController
    public final LiveData<Integer> getStateData() {
        return this.bluetoothState;
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean isConnected(BluetoothDevice device) {
        BluetoothProfileStateManager manager = BluetoothProfileStateManager.getInstance(AppContext.application);
        // A null device is never connected, and no profile lookup is made for it.
        if (device == null) {
            return false;
        }
        // Connected only if every active profile reports STATE_CONNECTED (2)
        for (Integer profile : manager.profileIds) {
            int profileId = profile;
            // Profiles that are not active are skipped, so a device with no active profile counts
            // as connected. Example: two ids, the first active with state 2 and the second
            // inactive, gives true; if the first is active with state 1, the result is false.
            if (manager.isProfileActive(profileId, device) && manager.getConnectionState(profileId, device) != 2) {
                return false;
            }
        }
        return true;
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean isBonded(BluetoothDevice device) {
        DeviceInfo deviceInfo;
        if (device == null) {
            deviceInfo = null;
        } else {
            // Looks the device up by address in DeviceInfoManager; a cached entry takes precedence
            // over live queries.
            deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(device.getAddress());
        }
        // 12 is BluetoothDevice.BOND_BONDED
        if ((deviceInfo != null ? deviceInfo.getDeviceBondState() : BluetoothHelper.INSTANCE.getBondState(device)) == 12) {
            return true;
        }
        return false;
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean isAudioConnected(BluetoothDevice device) {
        DeviceInfo deviceInfo;
        if (device == null) {
            deviceInfo = null;
        } else {
            deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(device.getAddress());
        }
        // A cached DeviceInfo decides the answer on its own; the profile state manager is
        // consulted only when no entry exists or the device is null.
        if (deviceInfo != null) {
            return deviceInfo.isConnected();
        }
        return BluetoothProfileStateManager.getInstance(AppContext.application).isDeviceConnected(device);
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean handleMessage(Message msg) {
        // The request codes match those sent by BluetoothServiceProxy. Each handled code returns
        // true, and any other code returns false.
        int what = msg.what;
        // 8010 streams bluetoothState to the requesting client.
        if (what == 8010) {
            ThreadExecutor handlerExecutor = MessengerServerHelper.thread;
            MessengerServerHelper.handleLiveData(msg, this.bluetoothState);
            return true;
        } else if (what != 8014) {
            switch (what) {
                // 8001 streams receiveData.
                case 8001: {
                    ThreadExecutor handlerExecutor = MessengerServerHelper.thread;
                    MessengerServerHelper.handleLiveData(msg, this.receiveData);
                    return true;
                }
                // 8002 takes the scanning value from PermissionUtils.hasPermission() and then
                // sends an empty reply.
                case 8002:
                    setScanning(PermissionUtils.hasPermission());
                    MessengerServerHelper.sendReply(msg, null);
                    return true;
                case 8003: {
                    ThreadExecutor handlerExecutor = MessengerServerHelper.thread;
                    // 8003 streams the enabled flag through the same change-only wrapper that
                    // getEnabledData uses.
                    MessengerServerHelper.handleLiveData(msg, LiveDataHelper.distinctUntilChanged(this.enabledState));
                    return true;
                }
                default:
                    switch (what) {
                        case 8012:
                            // If arg1 is missing, it defaults to Integer.MIN_VALUE, which makes
                            // setState read the adapter again.
                            setState(msg.getData().getInt("arg1", Integer.MIN_VALUE));
                            MessengerServerHelper.sendReply(msg, null);
                            return true;
                        case 8013:
                            // 8013 reads the device from parcelable arg1; if that yields null,
                            // connect does nothing.
                            connect(IntentExtras.getParcelable(msg.getData(), "arg1", BluetoothDevice.class));
                            MessengerServerHelper.sendReply(msg, null);
                            return true;
                        default:
                            return false;
                    }
            }
        } else {
            // 8014 carries the device in arg1 and the new alias in arg2.
            Bundle data = msg.getData();
            setAlias(IntentExtras.getParcelable(data, "arg1", BluetoothDevice.class), data.getString("arg2"));
            MessengerServerHelper.sendReply(msg, null);
            return true;
        }
    }

    @Override // app.bluetooth.BluetoothController
    public final boolean setProfileEnabled(int profileId, BluetoothDevice device) {
        // Changes nothing; it reports whether the profile is active for the device, and false for
        // a null device.
        return device != null && BluetoothProfileStateManager.getInstance(AppContext.application).isProfileActive(profileId, device);
    }

    @Override // app.bluetooth.BluetoothController
    public final void connect(BluetoothDevice device) {
        if (device != null) {
            Application application = AppContext.application;
            // Starts the service with code 1095, passing the device address under "param_arg_1"; a
            // null device is ignored.
            EarphoneDtoMapper.startServiceWithExtra(application, 1095, "param_arg_1", device.getAddress(), application);
        }
    }

    @Override // app.bluetooth.BluetoothController
    public final void setAlias(BluetoothDevice device, String alias) {
        if (device != null) {
            Application application = AppContext.application;
            String address = device.getAddress();
            // Builds the service intent for code 1098 and carries the address and alias as
            // param_arg_1 and param_arg_2.
            Intent intent = BtServiceHelper.createServiceIntent(1098, application);
            intent.putExtra("param_arg_1", address);
            intent.putExtra("param_arg_2", alias);
            ServiceUtils.startService(application, intent);
        }
    }

    @Override // app.bluetooth.BluetoothController
    public final void setScanning(boolean scanning) {
        // Enabling resets the background permission-check counter to 0 and forces a fresh adapter
        // read before the flag is published. Disabling only publishes false.
        if (scanning) {
            MelodyPreferences2.setBtPermissionCheckCountFromBg(0);
            setState(Integer.MIN_VALUE);
        }
        this.enabledState.setValueIfChanged(Boolean.valueOf(scanning));
    }

    @Override // app.bluetooth.BluetoothController
    public final void setState(int state) {
        int currentState;
        // Integer.MIN_VALUE is a request to read the adapter again; any other value is published
        // as given.
        if (state == Integer.MIN_VALUE) {
            // Query the adapter off the main thread
            if (MelodyThreads.isMainThread()) {
                // On the main thread this method publishes nothing itself; the work is left to an
                // IndexedTask built with 2 and this repository on the background pool.
                MelodyThreads.Pool.background.execute(new IndexedTask(2, this));
                return;
            }
            // Uses the same fallback chain as the constructor. Example: adapter present, device
            // connected and getState returning 12 publishes 12; without a connected device,
            // Integer.MIN_VALUE is published.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothHelper.INSTANCE.getClass();
            if (defaultAdapter == null) {
                currentState = Integer.MIN_VALUE;
            } else {
                ConnectionObserverHub.INSTANCE.getClass();
                if (!ConnectionObserverHub.isDeviceConnected()) {
                    currentState = Integer.MIN_VALUE;
                } else {
                    try {
                        currentState = defaultAdapter.getState();
                    } catch (Exception e) {
                        LogUtil2.error("MelodyBluetoothHelper", "getState, error: ", e);
                        currentState = Integer.MIN_VALUE;
                    }
                }
            }
            state = currentState;
        }
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("BluetoothRepository", "setState " + state);
        }
        // setValueIfChanged keeps observers from being notified again when the state is the same.
        this.bluetoothState.setValueIfChanged(Integer.valueOf(state));
    }
}
