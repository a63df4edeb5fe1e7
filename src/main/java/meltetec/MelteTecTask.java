/*
 * Drives one automatic bond attempt for one address as a chain of GATT steps: connect over LE,
 * discover services, enable notifications, read the filter, write the match byte, then wait for
 * the notified answer and bond. Every GATT callback is posted to the main handler, so the step
 * methods, counters and fields are only touched on that thread. Most failing steps retry up to
 * twice, 500 ms apart, before reset. Reset ends the task, closes the link and runs the owner's
 * callback once.
 */
package meltetec;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.text.TextUtils;

import app.async.MelodyThreads;
import app.ble.BleConstants;
import app.callbacks.TaggedSupplier;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import dispatch.TaskRunner;
import kotlin.jvm.internal.Ref;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Bonds an earphone that is bound to the signed-in account without user action: connects over
 * GATT, reads the account key filter that the earphone holds, writes whether the account's key
 * matches it, and waits for the earphone to say whether it accepts the BR/EDR connection.
 * Every step runs on the main handler; the whole task gives up after 30 s.
 */
@SuppressLint("MissingPermission")
public final class MelteTecTask {
    private static final String TAG = "AutoBTBondTask";
    public static final UUID SERVICE_UUID = BleConstants.serviceUuid;
    public static final UUID READ_CHARACTERISTIC_UUID = BleConstants.readCharacteristicUuid;
    public static final UUID WRITE_CHARACTERISTIC_UUID = BleConstants.writeCharacteristicUuid;
    private static final long TASK_TIMEOUT_MS = 30000L;
    private static final long RETRY_DELAY_MS = 500L;
    private static final int MAX_RETRIES = 2;

    public final String address;
    /**
     * Holds the same address that was given to the constructor.
     */
    public final String deviceAddress;
    /**
     * The masked form of the address, used in the warning lines so the full address is not written
     * out.
     */
    public final String addressTag;
    public BluetoothGatt gatt;
    /** Run when the link fails for good, before the task resets. */
    public Runnable retryTask;
    /** Run once when the task resets (e.g. to take it out of the pending map). */
    public Runnable callback;
    /** Set once the service is set up; the first descriptor write then starts the read. */
    public boolean shouldReadAccountKeyFilter = false;
    /**
     * The raw bytes of the filter read; null until a read succeeds.
     */
    public byte[] accountKeyFilter;
    /**
     * Retry counters, one per step. Each is compared with MAX_RETRIES before it is increased, so a
     * step is tried at most three times in all.
     */
    private int connectRetries = 0;
    private int notifyRetries = 0;
    private int readRetries = 0;
    private int writeRetries = 0;
    /**
     * All steps, retries and the timeout are posted here, so they run in order on the main thread.
     */
    private final Handler handler = MelodyThreads.MainThread.mainHandler;
    private final Runnable timeoutTask = new BondTimeoutTask(this, 0);

    /**
     * BluetoothGatt calls these on a binder thread; each one only logs and posts its work to the
     * handler.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            LogUtil2.d(TAG, new DiagnosticLogSupplier(MelteTecTask.this, status, newState, 0));
            handler.post(() -> onConnectionState(status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil2.d(TAG, new GattResultLogSupplier(MelteTecTask.this, 1));
                handler.post(new DeviceTaskRunnable(MelteTecTask.this, 1));
            } else {
                LogUtil2.warn(TAG, "onServicesDiscovered failed status = " + status + ", address = " + addressTag);
                // A failed discovery ends the task without a retry.
                handler.post(MelteTecTask.this::reset);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> onNotificationEnabled(status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The value is taken here, on the callback thread. The posted step then works on this
            // event's bytes, not on whatever the shared characteristic holds when the main thread
            // gets to it.
            byte[] value = characteristic.getValue();
            handler.post(() -> onAccountKeyFilterRead(characteristic, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    LogUtil2.d(TAG, new GattResultLogSupplier(MelteTecTask.this, 0));
                } else {
                    LogUtil2.warn(TAG, "writeAccountKeyMatchResult failed status = " + status + ", address = " + addressTag);
                    reset();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            handler.post(() -> onBondAnswer(characteristic, value));
        }
    };

    public MelteTecTask(String address) {
        this.address = address;
        this.deviceAddress = address;
        this.addressTag = LogUtil2.maskAddress(address);
    }

    /** Arms the task timeout and connects. */
    public void start() {
        // Removing first keeps a second start from leaving two timeouts pending.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, TASK_TIMEOUT_MS);
        connectGatt();
    }

