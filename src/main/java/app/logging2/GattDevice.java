/*
 * Treats a device and its group partner as one connection made of two GATT links, main and sub,
 * each a GattConnection that shares one CloseCallback. onConnectionReset first checks whether the
 * device already counts as connected. If it does not, the method creates any missing link, starts
 * each link whose profile is connected but whose notifications are not ready, and arms a 5-minute
 * device timer. handleData sends through the main link when it is ready, else through the sub
 * link, and CloseCallback marks the device disconnected only when neither link is connecting or
 * connected.
 */
package app.logging2;

import app.bluetooth8.BluetoothUtil;
import app.device2.BtLog;
import callbacklog.CloseLogSupplier;
import app.bluetooth6.BtServiceHelper;
import app.earphone.BluetoothConnection;
import app.earphone.DeviceLogSupplier;
import app.util.SharedUtils;
import app.bluetooth.spp.ResultCallback;
import app.mapper.ResultMapper;
import app.mapper.WhitelistManager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.common.util.BooleanUtils;

import java.util.Optional;
import java.util.UUID;

public final class GattDevice extends BluetoothConnection {
   /**
    * Used when the matching whitelist config gives no UUID. retryNotification always pairs it with
    * NOTIFY_CHARACTERISTIC_UUID.
    */
   public static final UUID DEFAULT_SERVICE_UUID = UUID.fromString("0000079A-D102-11E1-9B23-00025B00A5A5");
   /**
    * Every handleData write goes to this characteristic.
    */
   public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0100079A-D102-11E1-9B23-00025B00A5A5");
   public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0200079A-D102-11E1-9B23-00025B00A5A5");
   public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID;
   /**
    * Link to the device itself. It is created on the first onConnectionReset that has a device and
    * dropped by onReleaseResources.
    */
   public GattConnection gattMain;
   /**
    * Link to subDevice, created and dropped the same way as gattMain.
    */
   public GattConnection gattSub;
   /**
    * Set by notifyConnected, and cleared by onDisconnected and by a close that leaves both links
    * idle. handleData sends only while it is true.
    */
   public boolean connected = false;
   public final GattDevice.CloseCallback closeCallback = new CloseCallback();
   /**
    * The other member of this device's group, found by address. It may stay null, and it is looked
    * up again on each reset while null.
    */
   public BluetoothDevice subDevice;
   /**
    * Service for writes, taken from the whitelist config; it stays null when no config matches.
    */
   public UUID serviceUuid;

   static {
      UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
      UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
      CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
   }

   /**
    * Registers the device with DeviceInfoManager, finds its group partner and picks the service
    * UUID. The whitelist config is matched by the product id, converted by
    * SharedUtils.intToBase64Upper, and by the device name.
    */
   public GattDevice(Context context, DeviceInfo info) {
      super(context, info);
      DeviceInfoManager deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
      BluetoothDevice device = this.device;
      deviceInfoManager.updateDevice(device);
      if (device != null) {
         this.subDevice = BluetoothUtil.getGroupOtherDevice(device.getAddress());
      }

      int productId = info.getProductId();
      WhitelistManager whitelistManager = WhitelistManager.SingletonHolder.INSTANCE;
      String deviceName = info.getDeviceName();
      String productIdText = SharedUtils.intToBase64Upper(productId);
      // A missing match ends as a null config, and then serviceUuid is not set.
      SupportDeviceConfig config = (SupportDeviceConfig)Optional.ofNullable(
            BooleanUtils.findConfig(whitelistManager.getWhitelistConfigList(), productIdText, deviceName))
         .map(new ResultMapper(0))
         .orElse(null);
      if (config != null) {
         String uuid = config.getUuid();
         // An empty or null UUID string falls back to DEFAULT_SERVICE_UUID.
         if (!TextUtils.isEmpty(uuid)) {
            this.serviceUuid = UUID.fromString(uuid);
         } else {
            this.serviceUuid = DEFAULT_SERVICE_UUID;
         }
      }

      BtLog.logLazy("m_bt_le.GattDevice", new DeviceLogSupplier(this, 1));
   }

   /** The reason of the last link close reported to the device; 0 before any. */
   public int lastStatus = 0;

   /** isGattIdle: neither link connecting nor connected. */
   public static boolean isBothGattIdle(GattDevice gattDevice) {
      return isGattIdle(gattDevice);
   }

   /** The device is ready: its listeners hear of it through the connection's handler. */
   public final void notifyConnected(GattConnection connection, BluetoothDevice bluetoothDevice) {
      this.connected = true;
      handleConnected(connection, bluetoothDevice);
   }

   /** Both links are closed: the listeners hear of the disconnect with its reason. */
   public final void onGattClosed(GattConnection connection, int reason) {
      this.lastStatus = reason;
      handleDisconnect(connection, reason);
   }

