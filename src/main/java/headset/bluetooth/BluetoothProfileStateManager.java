/*
 * Shared instance, from getInstance, that binds Android profile proxies for A2DP, headset and,
 * where supported, LE audio. It answers whether a device is connected or has a profile active.
 * Proxies are requested once Bluetooth permission and a default adapter are available. The service
 * listener stores each bound proxy in a shared SparseArray and, once as many proxies are bound as
 * were requested, tells the headset core service that profiles are ready. Every lookup first calls
 * requestProfileProxies, so proxies still get bound when permission arrives after construction.
 */
package headset.bluetooth;

import app.async.BluetoothHelper;
import app.async.FeatureOptions;
import app.bluetooth3.BluetoothA2dpNative;
import app.bluetooth3.BluetoothHeadsetNative;
import app.bluetooth8.BluetoothUtil;
import app.device2.BtLog;
import app.guide.GameSoundEvent;
import app.multidevice.DevicePreferenceLogSupplier;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.common.util.LogUtil2;

import java.util.Arrays;
import java.util.List;

public final class BluetoothProfileStateManager {
	
	private static final String TAG = "BluetoothProfileStateManager";
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built manager.
	 */
	public static volatile BluetoothProfileStateManager instance;
	/**
	 * Stays null until a call finds permission granted and a default adapter present. Once it is
	 * set, proxies are not requested again.
	 */
	public BluetoothAdapter bluetoothAdapter;
	public Context context = null;
	/**
	 * These are Android profile constants: 2 is A2DP, 1 is headset and 22 is LE audio.
	 */
	public final List<Integer> profileIds;
	/**
	 * Holds proxies keyed by profile id; guarded by locking on the array itself.
	 */
	public final SparseArray<BluetoothProfile> connectedProfiles;
	public final BluetoothProfile.ServiceListener profileServiceListener = new BluetoothProfile.ServiceListener() {
		@Override
		public final void onServiceConnected(int profile, BluetoothProfile proxy) {
			BtLog.logVerbose(TAG, "onServiceConnected: " + profile);
			synchronized (connectedProfiles) {
				connectedProfiles.put(profile, proxy);
			}
			BluetoothProfileStateManager manager = BluetoothProfileStateManager.this;
			manager.requestProfileProxies("isProfileInitialCompleted");
			// Completion is judged by count, so this can fire again if a proxy disconnects and
			// later rebinds.
			if (connectedProfiles.size() >= profileIds.size()) {
				BtLog.logInfo(TAG, "onServiceConnected: all profile init complete ... ");
				HeadsetCoreService.InstanceHolder.INSTANCE.onProfilesReady();
			}
		}

		@Override
		public final void onServiceDisconnected(int profile) {
			BtLog.logVerbose(TAG, "onServiceDisconnected: " + profile);
			synchronized (connectedProfiles) {
				connectedProfiles.remove(profile);
			}
		}
	};

	public BluetoothProfileStateManager(Context context2) {
		BtLog.logVerbose(TAG, "<init> hasBluetoothPermissions: " + BluetoothHelper.INSTANCE.hasBluetoothPermissions());
		context = context2.getApplicationContext();
		// LE audio is added only from API 33 and only when the feature is reported as supported.
		if (Build.VERSION.SDK_INT < 33 || !FeatureOptions.isLeAudioSupported()) {
			profileIds = Arrays.asList(2, 1);
		} else {
			profileIds = Arrays.asList(2, 1, 22);
		}
		connectedProfiles = new SparseArray<>(profileIds.size());
		requestProfileProxies("<init>");
	}