    public void connectGatt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = null;
        // With no adapter or an invalid address, device stays null, so no connection is tried and
        // the null check below resets.
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            device = adapter.getRemoteDevice(address);
        }
        if (device != null) {
            // autoConnect false asks for a direct connection, over LE only.
            gatt = device.connectGatt(AppContext.application, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
        LogUtil2.d(TAG, new GattConnectLogSupplier(this, 0));
        if (gatt == null) {
            LogUtil2.warn(TAG, new GattStateLogSupplier(this, 1));
            reset();
        }
    }

    public void disconnectGatt() {
        BluetoothGatt current = gatt;
        // The field is cleared before disconnecting. The disconnect callback that follows then
        // finds gatt null, so onConnectionState does not start a reconnect.
        gatt = null;
        if (current != null) {
            current.disconnect();
            current.close();
        }
    }

    /** Stops the task: no timeout left, no link, and the owner is told once. */
    public void reset() {
        handler.removeCallbacks(timeoutTask);
        shouldReadAccountKeyFilter = false;
        disconnectGatt();
        // The two-argument remove drops the entry only while it still maps to this task, so a
        // newer task for the same address stays.
        DeviceCache.INSTANCE.getMPendingBondAddress().remove(address, this);
        Runnable done = callback;
        // The callback is cleared before it runs, so a second reset, even one made from inside the
        // callback, does not run it again.
        callback = null;
        if (done != null) {
            done.run();
        }
    }

    public BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt current = gatt;
        BluetoothGattService service = current != null ? current.getService(serviceUuid) : null;
        // Null when there is no link, or when the service or the characteristic is absent.
        return service != null ? service.getCharacteristic(characteristicUuid) : null;
    }

    /** Switches on the notifications through which the earphone answers the match result. */
    public void enableNotification() {
        BluetoothGatt current = gatt;
        BluetoothGattCharacteristic characteristic = findCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID);
        BluetoothGattDescriptor descriptor = characteristic != null
                ? characteristic.getDescriptor(BleConstants.clientConfigDescriptorUuid) : null;
        // If notifications cannot be switched on locally the task resets with no retry; only a
        // failed descriptor write is retried.
        if (current == null || descriptor == null || !current.setCharacteristicNotification(characteristic, true)) {
            LogUtil2.e(TAG, "enableNotification failed! address = " + addressTag);
            reset();
            return;
        }
        // The earphone sends notifications only after this client configuration value is written
        // to it.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!current.writeDescriptor(descriptor)) {
            retryOrReset(notifyRetries++, new BondTimeoutTask(this, 3), "enableNotification");
        }
    }

    public static void readAccountKeyFilter(MelteTecTask task) {
        LogUtil2.d(TAG, new GattStateLogSupplier(task, 2));
        BluetoothGattCharacteristic characteristic = task.findCharacteristic(SERVICE_UUID, READ_CHARACTERISTIC_UUID);
        if (task.gatt == null || characteristic == null) {
            task.reset();
            return;
        }
        if (task.gatt.readCharacteristic(characteristic)) {
            LogUtil2.debugLazy(TAG, new GattStateLogSupplier(task, 0));
        } else {
            // One more try later; TaskRunner kind 3 resets the task if that fails too.
            task.handler.postDelayed(new TaskRunner(new Ref.ObjectRef<>(), task, characteristic, 3), RETRY_DELAY_MS);
        }
    }

    /**
     * Writes 1 when the account key of this earphone stands in the filter that the earphone sent,
     * else 0.
     */
    public static void writeAccountKeyMatchResult(MelteTecTask task) {
        LogUtil2.d(TAG, new GattConnectLogSupplier(task, 2));
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(task.address);
        String accountKeyStr = earphone != null ? earphone.getAccountKey() : null;
        LogUtil2.debugLazy(TAG, new TaggedSupplier(10, accountKeyStr, task));
        BluetoothGattCharacteristic characteristic = task.findCharacteristic(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID);
        // An empty or missing account key ends the task, since there is nothing to match.
        if (TextUtils.isEmpty(accountKeyStr) || task.gatt == null || characteristic == null) {
            LogUtil2.warn(TAG, "writeAccountKeyMatchResult no account key or link! address = " + task.addressTag);
            task.reset();
            return;
        }
        byte[] filter = task.accountKeyFilter;
        // The filter bytes are read as UTF-8 text, and the account key must appear in them as a
        // substring. For example, filter "ab12cd" with key "12" writes 1, and a null filter always
        // writes 0.
        boolean matched = filter != null && new String(filter, StandardCharsets.UTF_8).contains(accountKeyStr);
        characteristic.setValue(new byte[]{(byte) (matched ? 1 : 0)});
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!task.gatt.writeCharacteristic(characteristic)) {
            task.retryOrReset(task.writeRetries++, new BondStepRunnable(task, 3), "writeAccountKeyMatchResult");
        }
    }

    private void onConnectionState(int status, int newState) {
        // Only a successful connect moves on. A connected state with a failure status is ignored
        // and left to the task timeout.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
            BluetoothGatt current = gatt;
            if (current == null || !current.discoverServices()) {
                reset();
            }
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED && gatt != null) {
            // The connection is retried twice, 500 ms apart. The third disconnect runs
            // BondTimeoutTask kind 1 right away and then resets.
            if (connectRetries < MAX_RETRIES) {
                connectRetries++;
                handler.postDelayed(new BondStepRunnable(this, 2), RETRY_DELAY_MS);
            } else {
                new BondTimeoutTask(this, 1).run();
                reset();
            }
        }
    }

    private void onNotificationEnabled(int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            retryOrReset(notifyRetries++, new BondTimeoutTask(this, 3), "onDescriptorWrite status = " + status);
        } else if (shouldReadAccountKeyFilter) {
            // The flag is cleared before the read is posted, so a later descriptor write cannot
            // start the read a second time.
            shouldReadAccountKeyFilter = false;
            handler.post(new BondStepRunnable(this, 1));
        }
    }

    private void onAccountKeyFilterRead(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        // Reads of other characteristics are ignored and do not count as failures.
        if (!READ_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            return;
        }
        // A failed read or a missing value uses the read counter; the filter is stored only from a
        // good read.
        if (status != BluetoothGatt.GATT_SUCCESS || value == null) {
            retryOrReset(readRetries++, new BondTimeoutTask(this, 2), "onCharacteristicRead status = " + status);
            return;
        }
        accountKeyFilter = value;
        handler.post(new BondStepRunnable(this, 0));
    }

    /** The answer: byte 0 is 1 when the earphone accepts the BR/EDR connection, byte 1 the data length. */
    private void onBondAnswer(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Notifications from other characteristics, or shorter than two bytes, are dropped without
        // a reset, and the task timeout still ends the attempt.
        if (!WRITE_CHARACTERISTIC_UUID.equals(characteristic.getUuid()) || value == null || value.length < 2) {
            return;
        }
        // The byte is signed, so only exactly 1 accepts; 0 or any other value ends the task.
        int isAcceptBrConnect = value[0];
        LogUtil2.d(TAG, new CharacteristicLogSupplier(isAcceptBrConnect, value[1]));
        if (isAcceptBrConnect != 1) {
            reset();
            return;
        }
        BluetoothGatt current = gatt;
        BluetoothDevice device = current != null ? current.getDevice() : null;
        // A bond is started only when none exists, so a device that is already bonding or bonded
        // is not asked again.
        if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
        handler.post(new DeviceTaskRunnable(this, 0));
    }

    /**
     * tries is the counter value before this failure: 0 and 1 retry after 500 ms, and 2 resets.
     * For example, three failed descriptor writes in a row end the task.
     */
    private void retryOrReset(int tries, Runnable retry, String step) {
        if (tries < MAX_RETRIES) {
            handler.postDelayed(retry, RETRY_DELAY_MS);
        } else {
            LogUtil2.warn(TAG, step + " failed! address = " + addressTag);
            reset();
        }
    }
}