   /**
    * A link reached the connected state. The device counts as connected only once notifications
    * are on (StatusTask), so this only logs, with the reason of the last close.
    */
   public final void onConnected(GattConnection connection, int lastReason) {
      BtLog.logInfo("m_bt_le.GattDevice", "onConnected " + connection + ", last close reason = " + lastReason);
   }

   /** Both links dropped: the device is no longer connected and its listeners are told. */
   public final void onDisconnected(GattConnection connection, int reason) {
      this.connected = false;
      onGattClosed(connection, reason);
   }

   // True when neither connection is connecting (1) or connected (2)
   public static boolean isGattIdle(GattDevice gattDevice) {
      // Example: main at 3 and sub at 1 gives false, while main null and sub at 0 gives true.
      GattConnection gattMain = gattDevice.gattMain;
      if (gattMain == null || gattMain.getGattState() != 1 && gattDevice.gattMain.getGattState() != 2) {
         GattConnection gattSub = gattDevice.gattSub;
         if (gattSub == null || gattSub.getGattState() != 1 && gattDevice.gattSub.getGattState() != 2) {
            return true;
         }
      }

      return false;
   }

   /**
    * With connected set, the device is reported connected through gattMain when two conditions
    * hold. First, the main profile is down or main's notifications are ready. Second, the sub
    * profile is down or sub's notifications are ready. In every other case, links are started and
    * the 5-minute connect timer restarts.
    */
   @Override
   public final void onConnectionReset() {
      BtLog.logLazy("m_bt_le.GattDevice", new LogMessageSupplier(this, 0));
      BluetoothDevice device = this.device;
      // Looked up again because the partner may not have been known at construction.
      if (device != null && this.subDevice == null) {
         this.subDevice = BluetoothUtil.getGroupOtherDevice(device.getAddress());
      }

      checkConnected: {
         if (this.connected) {
            BtLog.logLazy("m_bt_le.GattDevice", new DisconnectMessageSupplier(this, 1));
            if (BluetoothUtil.isProfileConnected(device)) {
               GattConnection gattMain = this.gattMain;
               if (gattMain == null || !gattMain.isNotificationReady()) {
                  // Leaves the block to reconnect, because main's profile is up but its link is
                  // missing or not ready.
                  break checkConnected;
               }
            }

            if (!BluetoothUtil.isProfileConnected(this.subDevice)) {
               BtLog.logInfo("m_bt_le.GattDevice", "is connected not need connect");
               // gattMain is passed unchecked and may be null when the main profile is down.
               this.notifyConnected(this.gattMain, device);
               return;
            }

            GattConnection gattSub = this.gattSub;
            if (gattSub != null && gattSub.isNotificationReady()) {
               BtLog.logInfo("m_bt_le.GattDevice", "is connected not need connect");
               this.notifyConnected(this.gattMain, device);
               return;
            }
         }
      }

      BtLog.logLazy("m_bt_le.GattDevice", new LogMessageSupplier(this, 2));
      GattDevice.CloseCallback closeCallback = this.closeCallback;
      Context context = this.context;
      if (device != null) {
         if (this.gattMain == null) {
            this.gattMain = new GattConnection(context, device, closeCallback);
         }

         // A link starts only when its profile is connected and its notifications are not ready;
         // otherwise it is only logged.
         if (BluetoothUtil.isProfileConnected(device) && !this.gattMain.isNotificationReady()) {
            this.gattMain.startConnect();
         } else {
            BtLog.logVerbose("m_bt_le.GattDevice",
                  "begin gattConnect, mGattConnection profile not ready, mGattConnection: " + this.gattMain);
         }
      }

      BluetoothDevice subDevice = this.subDevice;
      if (subDevice != null) {
         if (this.gattSub == null) {
            this.gattSub = new GattConnection(context, subDevice, closeCallback);
         }

         if (BluetoothUtil.isProfileConnected(this.subDevice) && !this.gattSub.isNotificationReady()) {
            this.gattSub.startConnect();
         } else {
            BtLog.logVerbose("m_bt_le.GattDevice",
                  "begin gattConnect, mSubGattConnection profile not ready, mSubGattConnection: " + this.gattSub);
         }
      }

      BtLog.logLazy("Device", new DeviceLogSupplier(this, 0));
      // Clearing the flag lets onClose cancel this timer once both links go idle.
      this.needStartDeviceConnectTimer = false;
      Handler handler = this.handler;
      app.earphone.ConnectionTimeoutTask connectTimer = this.connectionTimeoutTask;
      handler.removeCallbacks(connectTimer);
      // 300000 ms is 5 minutes; removing first keeps a single timer pending.
      handler.postDelayed(connectTimer, 300000L);
   }

