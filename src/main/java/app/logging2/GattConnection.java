/*
 * Runs one GATT link to a single Bluetooth device: it connects, turns on notifications and sends
 * writes one at a time. GATT callbacks hand their work to a handler on the btSppGatt looper. The
 * connect timer (30 s), the notification timer (3 s) and the per-command timer (3 s) are posted on
 * that same handler. Writes wait in commandQueue behind currentCommand, and onCommandFinished
 * starts the next one. A close fails every pending command, clears the link flags and always
 * reports its reason to the owning device's CloseCallback, while status 133 from a connect,
 * discovery or descriptor write forces a close followed by a fresh connect.
 */
package app.logging2;

import app.async.BluetoothHelper;
import app.async.MelodyThreads;
import app.bluetooth8.BluetoothUtil;
import app.device2.BtLog;
import app.bluetooth6.BtServiceHelper;
import app.devicecard.CommonLogSupplier;
import dispatch.TaskRunner;
import dispatch.DispatchRunnable;
import dispatch.DispatchRunnable2;
import dispatch.DispatchTask;
import events.StatusTask;
import app.debug.messages.MessageSupplier;
import app.model.ModelTaskSupplier;
import app.bluetooth.spp.SppConnection;
import app.bluetooth.spp.ResultCallback;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.LogUtils;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint({"NewApi"})
public final class GattConnection implements SppConnection {
   // The live link returned by connectGatt. It is null before the first connect and after
   // closeGatt, and close does its command cleanup only while this is set.
   public BluetoothGatt gatt;
   // Write commands waiting behind currentCommand. onCommandFinished takes them in FIFO order, and
   // close drains the queue and fails each one.
   public final LinkedBlockingQueue commandQueue = new LinkedBlockingQueue<>();
   // Posted 3 s after each command starts and removed when a command finishes or the link closes,
   // so it only fires for a command that stalls.
   public final DispatchRunnable2 commandTimeout = new DispatchRunnable2(12, this);
   // Armed for 30 s by each startConnect; an earlier pending copy is removed first.
   public final ConnectionTimeoutTask connectTimeout = new ConnectionTimeoutTask(this, 1);
   // Armed for 3 s by setNotification. It is cleared by any descriptor write answer or when
   // retryNotification stops retrying.
   public final ConnectionTimeoutTask notifyTimeout = new ConnectionTimeoutTask(this, 0);
   // Posted 1 s after a close while isConnected reports false. Every close removes any pending
   // copy first, so at most one waits.
   public final DispatchRunnable connectRetry = new DispatchRunnable(22, this);
   // Set by disconnect. While it is set, write rejects new commands, and onCommandFinished clears
   // it and closes once the running command ends.
   public boolean forceDisconnect = false;
   // Read together with gattState 2 in isNotificationReady. It is cleared by each new connect and
   // by every close that had a link.
   public boolean notificationReady = false;
   // Link stage, written and read under this object's lock: 0 at creation, 1 from connect start, 3
   // after close. startConnect refuses to start while it is 1 or 2.
   public int gattState = 0;
   // Number of retries made by retryNotification; it is reset to 0 when retrying stops.
   public int retryCount = 0;
   // Time in milliseconds of the last connect start, or of the last write whose characteristic was
   // found.
   public long lastWriteTime = 0L;
   // The command that holds the link. Only one runs at a time, and new writes queue while this is
   // set.
   public BaseGattCallback currentCommand = null;
   // Passed to connectGatt on each connect, so every link this object opens reports to the same
   // inner callback.
   public final BluetoothGattCallback gattCallback = new GattCallback();

   /** The link's GATT callback; owner is the connection it reports to. */
   public final class GattCallback extends BluetoothGattCallback {
      public final GattConnection owner = GattConnection.this;

      /**
       * Hands the changed value to the handler, so it is processed on the handler's thread in
       * order with the other link events.
       */
      @Override
      public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
            byte[] value) {
         GattConnection.this.handler.post(new TaskRunner(this, characteristic, value, 5));
      }

