/*
 * Starts the headset SDK once: init builds the headset core service, registers a Bluetooth
 * broadcast receiver, initializes the LE audio connection manager and creates the profile state
 * manager, in that order. btSdk is assigned last, so under double-checked locking another thread
 * sees it non-null only after every step has run. The core service is wired field by field around
 * a background handler thread whose looper the command components share.
 */
package headset.bluetooth;

import app.async.FeatureOptions;
import app.bluetooth.leaudio.LeAudioSupport.ConnectionManager;
import app.bluetooth.receiver.BluetoothStateReceiver;
import app.bluetooth.state.BluetoothStateRegistry;
import app.debug.messages.DebugMessageManager;
import app.debug.messages.SetManager;
import app.device2.BtLog;
import app.headset.HeadsetSession;
import app.upgrade.UpgradeManager;
import app.upgrade.UpgradeProgressMonitor;
import app.upgrade.UpgradeStateMonitor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.ConnectionCommands;
import com.oplus.melody.btsdk.protocol.commands.CommandRouter;
import com.oplus.melody.btsdk.protocol.commands.PollCommandManager;
import com.oplus.melody.btsdk.protocol.commands.SetCommandResponder;
import com.oplus.melody.btsdk.protocol.commands.HeadsetCommandContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.IntentUtil;

import io.packet.PacketFactory;

import melody.btsdk.session.PacketTimeoutProcessor;
import melody.btsdk.session.SupportedFeatureCache;

import java.util.concurrent.ConcurrentHashMap;

public final class BtsdkInitManager {

	/**
	 * Non-null only after init finishes; volatile so that the unsynchronized first check sees the
	 * finished state.
	 */
	public volatile DebugMessageManager btSdk;
	/**
	 * Created once and reused across registrations.
	 */
	public BluetoothStateReceiver broadcastReceiver;

	/**
	 * There are three filter sets. Devices where BR and LE coexist get profile, adapter and ACL
	 * events. Otherwise, only inside the package named here, binaural record, the ERA notify
	 * action when LE audio is supported, ACL disconnect and profile events are added. Any other
	 * package gets just the common actions below.
	 */
	public final void registerBroadcastReceiver(Context applicationContext) {
		IntentFilter intentFilter = new IntentFilter();
		if (DeviceUtils.isBrLeCoexist(applicationContext)) {
			intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
			intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		} else if ("com.oplus.melody".equals(applicationContext.getPackageName())) {
			intentFilter.addAction("android.bluetooth.binauralrecord.profile.action.CONNECTION_STATE_CHANGED");
			if (FeatureOptions.isLeAudioSupported()) {
				intentFilter.addAction("oplus.bluetooth.device.action.NOTIFY_ERA_APP_CONNECT_SHOW");
			}
			intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
			intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED");
		}
		// Bond, battery and vendor headset events are registered in every case.
		intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		intentFilter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED");
		intentFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
		if (broadcastReceiver == null) {
			broadcastReceiver = new BluetoothStateReceiver();
		}
		IntentUtil.registerReceiver(applicationContext, broadcastReceiver, intentFilter);
	}