   /**
    * Logs the disconnect text and calls disconnect on each link whose isConnected reports true.
    * The links themselves are kept.
    */
   @Override
   public final void onConnect() {
      BtLog.logLazy("m_bt_le.GattDevice", new DisconnectMessageSupplier(this, 0));
      GattConnection gattMain = this.gattMain;
      if (gattMain != null && gattMain.isConnected()) {
         this.gattMain.disconnect();
      }

      GattConnection gattSub = this.gattSub;
      if (gattSub != null && gattSub.isConnected()) {
         this.gattSub.disconnect();
      }
   }

   @Override
   public final int getDeviceType() {
      return 102;
   }

   @Override
   public final void onRetry() {
      BtLog.logLazy("m_bt_le.GattDevice", new DeviceLogSupplier(this, 2));
   }

   @Override
   public final boolean isConnectionReady() {
      return this.connected;
   }

   /**
    * Disconnects both links and forgets them, so the next reset builds new GattConnection objects.
    */
   @Override
   public final void onReleaseResources() {
      BtLog.logLazy("m_bt_le.GattDevice", new LogMessageSupplier(this, 1));
      GattConnection gattMain = this.gattMain;
      if (gattMain != null) {
         gattMain.disconnect();
         this.gattMain = null;
      }

      GattConnection gattSub = this.gattSub;
      if (gattSub != null) {
         gattSub.disconnect();
         this.gattSub = null;
      }
   }

   /**
    * Returns 10 when the data was handed to a ready link, main first, and -10 otherwise, after
    * calling sendCallback.onFailure if a callback was given. 10 is returned even when write then
    * finds no characteristic and fails the callback itself.
    */
   @Override
   public final int handleData(byte[] data, ResultCallback<Void> sendCallback) {
      BtLog.logVerbose("m_bt_le.GattDevice", "sendMessage start, mIsConnected: " + this.connected + ", " + this);
      if (this.connected) {
         GattConnection gattMain = this.gattMain;
         UUID characteristicUuid = WRITE_CHARACTERISTIC_UUID;
         if (gattMain != null && gattMain.isNotificationReady()) {
            this.gattMain.write(this.serviceUuid, characteristicUuid, data, sendCallback);
            return 10;
         }

         GattConnection gattSub = this.gattSub;
         if (gattSub != null && gattSub.isNotificationReady()) {
            this.gattSub.write(this.serviceUuid, characteristicUuid, data, sendCallback);
            return 10;
         }
      }

      if (sendCallback != null) {
         new RuntimeException("Not connected");
         sendCallback.onFailure();
      }

      StringBuilder builder = new StringBuilder("sendMessage end, Not connected return, mIsConnected: ");
      builder.append(this.connected);
      builder.append(", data: ");
      builder.append(BtServiceHelper.bytesToHex(data));
      builder.append(" this: ");
      builder.append(this);
      BtLog.logVerbose("m_bt_le.GattDevice", builder.toString());
      return -10;
   }

   /**
    * The sub address is masked; with no partner, null is appended.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("GattDevice[").append(super.toString()).append("], subDev: ");
      BluetoothDevice subDevice = this.subDevice;
      String address;
      if (subDevice != null) {
         address = LogUtils.maskString(subDevice.getAddress());
      } else {
         address = null;
      }

      return builder.append(address).append("], main: ").append(this.gattMain).append(", sub: ").append(this.gattSub).toString();
   }

   public final class CloseCallback {
      /** The device whose links report here. */
      public final GattDevice owner = GattDevice.this;

      /**
       * When a link closes while the other is still connecting or connected, nothing is reported.
       * Once both are idle, the device is marked disconnected and listeners hear the reason
       * through onGattClosed with gattMain. The 5-minute timer is cancelled only when
       * needStartDeviceConnectTimer was false; the flag is then set, so later closes skip that
       * step.
       */
      public final void onClose(int reason) {
         BtLog.logLazy("m_bt_le.GattDevice", new CloseLogSupplier(this, reason, 4));
         GattDevice gattDevice = GattDevice.this;
         if (GattDevice.isGattIdle(gattDevice)) {
            gattDevice.connected = false;
            gattDevice.onGattClosed(gattDevice.gattMain, reason);
            BtLog.logLazy("Device", new app.bluetooth.leaudio.LogMessageSupplier(5, gattDevice));
            if (!gattDevice.needStartDeviceConnectTimer) {
               gattDevice.needStartDeviceConnectTimer = true;
               gattDevice.handler.removeCallbacks(gattDevice.connectionTimeoutTask);
               return;
            }
         }
      }

      /**
       * A link failed with the given error code (2008: service discovery failed). The failure is
       * logged and handled as a close of that link.
       */
      public final void onError(int code) {
         BtLog.error("m_bt_le.GattDevice", "onError " + code);
         onClose(code);
      }

      /**
       * Lets a GattConnection reach its device and sibling link, as startConnect does.
       */
      public final GattDevice getDevice() {
         return GattDevice.this;
      }
   }
}