	/**
	 * The context is used only by the first call; later calls return the existing instance.
	 */
	public static BluetoothProfileStateManager getInstance(Context context2) {
		if (instance == null) {
			synchronized (BluetoothProfileStateManager.class) {
				if (instance == null) {
					instance = new BluetoothProfileStateManager(context2);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns 0, Android's disconnected state, when the device is null or the proxy is not bound.
	 * LE audio asks BluetoothUtil for the group state instead of the proxy.
	 */
	public final int getConnectionState(int profile, BluetoothDevice device) {
		BluetoothProfile proxy = getProfile(profile);
		if (device == null || proxy == null) {
			return 0;
		}
		if (profile == 22) {
			return BluetoothUtil.getGroupDeviceConnectionState(proxy, device);
		}
		return proxy.getConnectionState(device);
	}

	public final BluetoothProfile getProfile(int profile) {
		requestProfileProxies("getProfile");
		synchronized (connectedProfiles) {
			int index = connectedProfiles.indexOfKey(profile);
			if (index >= 0) {
				return connectedProfiles.valueAt(index);
			}
		}
		BtLog.logLazy(TAG, new DevicePreferenceLogSupplier(profile, 2));
		return null;
	}

	/**
	 * The from argument only labels the log entry. A profile whose getProfileProxy call throws is
	 * logged and skipped, and because the adapter is already set it is not requested again.
	 */
	public final void requestProfileProxies(String from) {
		if (bluetoothAdapter == null && BluetoothHelper.INSTANCE.hasBluetoothPermissions()) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter != null) {
				for (Integer profileId : profileIds) {
					int profileIdx = profileId.intValue();
					try {
						BtLog.logLazy(TAG, new GameSoundEvent(profileIdx, this.bluetoothAdapter.getProfileProxy(this.context, this.profileServiceListener, profileIdx), from));
					} catch (RuntimeException ex) {
						BtLog.logError(TAG, "getProfileProxyIfNeeded " + profileIdx, ex);
					}
				}
			}
		}
	}

	/**
	 * State 2 is Android's connected state. When LE audio is open for the address, only LE audio
	 * is checked, with no fallback to the classic profiles. Otherwise A2DP and then headset are
	 * tried, and the first connected one returns true.
	 */
	public final boolean isDeviceConnected(BluetoothDevice btDevice) {
		if (btDevice == null) {
			BtLog.logVerbose(TAG, "isDeviceConnected device null");
			return false;
		}
		String btAddress = btDevice.getAddress();
		if (BluetoothUtil.isLeAudioOpen(btAddress)) {
			if (getConnectionState(22, btDevice) == 2) {
				if (LogUtil2.isLogEnabled()) {
					BtLog.logDebug(TAG, "isDeviceConnected true, device = " + btDevice + ", profile = LE_AUDIO");
				}
				return true;
			}
		} else {
			for (Integer profileId : profileIds) {
				int profileIdx = profileId.intValue();
				if (profileIdx != 22 && getConnectionState(profileIdx, btDevice) == 2) {
					if (LogUtil2.isLogEnabled()) {
						BtLog.logDebug(TAG, "isDeviceConnected true, device = " + btDevice + ", profile = " + profileIdx);
					}
					return true;
				}
			}
		}
		if (LogUtil2.isLogEnabled()) {
			BtLog.logVerboseWithMac(TAG, "isDeviceConnected return false", btAddress);
		}
		return false;
	}

	/**
	 * An empty address or a missing adapter returns false.
	 */
	public final boolean isDeviceAddressConnected(String deviceAddress) {
		requestProfileProxies("isDeviceConnected");
		if (!TextUtils.isEmpty(deviceAddress) && bluetoothAdapter != null) {
			return isDeviceConnected(BluetoothHelper.getRemoteDevice(bluetoothAdapter, deviceAddress));
		}
		BtLog.logWithMac(TAG, "isDeviceConnected null ", deviceAddress);
		return false;
	}

	/**
	 * A null device returns false, because getConnectionState answers 0.
	 */
	public final boolean isLeAudioDeviceConnected(BluetoothDevice device) {
		if (getConnectionState(22, device) == 2) {
			device.getAddress();
			return true;
		}
		return false;
	}

	/**
	 * Active means a non-zero priority. Headset and A2DP read their stored priority only while LE
	 * audio is not open for the address. LE audio counts as 100 only while it is open. Other ids
	 * and unbound proxies give false. btDevice must be non-null once a proxy exists.
	 */
	public final boolean isProfileActive(int profile, BluetoothDevice btDevice) {
		BluetoothProfile proxy = getProfile(profile);
		if (proxy == null) {
			return false;
		}
		String btAddress = btDevice.getAddress();
		int priority = 0;
		if (profile != 1) {
			if (profile != 2) {
				if (profile == 22 && BluetoothUtil.isLeAudioOpen(btAddress)) {
					priority = 100;
				}
			} else if (!BluetoothUtil.isLeAudioOpen(btAddress)) {
				priority = BluetoothA2dpNative.getPriority((BluetoothA2dp)proxy, btDevice);
			}
		} else if (!BluetoothUtil.isLeAudioOpen(btAddress)) {
			priority = BluetoothHeadsetNative.getPriority((BluetoothHeadset)proxy, btDevice);
		}
		return priority != 0;
	}
}