	public static void startHeadsetDeviceService(Context applicationContext) {
		BtLog.logInfo("BtsdkInitManager", "startHeadsetDeviceService");
		HeadsetCoreService headsetDeviceService = HeadsetCoreService.InstanceHolder.INSTANCE;
		// Sets up the service's worker thread, handler and components, then hooks it to the state registry
		BtLog.logInfo("HeadsetCoreService", "on create");
		headsetDeviceService.context = applicationContext;
		headsetDeviceService.stateRegistry = BluetoothStateRegistry.InstanceHolder.INSTANCE;
		headsetDeviceService.deviceInfoManager = DeviceInfoManager.InstanceHolder.INSTANCE;
		headsetDeviceService.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Priority 10 is Android's background thread priority. The thread must be started before
		// getLooper, which returns null for a thread that is not alive.
		headsetDeviceService.handlerThread = new HandlerThread("HeadsetCoreService", 10);
		headsetDeviceService.handlerThread.start();
		Looper looper = headsetDeviceService.handlerThread.getLooper();
		// The handler must exist before the router, responders, managers and session below, since
		// they all take it.
		headsetDeviceService.handler = new HeadsetCoreService.ServiceHandler(headsetDeviceService, looper);
		headsetDeviceService.packetFactory = PacketFactory.InstanceHolder.INSTANCE;
		headsetDeviceService.upgradeProgressMonitor = new UpgradeProgressMonitor(applicationContext, headsetDeviceService);
		headsetDeviceService.upgradeStateMonitor = new UpgradeStateMonitor(applicationContext, headsetDeviceService);
		headsetDeviceService.commandRouter = new CommandRouter(headsetDeviceService, headsetDeviceService.handler);
		headsetDeviceService.setCommandResponder = new SetCommandResponder(headsetDeviceService, headsetDeviceService.handler);
		headsetDeviceService.upgradeManager = new UpgradeManager(headsetDeviceService);
		headsetDeviceService.setManager = new SetManager();
		// Back-reference so that the set manager can reach the service.
		headsetDeviceService.setManager.headsetService = headsetDeviceService;
		headsetDeviceService.pollCommandManager = new PollCommandManager(headsetDeviceService, headsetDeviceService.handler);
		headsetDeviceService.connectionCommands = new ConnectionCommands(headsetDeviceService, headsetDeviceService.handler);
		headsetDeviceService.headsetSession = new HeadsetSession(headsetDeviceService, headsetDeviceService.handler);
		headsetDeviceService.supportedFeatureCache = SupportedFeatureCache.Holder.INSTANCE;
		PacketFactory packetFactory = headsetDeviceService.packetFactory;
		Looper threadLooper = headsetDeviceService.handlerThread.getLooper();
		// Timeouts run on the same looper as the handler, so they are serialized with command
		// handling.
		headsetDeviceService.packetTimeoutProcessor = new PacketTimeoutProcessor(headsetDeviceService, packetFactory, threadLooper);
		Looper handlerLooper = headsetDeviceService.handler.getLooper();
		HeadsetCommandContext commandContext = new HeadsetCommandContext();
		commandContext.looper = handlerLooper;
		commandContext.service = headsetDeviceService;
		// The command context shares the handler's looper and starts with an empty concurrent map.
		commandContext.map = new ConcurrentHashMap<>();
		headsetDeviceService.commandContext = commandContext;
		// Listeners are added after every field is assigned, so a later registry event finds all
		// components in place.
		headsetDeviceService.stateRegistry.listeners.add(headsetDeviceService.registryListener);
		headsetDeviceService.stateRegistry.callbacks.add(headsetDeviceService.registryCallback);
		// The profile listener also calls onProfilesReady once all proxies bind; calling it here
		// runs it at startup as well.
		headsetDeviceService.onProfilesReady();
	}

	/**
	 * Uses the application context throughout, so no activity is retained.
	 */
	public final void init(Context context) {
		if (btSdk == null) {
			synchronized (this) {
				if (btSdk == null) {
					Context applicationContext = context.getApplicationContext();
					startHeadsetDeviceService(applicationContext);
					registerBroadcastReceiver(applicationContext);
					ConnectionManager.INSTANCE.init();
					// Creating the singleton starts its profile proxy requests.
					BluetoothProfileStateManager.getInstance(applicationContext);
					btSdk = DebugMessageManager.InstanceHolder.INSTANCE;
				}
			}
		}
	}

	/**
	 * Holder-class singleton: INSTANCE is built when this nested class is first used.
	 */
	public static final class InstanceHolder {

		public static final BtsdkInitManager INSTANCE;

		static {
			INSTANCE = new BtsdkInitManager();
		}
	}
}
