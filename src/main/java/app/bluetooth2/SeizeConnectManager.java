/*
 * Tracks a seize window per address. A window opens through onResult (the my-device path) or
 * through startSeizeBySelf. Each start records the elapsed-realtime start in one of two maps and
 * arms a 16-second SeizeTimeoutTask on the TriangleThreadHelper thread. stopSeize, called directly
 * or by that timeout, clears both maps and the pending task. The constructor also registers a
 * receiver for A2DP, headset and LE audio connection-state broadcasts; it filters them and posts
 * the rest to the same helper thread.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import app.action.LogMessageSupplier;
import app.action.AddressMessageSupplier;
import app.async.MelodyThreads;
import app.bluetooth5.BluetoothService2;
import app.bluetooth8.BluetoothUtil;
import app.callbacks.KeyedTaskSupplier;
import app.device.sync.TriangleThreadHelper;

import meltetec.StringCallback;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtils;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class SeizeConnectManager implements StringCallback {
    /**
     * Holder idiom: JVM class initialization creates INSTANCE, and so registers the receiver,
     * once, on first access to SingletonHolder.
     */
    public static final class SingletonHolder {
        public static final SeizeConnectManager INSTANCE = new SeizeConnectManager();
    }

    /**
     * Inner class, so run can reach the enclosing manager. Handler removal relies on the exact
     * instance stored in seizeTasks.
     */
    public final class SeizeTimeoutTask implements Runnable {
        public final String address;
        public boolean seizing = false;

        public SeizeTimeoutTask(String str) {
            this.address = str;
        }

        @Override
        public final void run() {
            SeizeConnectManager.this.stopSeize(this.address);
        }
    }

    /**
     * Maps address to start time (SystemClock.elapsedRealtime, in ms) for seizes opened through
     * onResult; isSeizeByMyDevice checks only its keys.
     */
    public final ConcurrentHashMap myDeviceSeizeTimes = new ConcurrentHashMap();
    /**
     * The same address-to-start-time mapping, filled by startSeizeBySelf.
     */
    public final ConcurrentHashMap selfSeizeTimes = new ConcurrentHashMap();
    /**
     * Maps address to its armed SeizeTimeoutTask, so that a restart or stopSeize can remove
     * exactly that runnable from the handler.
     */
    public final ConcurrentHashMap seizeTasks = new ConcurrentHashMap();

    public SeizeConnectManager() {
        BroadcastReceiver mReceiver =
                new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        // Each early return drops the broadcast: fake HFP broadcasts, a missing
                        // device extra, LE audio changes for an address on the BR/LE coexist
                        // whitelist, and devices the service reports as LE-only.
                        if (BluetoothUtil.isFakeHfpBroadcast(intent)) {
                            return;
                        }
                        BluetoothDevice bluetoothDevice =
                                (BluetoothDevice)
                                        intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        if (bluetoothDevice == null) {
                            LogUtils.info("SeizeConnectManager", "mReceiver device is null return");
                            return;
                        }
                        if (TextUtils.equals(intent.getAction(), "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED")
                                && BluetoothUtil.isBrLeCoexistWhitelisted(bluetoothDevice.getAddress())) {
                            LogUtils.warn("SeizeConnectManager", "mReceiver isBrLeCoexistMode=true, return, addr: " + LogUtils.maskAddress(bluetoothDevice.getAddress()));
                            return;
                        }
                        BluetoothService2 bluetoothService2 =
                                BluetoothService2.ServiceLocator.getInstance();
                        // With no BluetoothService2 instance the Optional is empty and orElse
                        // yields FALSE, so the event is still processed.
                        if ((Boolean)
                                Optional.ofNullable(bluetoothService2)
                                        .map(
                                                new DispatchFunction(0, bluetoothDevice))
                                        .orElse(
                                                Boolean.FALSE)) {
                            LogUtils.info("SeizeConnectManager", "It is a LeOnly device, return.");
                            return;
                        }
                        // A missing state extra becomes -1. The manager, state and device go to
                        // DispatchTask kind 0 on the helper thread instead of being handled on the
                        // broadcast handler.
                        int intExtra = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                        TriangleThreadHelper.Holder.instance.post2(
                                new DispatchTask(
                                        SeizeConnectManager.this,
                                        intExtra,
                                        bluetoothDevice,
                                        0));
                    }
                };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED");
        // Broadcasts are delivered on the handler of the btBroadcast queue.
        IntentUtil.registerReceiver(
                AppContext.application,
                mReceiver,
                intentFilter,
                null,
                MelodyThreads.QueueNames.btBroadcast
                        .getHandler());
    }

    @Override
    public final void onResult(String str) {
        if (TextUtils.isEmpty(str)) {
            LogUtils.info("SeizeConnectManager", "startSeizeByMyDevice address is empty return");
            return;
        }
        SeizeTimeoutTask seizeTimeoutTask = (SeizeTimeoutTask) seizeTasks.get(str);
        // A previously posted timeout for the same address is cancelled on the else path before
        // the new one is posted.
        if (seizeTimeoutTask != null && seizeTimeoutTask.seizing) {
            LogUtils.debugLazy(
                    "SeizeConnectManager",
                    new KeyedTaskSupplier(str, 1));
        } else {
            LogUtils.debugLazy(
                    "SeizeConnectManager",
                    new AddressMessageSupplier(str, 1));
            // Example: a call at elapsedRealtime 5000 stores 5000 and arms the timeout, so unless
            // restarted the entry is cleared at about 21000.
            myDeviceSeizeTimes.put(str, Long.valueOf(SystemClock.elapsedRealtime()));
            if (seizeTimeoutTask != null) {
                TriangleThreadHelper.Holder.instance.mThread.getHandler().removeCallbacks(seizeTimeoutTask);
            }
            SeizeTimeoutTask seizeTimeoutTask2 = new SeizeTimeoutTask(str);
            seizeTasks.put(str, seizeTimeoutTask2);
            TriangleThreadHelper.Holder.instance.postDelayed2(seizeTimeoutTask2, 16000L);
        }
    }

    /**
     * True from an onResult call until stopSeize removes the entry, whether called directly or by
     * the 16-second timeout. Seizes started by startSeizeBySelf do not count here.
     */
    public final boolean isSeizeByMyDevice(String str) {
        if (TextUtils.isEmpty(str)) {
            LogUtils.info(
                    "SeizeConnectManager",
                    "isSeizeConnectByMyDevice address is empty return");
            return false;
        }
        return myDeviceSeizeTimes.containsKey(str);
    }

    public final void startSeizeBySelf(String str) {
        if (TextUtils.isEmpty(str)) {
            LogUtils.info("SeizeConnectManager", "startSeizeBySelf address is empty return");
            return;
        }
        LogUtils.debugLazy("SeizeConnectManager", new KeyedTaskSupplier(str, 2));
        selfSeizeTimes.put(str, Long.valueOf(SystemClock.elapsedRealtime()));
        // Any armed timeout, whether onResult or an earlier call here set it, is cancelled. That
        // keeps one timer per address pending and restarts the 16 seconds from now.
        SeizeTimeoutTask oldTask = (SeizeTimeoutTask) seizeTasks.get(str);
        if (oldTask != null) {
            TriangleThreadHelper.Holder.instance.mThread.getHandler().removeCallbacks(oldTask);
        }
        SeizeTimeoutTask seizeTimeoutTask = new SeizeTimeoutTask(str);
        seizeTasks.put(str, seizeTimeoutTask);
        TriangleThreadHelper.Holder.instance.postDelayed2(seizeTimeoutTask, 16000L);
    }

    /**
     * Repeated calls are harmless, because removing absent keys changes nothing.
     */
    public final void stopSeize(String str) {
        if (TextUtils.isEmpty(str)) {
            LogUtils.info("SeizeConnectManager", "stopSeize address is empty return");
            return;
        }
        LogUtils.debugLazy(
                "SeizeConnectManager",
                new LogMessageSupplier(str, 1));
        myDeviceSeizeTimes.remove(str);
        selfSeizeTimes.remove(str);
        SeizeTimeoutTask seizeTimeoutTask = (SeizeTimeoutTask) seizeTasks.get(str);
        if (seizeTimeoutTask != null) {
            // Removing the runnable stops a later timeout, and dropping the map entry leaves no
            // stale task for the next start to cancel.
            TriangleThreadHelper.Holder.instance.mThread.getHandler().removeCallbacks(seizeTimeoutTask);
            seizeTasks.remove(str);
        }
    }
}