      @Override
      public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
            byte[] value, int status) {
         GattConnection.this.handler.post(new app.bluetooth2.DispatchTask(this, status, value, 6));
      }

      @Override
      public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
            int status) {
         GattConnection.this.handler.post(new app.bluetooth2.DispatchTask(this, characteristic, status, 5));
      }

      @Override
      public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
         GattConnection connection = GattConnection.this;
         if (LogUtils.isDebug()) {
            BtLog.logInfo("m_bt_le.GattConnection",
                  DataMapper.buildIntMessage(status, newState,
                  "onConnectionStateChange, status = ", ", newState = ", ", ").append(connection).toString());
         }

         // status 133 (GATT_ERROR): drop the connection and connect again
         if (status == 133) {
            // Stops the command timer first so it cannot fire during the reconnect. forceClose
            // sets gattState to 3, so the startConnect that follows is not blocked by its 1-or-2
            // guard.
            connection.cancelCommandTimeout();
            // Only an active connect that still has a link is marked as timed out, and this
            // happens before forceClose reports the close to the device.
            if (connection.gatt != null && connection.connectState == ConnectionState.CONNECTING_ACTIVE) {
               connection.connectState = ConnectionState.CONNECTING_ACTIVE_TIMED_OUT;
            }

            connection.forceClose();
            connection.startConnect();
            return;
         }

         // Other state changes reach GattStateTask 100 ms later on the handler, carrying both the
         // new state and the status.
         connection.handler.postDelayed(new GattStateTask(this, newState, status, 0), 100L);
      }

      @Override
      public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
         GattConnection connection = GattConnection.this;
         Objects.toString(connection);
         BtLog.logInfo("m_bt_le.GattConnection", "stopNotifyTimeout");
         Handler handler = connection.handler;
         // Any descriptor write answer, success or failure, stops the notification timer before
         // the status is checked.
         handler.removeCallbacks(connection.notifyTimeout);
         if (status == 133) {
            connection.cancelCommandTimeout();
            if (connection.gatt != null && connection.connectState == ConnectionState.CONNECTING_ACTIVE) {
               connection.connectState = ConnectionState.CONNECTING_ACTIVE_TIMED_OUT;
            }

            connection.forceClose();
            connection.startConnect();
            return;
         }

         // Results other than 133 go on to StatusTask on the handler.
         handler.post(new StatusTask(this, status, 1));
      }

      @Override
      public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
         // The MTU result is posted to the handler before the base class method runs.
         GattConnection.this.handler.post(new CallbackTask(this, mtu, status, 0));
         super.onMtuChanged(gatt, mtu, status);
      }

      @Override
      public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
         GattConnection connection = GattConnection.this;
         if (LogUtils.isDebug()) {
            BtLog.logInfo("m_bt_le.GattConnection", "onServicesDiscovered, status = " + status + ", " + connection);
         }

         if (status == 133) {
            connection.cancelCommandTimeout();
            if (connection.gatt != null && connection.connectState == ConnectionState.CONNECTING_ACTIVE) {
               connection.connectState = ConnectionState.CONNECTING_ACTIVE_TIMED_OUT;
            }

            connection.forceClose();
            connection.startConnect();
            return;
         }

         // Discovery results other than 133 are posted to the handler together with the link.
         connection.handler.post(new app.bluetooth.leaudio.DispatchRunnable(this, gatt, status, 1));
      }
   }

   // A handler on one looper shared by callback work, timers and retries, so their runnables run
   // one after another.
   public final Handler handler = new Handler(MelodyThreads.QueueNames.btSppGatt.getLooper());
   public final Context context;
   public final BluetoothDevice device;
   public final GattDevice.CloseCallback callback;
   // IDLE at creation and WAITING_TO_START_CONNECTING at each startConnect. It becomes
   // CONNECTING_ACTIVE once connectGatt is issued, and CONNECTING_ACTIVE_TIMED_OUT after a 133
   // during an active connect.
   public ConnectionState connectState;

   public GattConnection(Context context, BluetoothDevice device, GattDevice.CloseCallback callback) {
      this.context = context;
      this.device = device;
      this.callback = callback;
      this.connectState = ConnectionState.IDLE;
      if (LogUtils.isDebug()) {
         BtLog.logInfo("m_bt_le.GattConnection", "init, this = " + this);
      }
   }

   // Uses reason 1002, the same reason that disconnect and a finished forced disconnect pass to
   // close.
   public final void forceClose() {
      BtLog.logVerbose("m_bt_le.GattConnection", "close REASON_FORCE_CLOSE");
      this.close(1002);
   }

   // With a link present, the queued commands and the running one fail with "Got disconnected",
   // and then either a retry is scheduled or the link is torn down. Without a link, only the state
   // change and the report happen.
   public final void close(int reason) {
      BtLog.logVerbose("m_bt_le.GattConnection", "close gatt Closing..., reason = " + reason + ", " + this);
      if (this.gatt != null) {
         this.cancelCommandTimeout();

         // Drains until empty so no queued callback is left waiting.
         while (!this.commandQueue.isEmpty()) {
            BaseGattCallback poll = (BaseGattCallback)this.commandQueue.poll();
            if (poll != null) {
               poll.onGattError(new RuntimeException("Got disconnected"));
            }
         }

         if (this.currentCommand != null) {
            this.currentCommand.onGattError(new RuntimeException("Got disconnected"));
            this.currentCommand = null;
         }

         this.handler.removeCallbacks(this.connectRetry);
         // When isConnected is false, the GATT object is kept and connectRetry runs after 1 s.
         // Otherwise closeGatt releases the object.
         if (!this.isConnected()) {
            BtLog.logLazy("m_bt_le.GattConnection", new ConnectionLogSupplier(this, 1));
            this.handler.postDelayed(this.connectRetry, 1000L);
         } else {
            this.closeGatt();
         }

         this.notificationReady = false;
      }

      // Written under the lock because getGattState and isNotificationReady read it under the same
      // lock.
      synchronized (this) {
         this.gattState = 3;
      }

      // Runs even when there was no link, so the device hears of every close.
      this.callback.onClose(reason);
   }

   // Calls disconnect and then close. If either call throws, the pair is tried once more, and a
   // second failure is only logged. The field is cleared either way, so later calls do nothing.
   @SuppressLint({"MissingPermission"})
   public final void closeGatt() {
      if (this.gatt != null) {
         try {
            this.gatt.disconnect();
            this.gatt.close();
         } catch (Throwable e) {
            BtLog.logError("m_bt_le.GattConnection", "mGatt.close()", e);

            try {
               this.gatt.disconnect();
               this.gatt.close();
            } catch (Throwable e2) {
               BtLog.logError("m_bt_le.GattConnection", "mGatt.close() again", e2);
            }
         }

         this.gatt = null;
         BtLog.logVerbose("m_bt_le.GattConnection", "closeGatt ok. " + this);
      }
   }

   // With Bluetooth off, connectState stays WAITING_TO_START_CONNECTING and nothing else happens
   // until a later call.
   public final void startConnect() {
      this.connectState = ConnectionState.WAITING_TO_START_CONNECTING;
      boolean bluetoothEnabled = BluetoothHelper.isBluetoothEnabled();
      BtLog.logLazy("m_bt_le.GattConnection", new CommonLogSupplier(this, bluetoothEnabled, 6));
      if (bluetoothEnabled) {
         BtLog.logLazy("m_bt_le.GattConnection", new ConnectStartLogSupplier(this, 0));
         int gattState = this.gattState;
         // Prevents a second connectGatt while a connect is under way or the link is at stage 2.
         if (gattState == 1 || gattState == 2) {
            return;
         }

         BluetoothDevice device = this.device;
         if (device == null) {
            BtLog.logWarning("m_bt_le.GattConnection", "startActiveConnect The device is null when start active connect.");
            return;
         }

         GattDevice gattDevice = this.callback.getDevice();
         GattConnection gattMain = gattDevice.gattMain;
         // When the device has both links and neither is at gattState 2, message 127 goes to the
         // device's handler before this link starts.
         if (gattMain != null && gattMain.getGattState() != 2) {
            GattConnection gattSub = gattDevice.gattSub;
            if (gattSub != null && gattSub.getGattState() != 2) {
               gattDevice.handler.sendEmptyMessage(127);
            }
         }

         // Setting 1 before connectGatt makes a repeated startConnect return early.
         synchronized (this) {
            this.gattState = 1;
         }

         this.connectState = ConnectionState.CONNECTING_ACTIVE;
         BtLog.logLazy("m_bt_le.GattConnection", new ModelTaskSupplier(13));
         // Removing first restarts the 30 s timer instead of stacking a second one.
         this.handler.removeCallbacks(this.connectTimeout);
         this.handler.postDelayed(this.connectTimeout, 30000L);
         // Any earlier link object is disconnected and closed first, so only one BluetoothGatt is
         // held.
         this.closeGatt();
         // autoConnect is false and transport 2 is BluetoothDevice.TRANSPORT_LE; callbacks go to
         // gattCallback.
         this.gatt = device.connectGatt(this.context, false, this.gattCallback, 2);
         // The new link has no notifications enabled yet.
         this.notificationReady = false;
         this.lastWriteTime = System.currentTimeMillis();
      } else {
         BtLog.logWarning("m_bt_le.GattConnection", "Bluetooth is not enabled, just wait for it to be enabled!");
      }
   }

   // Closes at once when no command runs. Otherwise it only sets the flag, so the running command
   // can finish before onCommandFinished closes with 1002.
   public final void disconnect() {
      BtLog.logLazy("m_bt_le.GattConnection", new MessageSupplier(28, this));
      this.forceDisconnect = true;
      if (this.currentCommand == null) {
         this.close(1002);
      } else {
         BtLog.logInfo("m_bt_le.GattConnection", "Waiting for current command to finish");
      }
   }

   // Returns null when there is no link, the service is missing or the characteristic is missing,
   // and logs which lookup failed.
   public final BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
      BluetoothGatt mGatt = this.gatt;
      BluetoothGattService service = mGatt != null ? mGatt.getService(serviceUuid) : null;
      if (service != null) {
         BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
         if (characteristic == null) {
            BtLog.logDebug("m_bt_le.GattConnection", "Characteristic not found: " + characteristicUuid);
         }

         return characteristic;
      } else {
         BtLog.logDebug("m_bt_le.GattConnection", "Service not found: " + serviceUuid);
         return null;
      }
   }

   public final int getGattState() {
      synchronized (this) {
         return this.gattState;
      }
   }

   // True only at gattState 2 with notifications on; both values are read together under the lock.
   public final boolean isNotificationReady() {
      synchronized (this) {
         return this.gattState == 2 && this.notificationReady;
      }
   }

   // True while the profile state is 0 or 3
   public final boolean isConnected() {
      // The state comes from BluetoothUtil.getLeAudioConnectionState for this device, not from the
      // GATT link.
      synchronized (this) {
         int profileState = BluetoothUtil.getLeAudioConnectionState(this.device);
         return profileState == 0 || profileState == 3;
      }
   }

   // Cancels the finished command's timer, then either closes for a pending disconnect or starts
   // the next queued command with a new 3 s timer. With an empty queue, currentCommand becomes
   // null, so the next write can start directly.
   public final void onCommandFinished() {
      synchronized (this) {
         BtLog.logLazy("m_bt_le.GattConnection", new ConnectionLogSupplier(this, 0));
         this.cancelCommandTimeout();
         // Clearing currentCommand before close leaves close no running command to fail.
         if (this.forceDisconnect) {
            this.forceDisconnect = false;
            this.currentCommand = null;
            this.close(1002);
            return;
         }

         this.currentCommand = (BaseGattCallback)this.commandQueue.poll();
         if (this.currentCommand != null) {
            if (LogUtils.isDebug()) {
               BtLog.logInfo("m_bt_le.GattConnection", "onSuccessfulCommand Executing queued command: " + this.currentCommand);
            }

            this.handler.removeCallbacks(this.commandTimeout);
            this.handler.postDelayed(this.commandTimeout, 3000L);
            if (this.currentCommand != null) {
               this.currentCommand.onGattReady(this.gatt);
            }
         }
      }
   }

   // Re-runs setNotification on the default service while notifications are off and fewer than 3
   // retries were made. Example: at retryCount 0, 1 and 2 a retry is made; at 3 the timer is
   // removed, the count is reset to 0 and, if notifications are still off, the link is force
   // closed.
   public final void retryNotification() {
      StringBuilder builder = new StringBuilder("retryNotification, notify time out\uff0c retry if need. mIsNotificationOK = ");
      builder.append(this.notificationReady);
      builder.append(", retryTimes = ");
      builder.append(this.retryCount);
      builder.append(", ");
      builder.append(this);
      BtLog.logVerbose("m_bt_le.GattConnection", builder.toString());
      if (!this.notificationReady && this.retryCount < 3) {
         this.retryCount++;
         this.setNotification(GattDevice.DEFAULT_SERVICE_UUID, GattDevice.NOTIFY_CHARACTERISTIC_UUID);
      } else {
         BtLog.logInfo("m_bt_le.GattConnection", "stopNotifyTimeout");
         this.handler.removeCallbacks(this.notifyTimeout);
         this.retryCount = 0;
         if (!this.notificationReady) {
            BtLog.logVerbose("m_bt_le.GattConnection", "retryNotification close gatt");
            this.forceClose();
         }
      }
   }

   // Arms the 3 s timer first, so it runs even when a step below fails. If
   // setCharacteristicNotification returns false, nothing more is posted. Otherwise, including
   // when the link or characteristic is missing, a DispatchTask with the possibly null
   // characteristic runs 100 ms later.
   @SuppressLint({"MissingPermission"})
   public final void setNotification(UUID serviceUuid, UUID characteristicUuid) {
      if (LogUtils.isDebug()) {
         BtLog.logInfo("m_bt_le.GattConnection", "setNotification, this = " + this);
      }

      BtLog.logInfo("m_bt_le.GattConnection", "startNotifyTimeout");
      this.handler.removeCallbacks(this.notifyTimeout);
      this.handler.postDelayed(this.notifyTimeout, 3000L);
      BluetoothGattCharacteristic characteristic = this.findCharacteristic(serviceUuid, characteristicUuid);
      BluetoothGatt mGatt = this.gatt;
      if (mGatt != null && characteristic != null) {
         if (!mGatt.setCharacteristicNotification(characteristic, true)) {
            BtLog.logWarning("m_bt_le.GattConnection", "setNotification Failed setCharacteristicNotification " + this);
            return;
         }

         if (LogUtils.isDebug()) {
            BtLog.logInfo("m_bt_le.GattConnection", "setNotification setCharacteristicNotification success " + this);
         }
      }

      this.handler.postDelayed(new DispatchTask(12, this, characteristic), 100L);
   }

   // Removes only the pending command timer; queued commands are untouched.
   public final void cancelCommandTimeout() {
      this.handler.removeCallbacks(this.commandTimeout);
   }

   // Wraps the data in a GattWriteCommand for the found characteristic. During a pending
   // disconnect the command fails at once. When nothing runs and notifications are on, it starts
   // directly with a 3 s timer; otherwise it is queued. A missing characteristic calls
   // sendCallback.onFailure, if a callback was given.
   public final void write(UUID serviceUuid, UUID characteristicUuid, byte[] data, ResultCallback<Void> sendCallback) {
      if (LogUtils.isDebug()) {
         StringBuilder builder = new StringBuilder("write, this = ");
         builder.append(this);
         builder.append(", data: ");
         builder.append(BtServiceHelper.bytesToHex(data));
         BtLog.logInfo("m_bt_le.GattConnection", builder.toString());
      }

      BluetoothGattCharacteristic characteristic = this.findCharacteristic(serviceUuid, characteristicUuid);
      if (characteristic != null) {
         // Updated before the decision, so rejected and queued writes also count.
         this.lastWriteTime = System.currentTimeMillis();
         GattWriteCommand command = new GattWriteCommand(characteristic, data, sendCallback);
         // The decision and the change to currentCommand happen under the lock that
         // onCommandFinished also holds, so a new write and a finishing command cannot both start
         // a command.
         synchronized (this) {
            if (LogUtils.isDebug()) {
               StringBuilder builder = new StringBuilder("runCommand-------->");
               builder.append(", forceDisconnect = ");
               builder.append(this.forceDisconnect);
               builder.append(", isNotificationOK: ");
               builder.append(this.notificationReady);
               builder.append(", ");
               builder.append(this);
               BtLog.logInfo("m_bt_le.GattConnection", builder.toString());
            }

            if (this.forceDisconnect) {
               BtLog.logInfo("m_bt_le.GattConnection", "Rejecting new command since we're disconnecting");
               command.onGattError(new RuntimeException("Disconnecting"));
            } else if (this.currentCommand == null && this.notificationReady) {
               if (LogUtils.isDebug()) {
                  StringBuilder builder = new StringBuilder("Starting command directly: , mCommandList.size: ");
                  builder.append(this.commandQueue.size());
                  builder.append(", cmd: ");
                  builder.append(command);
                  BtLog.logInfo("m_bt_le.GattConnection", builder.toString());
               }

               this.handler.removeCallbacks(this.commandTimeout);
               this.handler.postDelayed(this.commandTimeout, 3000L);
               this.currentCommand = command;
               command.onGattReady(this.gatt);
            } else {
               if (LogUtils.isDebug()) {
                  StringBuilder builder = new StringBuilder("Queuing command, list.size: ");
                  builder.append(this.commandQueue.size());
                  builder.append(", cmd: ");
                  builder.append(command);
                  builder.append(", exeCmd: ");
                  builder.append(this.currentCommand);
                  BtLog.logInfo("m_bt_le.GattConnection", builder.toString());
               }

               this.commandQueue.offer(command);
            }
         }
      } else {
         BtLog.logVerbose("m_bt_le.GattConnection", "Write failed!");
         if (sendCallback != null) {
            new RuntimeException("Write failed. Didn't find characteristic!");
            sendCallback.onFailure();
         }
      }
   }

   // The address, or the text null, goes through LogUtils.maskString, and the profile state is
   // looked up again on each call.
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      BluetoothDevice device = this.device;
      String address;
      if (device != null) {
         address = device.getAddress();
      } else {
         address = "null";
      }

      builder.append(LogUtils.maskString(address));
      builder.append(", gattState: ");
      builder.append(this.gattState);
      builder.append(", notificationOK: ");
      builder.append(this.notificationReady);
      builder.append(", profileState: ");
      builder.append(BluetoothUtil.getLeAudioConnectionState(device));
      return builder.toString();
   }
}
