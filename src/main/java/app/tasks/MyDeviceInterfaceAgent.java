/*
 * Keeps one binding to a remote device service and relays earphone state to it as numeric commands
 * with Bundle payloads. The constructor registers a receiver for alive and event broadcasts and
 * starts the bind. The connection callback stores the binder interface, links a death handler,
 * arms a delayed unbind when linkage is enabled and posts follow-up work to the helper thread.
 * Every outgoing call goes through sendCommand, which yields null whenever no interface is held,
 * so each caller treats null as failure. The bound and binding flags, the interface and the cached
 * device list are shared by the receiver, the connection callbacks and the delayed unbind task.
 */
package app.tasks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.deviceinfo.MyDevicesInterface;
import com.oplus.melody.R;
import com.oplus.melody.btsdk.api.data.TriangleInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.DeviceSdk;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.DeviceType;
import com.oplus.mydevices.sdk.device.UseState;
import com.oplus.mydevices.sdk.linkage.AvailableDevice;
import com.oplus.mydevices.sdk.linkage.CapsuleInfo;
import com.oplus.mydevices.sdk.linkage.CapsuleType;
import com.oplus.mydevices.sdk.linkage.PairedDevice;
import com.oplus.mydevices.sdk.linkage.PeerDevice;

import androidx.room.MultiPurposeHelper;

import app.ai.helpers.DeviceResUtils;
import app.async.ErrorFactory;
import app.async.MelodyThreads;
import app.callback2.AppAliveLogSupplier;
import app.callbacks.CaseFilter;
import app.callbacks.ProgressLogSupplier;
import app.callbacks.StatusLogSupplier;
import app.callbacks.TaggedSupplier;
import app.callbacks.DispatchSupplier;
import app.debug.messages.BooleanLogSupplier;
import app.debug.messages.BooleanLogSupplier2;
import app.debug.messages.EarphoneLogSupplier;
import app.debug.messages.IntLogSupplier;
import app.debug.messages.LogMessageSupplier;
import app.device.sync.TriangleThreadHelper;
import app.devicecard.DeviceState;
import app.devicecard2.ConnectionState;
import app.devicecard2.SdkServiceBase;
import dispatch.DispatchRunnable;
import app.mapper.ResultMapper;
import app.qualifier.AcLog;
import app.touch.ValueSupplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.stream.Collectors;

public final class MyDeviceInterfaceAgent {
    private static final int COMMAND_DEVICE_SWITCH_STATUS_NOTIFY = 65546;
    private static final int COMMAND_GET_BIND_STATUS = 65547;
    private static final int COMMAND_IS_PRIVACY_STATEMENT_ACCEPTED = 65544;
    private static final int COMMAND_RELEASE_SETTING = 65542;
    private static final int COMMAND_SEND_CAPSULE = 65543;
    private static final int COMMAND_HIDE_CAPSULE = 65545;
    private static final String KEY_AVAILABLE_DEVICE = "available_device";
    private static final String KEY_CAPSULE = "capsule";
    private static final String KEY_DEVICES = "devices";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_EARPHONES_ENTERED_FROM = "event_enter_from";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_PAIRED_DEVICE = "paired_device";
    private static final String KEY_PEER_DEVICE = "peer_device";
    private static final String KEY_PREV_STATE = "prev_state";
    private static final String KEY_RESULT_CODE = "result_code";
    private static final String KEY_STATE = "state";
    private static final String KEY_USER_STATEMENT = "user_statement";
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_EVENT_VALUE = "event_value";
    private static final String MYDEVICES_PKG_NAME = "com.heytap.mydevices";
    private static final String NOTIFY_APP_ALIVE_ACTION = "action.intent.oplus.mydevices.NOTIFY_APP_ALIVE";
    private static final String NOTIFY_EVENT = "action.intent.oplus.mydevices.NOTIFY_EVENT";
    private static final String PRODUCER_COMPONENT_NAME = "com.heytap.mydevices.ProviderMonitor";
    private static final String TAG = "MyDeviceInterfaceAgent";
    /**
     * Delay in milliseconds before unbindTask runs after scheduleUnbind, that is 20 seconds.
     */
    private static final int UNBIND_DELAY_TIME = 20000;
    /**
     * Set on connect and cleared on disconnect or unbind; sendCommand returns null while it is
     * null.
     */
    public MyDevicesInterface devicesInterface;
    public DeviceCallbackStub listener;
    public DeviceInfo deviceInfo;

    /**
     * Bounded to 100 entries; safeUnBindService clears it on each unbind that gets past its bound
     * check.
     */
    public final ArrayBlockingQueue commandQueue = new ArrayBlockingQueue<>(100);
    /** The queued commands, under the name the bind task reads; the same queue as commandQueue. */
    public final ArrayBlockingQueue mCommandQueue = commandQueue;
    public DeathRecipientHandler deathRecipient;
    /**
     * Devices of TV, watch or phone type kept by notifyEvent; while it is null, notifyEvent drops
     * each event.
     */
    public ArrayList cachedDevices = null;
    public String packageName = null;
    /**
     * volatile so a change made on one thread, such as in the connection callback or the unbind
     * task, is seen by the others.
     */
    public volatile boolean bound = false;
    /**
     * True from safeBindService until a connection arrives or an unbind; the receiver uses it to
     * retry a bind that has not completed.
     */
    public volatile boolean binding = false;

    public final Runnable unbindTask = new Runnable() {

        @Override
        public final void run() {
            LogUtil2.debug(MyDeviceInterfaceAgent.TAG, "run mUnBindTask");
            // Drops any other pending copy of this task, so a second run cannot follow this one.
            TriangleThreadHelper.InstanceHolder.instance.handlerHolder.getHandler().removeCallbacks(unbindTask);
            safeUnBindService(MyDeviceInterfaceAgent.this);
        }
    };

    public final AgentConnection connection = new AgentConnection(this);

    /** The connection to the MyDevices service; owner is the agent it binds for. */
    public static final class AgentConnection implements ServiceConnection {
        public final MyDeviceInterfaceAgent owner;

        public AgentConnection(MyDeviceInterfaceAgent owner) {
            this.owner = owner;
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MyDeviceInterfaceAgent agent = owner;
            // bound is set before the null check below because safeUnBindService returns at once
            // unless bound is true; set later, the failed binding would not be released.
            agent.bound = true;
            agent.binding = false;
            // Starts the idle countdown as soon as the connection exists.
            agent.scheduleUnbind();
            agent.devicesInterface = MyDevicesInterface.Stub.asInterface(iBinder);
            if (agent.devicesInterface == null) {
                LogUtil2.warn(TAG, "onServiceConnected mDevicesInterface is null return");
                safeUnBindService(agent);
                return;
            }
            LogUtil2.debug(TAG, "onServiceConnected mDevicesInterface = " + agent.devicesInterface);
            try {
                IBinder asBinder = agent.devicesInterface.asBinder();
                if (asBinder != null) {
                    // The handler is kept on the agent so safeUnBindService can unlink it.
                    agent.deathRecipient = new DeathRecipientHandler(0, this);
                    asBinder.linkToDeath(agent.deathRecipient, 0);
                } else {
                    LogUtil2.warn(TAG, "asBinder is null");
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "linkToDeath", e);
            }
            // Hands the agent to the helper thread's queue through a DispatchRunnable instead of
            // doing more work in this callback.
            TriangleThreadHelper.InstanceHolder.instance.post2(new DispatchRunnable(4, agent));
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            LogUtil2.debug(TAG, "onServiceDisconnected");
            // Clears the state but does not call unbindService; until a new connection arrives,
            // sendCommand returns null.
            owner.bound = false;
            owner.devicesInterface = null;
        }
    }

    /**
     * Sends a bind or unbind record for the earphone and maps the service's result code to this
     * method's own codes. It returns 1 when the address, user name or earphone is missing, when
     * binding without an account key, when the JSON is empty or when the service gives no reply.
     * The command is 131081 when isBindSuccess is set, else 131076 for a bind and 131077 for an
     * unbind.
     */
    public int bindOrUnbindAccount(String address, String userName, EarphoneDTO earphoneDTO, boolean bindState, int colorId, int sensorId, boolean isBindSuccess) {
        PairedDevice pairedDevice;
        int result = 1;
        if (TextUtils.isEmpty(address)) {
            LogUtil2.info(TAG, "bindOrUnbindAccount adr is empty!");
        } else if (TextUtils.isEmpty(userName)) {
            LogUtil2.info(TAG, "bindOrUnbindAccount ssoid is empty!");
        } else if (earphoneDTO == null) {
            LogUtil2.info(TAG, "bindOrUnbindAccount earphone is null!");
        } else {
            if (TextUtils.isEmpty(address)) {
                LogUtil2.info(TAG, "getPairedDevice address is empty");
                pairedDevice = null;
            } else if (TextUtils.isEmpty(userName)) {
                LogUtil2.info(TAG, "getPairedDevice ssoid is empty");
                pairedDevice = null;
            } else if (bindState && TextUtils.isEmpty(earphoneDTO.getAccountKey())) {
                LogUtil2.info(TAG, "getPairedDevice getAccountKey is empty");
                pairedDevice = null;
            } else {
                // The address is hashed with md5Hex for the device id; the state field is 1 for a
                // bind and 3 for an unbind.
                pairedDevice = new PairedDevice(bindState ? 1 : 3, userName, earphoneDTO.getAccountKey(), DeviceType.HEADSET.getTypeName(), MultiPurposeHelper.md5Hex(address), earphoneDTO.getName(), address, earphoneDTO.getProductId(), String.valueOf(earphoneDTO.getColorId()), System.currentTimeMillis(), "", sensorId, colorId);
            }
            if (pairedDevice == null) {
                LogUtil2.info(TAG, "bindOrUnbindAccount getPairedDevice is null");
            } else {
                String jsonString = JsonUtils.toJsonString(pairedDevice);
                if (TextUtils.isEmpty(jsonString)) {
                    LogUtil2.info(TAG, "bindOrUnbindAccount pairedDeviceJson is null");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_PAIRED_DEVICE, jsonString);
                    Bundle sendCommand;
                    if (isBindSuccess) {
                        // Only the bind-success command carries the entry-source value 3.
                        bundle.putInt(KEY_EARPHONES_ENTERED_FROM, 3);
                        sendCommand = sendCommand(131081, bundle);
                    } else if (bindState) {
                        sendCommand = sendCommand(131076, bundle);
                    } else {
                        sendCommand = sendCommand(131077, bundle);
                    }
                    if (sendCommand == null) {
                        LogUtil2.warn(TAG, "bindOrUnbindAccount sendCommand to MyDevice, result is null return");
                    } else {
                        int resultCode = sendCommand.getInt(KEY_RESULT_CODE);
                        if (LogUtil2.isDebugEnabled()) {
                            LogUtil2.debug(TAG, "bindOrUnbindAccount resultCode:" + resultCode);
                        }
                        // Maps 0 to 4, 20001 to 5, 20002 to 6 and anything else to 3, except that
                        // 20006 maps to 5 on an unbind; for example 20006 from a bind returns 3,
                        // from an unbind 5.
                        return resultCode == 0 ? 4 : resultCode == 20001 ? 5 : (resultCode == 20006 && !bindState) ? 5 : resultCode == 20002 ? 6 : 3;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns -1 when the service gives no reply, 100 when the statement flag is true and 101
     * otherwise; a reply without the key reads as false and so gives 101.
     */
    public int getMyDevicePrivacyStatementAccepted() {
        Bundle sendCommand = sendCommand(COMMAND_IS_PRIVACY_STATEMENT_ACCEPTED, new Bundle());
        if (sendCommand == null) {
            LogUtil2.warn(TAG, "getMyDevicePrivacyStatementAccepted sendCommand to MyDevice, result is null return");
            return -1;
        }
        boolean accepted = sendCommand.getBoolean(KEY_USER_STATEMENT);
        LogUtil2.debugLazy(TAG, new BooleanLogSupplier2(1, accepted));
        return accepted ? 100 : 101;
    }

    public boolean isAccountBound(String address) {
        // False when there is no reply; otherwise CapsuleShowingFunction turns the reply and
        // address into the answer. The request bundle is empty, so the address only reaches the
        // reply check.
        return (Boolean) Optional.ofNullable(sendCommand(COMMAND_DEVICE_SWITCH_STATUS_NOTIFY, new Bundle())).map(new CapsuleShowingFunction(address, 0)).orElse(Boolean.FALSE);
    }

    /**
     * Sends the stored device record for the MAC; returns early when none is found, and the result
     * code is only logged.
     */
    public void manualDisconnect(String address) {
        DeviceInfo findDeviceByMac = DeviceInfoManager2.findDeviceByMac(address);
        if (findDeviceByMac == null) {
            LogUtil2.warn(TAG, "manualDisconnect deviceInfo null return");
            return;
        }
        String devicesJson = AcLog.toJson(findDeviceByMac);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICES, devicesJson);
        Bundle sendCommand = sendCommand(131080, bundle);
        if (sendCommand == null) {
            LogUtil2.warn(TAG, "manualDisconnect result is null return");
            return;
        }
        int resultCode = sendCommand.getInt(KEY_RESULT_CODE);
        LogUtil2.debugLazy(TAG, new ValueSupplier(resultCode, address, 1));
    }

    /**
     * Applies a device change broadcast to cachedDevices: event type 0 copies connect states onto
     * cached entries with the same MAC, 1 appends the new devices and 2 removes cached entries
     * whose MAC appears in the event. Other event types are only logged.
     */
    public void notifyEvent(Bundle bundle) {
        int eventType = bundle.getInt(KEY_EVENT_TYPE);
        LogUtil2.debugLazy(TAG, new ProgressLogSupplier(eventType, 5));
        if (eventType == 0 || 1 == eventType || 2 == eventType) {
            List<String> stringArrayList = bundle.getStringArrayList(KEY_EVENT_VALUE);
            if (stringArrayList == null) {
                LogUtil2.warn(TAG, "notifyEvent update jsonDevices is null return");
                return;
            }
            final List eventDevices = new ArrayList();
            if (stringArrayList.size() > 0) {
                for (int i = 0; i < stringArrayList.size(); i++) {
                    final DeviceInfo device = AcLog.fromJson(stringArrayList.get(i));
                    if (device != null) {
                        DeviceType type = device.getType();
                        // Only TV, watch and phone entries are kept, and an entry is skipped when
                        // CaseFilter matches one already collected.
                        if ((type == DeviceType.TV || type == DeviceType.WATCH || type == DeviceType.PHONE) && !eventDevices.stream().anyMatch(new CaseFilter(2, device))) {
                            eventDevices.add(device);
                        }
                    }
                }
            }
            // No change and no notification when nothing passed the filter or the cache is still
            // null.
            if (eventDevices.size() == 0 || this.cachedDevices == null) {
                LogUtil2.debugLazy(TAG, new TaggedSupplier(5, this, eventDevices));
                return;
            }
            // Edits go to a copy of the list that replaces the field at the end; the DeviceInfo
            // objects are shared, so type 0's setMConnectState changes entries the old list also
            // holds.
            final ArrayList updatedDevices = new ArrayList<>(this.cachedDevices);
            if (eventType == 0) {
                Iterator cachedIterator = updatedDevices.iterator();
                while (cachedIterator.hasNext()) {
                    final DeviceInfo cachedDevice = (DeviceInfo) cachedIterator.next();
                    Iterator eventIterator = eventDevices.iterator();
                    while (eventIterator.hasNext()) {
                        final DeviceInfo eventDevice = (DeviceInfo) eventIterator.next();
                        if (TextUtils.equals(cachedDevice.getMacAddress(), eventDevice.getMacAddress())) {
                            LogUtil2.debugLazy(TAG, new DispatchSupplier(1, cachedDevice, eventDevice));
                            cachedDevice.setMConnectState(eventDevice.getMConnectState());
                        }
                    }
                }
            } else if (1 == eventType) {
                LogUtil2.debugLazy(TAG, new ListStatusMessage(eventDevices, 1));
                updatedDevices.addAll(eventDevices);
            } else if (2 == eventType) {
                Iterator cachedIterator = updatedDevices.iterator();
                while (cachedIterator.hasNext()) {
                    DeviceInfo cachedDevice = (DeviceInfo) cachedIterator.next();
                    Iterator eventIterator = eventDevices.iterator();
                    while (true) {
                        if (eventIterator.hasNext()) {
                            final DeviceInfo eventDevice = (DeviceInfo) eventIterator.next();
                            if (TextUtils.equals(cachedDevice.getMacAddress(), eventDevice.getMacAddress())) {
                                LogUtil2.debugLazy(TAG, new DeviceEventLogSupplier(cachedDevice, 0));
                                cachedIterator.remove();
                                // Stops after one removal, since a second remove on the same
                                // cached iterator step would throw IllegalStateException. For
                                // example cache [A, B] with an event naming B's MAC leaves [A].
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            LogUtil2.debugLazy(TAG, new ListLogMessage(updatedDevices, 0));
            this.cachedDevices = updatedDevices;
            // Listeners are told through the service base only when an instance exists.
            Optional.ofNullable(SdkServiceBase.getInstance()).ifPresent(new ServiceNotifyConsumer(0));
        }
    }

    /**
     * Restarts the idle timer: each call removes any pending unbindTask and posts a new one 20
     * seconds out, so the binding is released only after 20 seconds without a call here. Nothing
     * is scheduled when linkage is disabled.
     */
    public void scheduleUnbind() {
        boolean isLinkageEnabled = DeviceSdk.isLinkageEnabled();
        LogUtil2.debugLazy(TAG, new BooleanLogSupplier(6, isLinkageEnabled));
        if (isLinkageEnabled) {
            TriangleThreadHelper h = TriangleThreadHelper.InstanceHolder.instance;
            h.handlerHolder.getHandler().removeCallbacks(this.unbindTask);
            h.postDelayed2(this.unbindTask, UNBIND_DELAY_TIME);
        }
    }

    public void safeBindService() {
        if (this.bound) {
            LogUtil2.debug(TAG, "safeBindService already bound return");
            return;
        }
        // Set before bindService so the receiver can retry if the connection does not arrive; it
        // stays true when bindService throws.
        this.binding = true;
        Intent intent = new Intent(PRODUCER_COMPONENT_NAME);
        intent.setPackage(MYDEVICES_PKG_NAME);
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE; the boolean result is only logged, so a refused
            // bind leaves binding true.
            LogUtil2.debugLazy(TAG, new BooleanLogSupplier(7, AppContext.application.bindService(intent, this.connection, 1)));
        } catch (Exception e) {
            LogUtil2.error(TAG, "safeBindService", e);
        }
    }

    /**
     * Sends the earphone's availability and peer state to the service; nothing is sent when the
     * address or the JSON is empty.
     */
    public void sendBleEarphoneStatus(DeviceState myPhoneDetailBean) {
        AvailableDevice availableDevice;
        LogUtil2.debugLazy(TAG, new EarphoneLogSupplier(5, myPhoneDetailBean));
        if (TextUtils.isEmpty(myPhoneDetailBean.getAddress())) {
            LogUtil2.info(TAG, "getAvailableDevice getAddress is null");
            availableDevice = null;
        } else {
            // The fifth peer flag is true when the device lacks distribution BLE broadcast support
            // or is connected any way; for example a device that supports the broadcast and is not
            // connected gives false.
            availableDevice = new AvailableDevice(MultiPurposeHelper.md5Hex(myPhoneDetailBean.getAddress()), myPhoneDetailBean.getAddress(), myPhoneDetailBean.isMultiConnectionOpened(), new PeerDevice("", myPhoneDetailBean.isScreenOn(), myPhoneDetailBean.isInCalling(), myPhoneDetailBean.isInBusy(), !myPhoneDetailBean.isSupportDistributionBleBroadcast() || myPhoneDetailBean.isDeviceConnectedAnyWay(), myPhoneDetailBean.isAnotherDeviceAutoSwitchLinkOn()));
        }
        if (availableDevice == null) {
            LogUtil2.info(TAG, "sendBleEarphoneStatus availableDevice is null!");
            return;
        }
        String jsonString = JsonUtils.toJsonString(availableDevice);
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil2.info(TAG, "sendBleEarphoneStatus availableDeviceJson is empty!");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AVAILABLE_DEVICE, jsonString);
        Bundle sendCommand = sendCommand(131078, bundle);
        if (sendCommand == null) {
            LogUtil2.warn(TAG, "sendBleEarphoneStatus result is null return");
            return;
        }
        LogUtil2.debugLazy(TAG, new StatusLogSupplier(sendCommand.getInt(KEY_RESULT_CODE), 2));
    }

    /**
     * The earphones whose host triangle version is to be synced: the addresses of the connected
     * earphones, read off the calling thread.
     */
    public java.util.concurrent.CompletableFuture<List<String>> queryVersionInfo() {
        // supplyAsync without an executor runs the query on the common ForkJoinPool.
        return java.util.concurrent.CompletableFuture.supplyAsync(
                () -> com.oplus.melody.model.repository.earphone.EarphoneRepository2.getInstance().getConnectedAddresses());
    }

    /** Sends a command to the MyDevices service; null when it is not connected or the call fails. */
    public Bundle sendCommand(int command, Bundle bundle) {
        // Read once into a local so a disconnect that nulls the field between the check and the
        // call cannot cause a NullPointerException. Exceptions from the remote call are logged and
        // turn into null.
        MyDevicesInterface myDevicesInterface = this.devicesInterface;
        if (myDevicesInterface != null) {
            try {
                return myDevicesInterface.call(command, bundle);
            } catch (Exception e) {
                LogUtil2.error(TAG, "sendCommand code:" + command, e);
            }
        }
        return null;
    }

    /**
     * Reports a wear change as previous and new UseState names, USED for in-ear and UNUSED
     * otherwise, with the stored device record.
     */
    public void setHeadsetWear(String address, boolean preInEar, boolean inEar) {
        DeviceInfo findDeviceByMac = DeviceInfoManager2.findDeviceByMac(address);
        if (findDeviceByMac == null) {
            LogUtil2.warn(TAG, "setHeadsetWear deviceInfo null return");
            return;
        }
        String devicesJson = AcLog.toJson(findDeviceByMac);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PREV_STATE, (preInEar ? UseState.USED : UseState.UNUSED).name());
        bundle.putString(KEY_STATE, (inEar ? UseState.USED : UseState.UNUSED).name());
        bundle.putString(KEY_DEVICES, devicesJson);
        Bundle sendCommand = sendCommand(131074, bundle);
        if (sendCommand == null) {
            LogUtil2.warn(TAG, "setHeadsetWear result is null return");
            return;
        }
        LogUtil2.debugLazy(TAG, new HeadsetWearLogSupplier(sendCommand.getInt(KEY_RESULT_CODE), preInEar, inEar));
    }

    /**
     * Sends the release-setting command with the device record, its peer state and, when the
     * triangle info names a relative device, a capsule to show.
     */
    public void setUnActive(String adr, TriangleInfo triangleInfo, boolean isSoundEffectSetByOneself) {
        DeviceInfo findDeviceByMac = DeviceInfoManager2.findDeviceByMac(adr);
        if (findDeviceByMac == null) {
            LogUtil2.warn(TAG, "setUnActive deviceInfo null return");
            return;
        }
        String devicesJson = AcLog.toJson(findDeviceByMac);
        CapsuleInfo capsuleInfo = null;
        // The first peer flag is fixed to true; an HFP idle state of 0 and an A2DP idle state of 0
        // each give true, and an auto-switch state of 1 gives true.
        PeerDevice peerDevice = new PeerDevice("", true, triangleInfo.isEarphoneHfpIdleState() == 0, triangleInfo.isEarphoneA2dpIdleState() == 0, isSoundEffectSetByOneself, triangleInfo.isAnotherDeviceAutoSwitchLinkOpenState() == 1);
        if (!TextUtils.isEmpty(triangleInfo.getRelativeDeviceName())) {
            EarphoneDTO queryByAddressSync = EarphoneRepository2.getInstance().queryByAddressSync(adr);
            String imageUri = "";
            String videoUri = imageUri;
            if (queryByAddressSync != null) {
                // The URIs stay empty when no stored earphone exists; a permission grant is made
                // only for a non-empty URI, before the URI is sent.
                imageUri = DeviceResUtils.getCapsuleImageUri(queryByAddressSync.getColorId(), adr, queryByAddressSync.getProductId());
                if (!TextUtils.isEmpty(imageUri)) {
                    DeviceResUtils.grantMyDevicesUriPermission(imageUri);
                }
                videoUri = DeviceResUtils.getCapsuleVideo(queryByAddressSync.getColorId(), adr, queryByAddressSync.getProductId());
                if (!TextUtils.isEmpty(videoUri)) {
                    DeviceResUtils.grantMyDevicesUriPermission(videoUri);
                }
            }
            // Above API 34 the title is the plain connected text; on 34 or lower it is formatted
            // with the relative device name.
            capsuleInfo = new CapsuleInfo(findDeviceByMac.getDeviceId(), adr, imageUri, findDeviceByMac.getName(), Build.VERSION.SDK_INT > 34 ? AppContext.application.getString(R.string.capsule_connected_title) : AppContext.application.getString(R.string.capsule_connected_relative_title, triangleInfo.getRelativeDeviceName()), CapsuleType.SET_ACTIVE, videoUri, Collections.EMPTY_LIST, 1);
        } else {
            LogUtil2.info(TAG, "setUnActive RelativeDeviceName is empty!");
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICE_TYPE, DeviceType.HEADSET.getTypeName());
        bundle.putString(KEY_DEVICES, devicesJson);
        bundle.putString(KEY_PEER_DEVICE, JsonUtils.toJsonString(peerDevice));
        // The capsule key is left out when no relative device name was given.
        if (capsuleInfo != null) {
            bundle.putString(KEY_CAPSULE, JsonUtils.toJsonString(capsuleInfo));
        }
        Bundle sendCommand = sendCommand(COMMAND_RELEASE_SETTING, bundle);
        if (sendCommand == null) {
            LogUtil2.warn(TAG, "setUnActive result is null return");
            return;
        }
        LogUtil2.debugLazy(TAG, new IntLogSupplier(sendCommand.getInt(KEY_RESULT_CODE), 3));
    }

    /**
     * Sends a capsule for a product; nothing happens for an empty productId or a null type. Two
     * remote calls are made: isAccountBound first, then the capsule command it selects.
     */
    public void sendCapsuleInfo(CapsuleType melodyCapsuleType, int showCount, String productId, String featuresIcon, String featuresVideo, String featuresName, String featuresDescription, List homeImgList) {
        int command;
        if (!TextUtils.isEmpty(productId) && melodyCapsuleType != null) {
            if (homeImgList == null) {
                // A null image list becomes empty so the stream below has something to map.
                homeImgList = Collections.EMPTY_LIST;
            }
            CapsuleInfo capsuleInfo = new CapsuleInfo(MultiPurposeHelper.md5Hex(productId), productId, featuresIcon, featuresName, featuresDescription, melodyCapsuleType, featuresVideo, (List) homeImgList.stream().map(new ResultMapper(2)).collect(Collectors.toList()), showCount);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CAPSULE, JsonUtils.toJsonString(capsuleInfo));
            // Uses command 65547 when isAccountBound reports true and 65543 otherwise.
            if (isAccountBound(productId)) {
                command = COMMAND_GET_BIND_STATUS;
            } else {
                command = COMMAND_SEND_CAPSULE;
            }
            // The reply goes to CapsuleResultMapper with the command and product; the mapped value
            // is not kept.
            Optional.ofNullable(sendCommand(command, bundle)).map(new CapsuleResultMapper(command, productId, 0)).orElse(1);
        }
    }

    /** Hides the status capsule shown for the address; an empty address sends nothing. */
    public void removeCapsule(String address) {
        if (!TextUtils.isEmpty(address)) {
            // The request carries no data; the address is used only by CapsuleResultFunction on
            // the reply.
            Optional.ofNullable(sendCommand(COMMAND_HIDE_CAPSULE, new Bundle())).map(new CapsuleResultFunction(address, 0)).orElse(1);
        }
    }

    /**
     * Sends the earphone's current peer state with its stored record under command 131079; it
     * builds the same peer flags as setUnActive but sends no capsule.
     */
    public void syncEarphoneStatus(String adr, TriangleInfo triangleInfo, boolean isSoundEffectSetByOneself) {
        DeviceInfo findDeviceByMac = DeviceInfoManager2.findDeviceByMac(adr);
        if (findDeviceByMac == null) {
            LogUtil2.warn(TAG, "syncEarphoneStatus deviceInfo null return");
            return;
        }
        String devicesJson = AcLog.toJson(findDeviceByMac);
        final PeerDevice peerDevice = new PeerDevice("", true, triangleInfo.isEarphoneHfpIdleState() == 0, triangleInfo.isEarphoneA2dpIdleState() == 0, isSoundEffectSetByOneself, triangleInfo.isAnotherDeviceAutoSwitchLinkOpenState() == 1);
        LogUtil2.debugLazy(TAG, new LogMessageSupplier(5, peerDevice));
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICE_TYPE, DeviceType.HEADSET.getTypeName());
        bundle.putString(KEY_DEVICES, devicesJson);
        bundle.putString(KEY_PEER_DEVICE, JsonUtils.toJsonString(peerDevice));
        Bundle sendCommand = sendCommand(131079, bundle);
        if (sendCommand == null) {
            LogUtil2.warn(TAG, "syncEarphoneStatus result is null return");
            return;
        }
        int resultCode = sendCommand.getInt(KEY_RESULT_CODE);
        LogUtil2.debugLazy(TAG, new ProgressLogSupplier(resultCode, 3));
    }

    /**
     * Holder idiom: the agent, and with it the receiver registration and first bind, is created on
     * first access to this class, and class initialisation runs once even under concurrent access.
     */
    public static final class InstanceHolder {
        public static final MyDeviceInterfaceAgent instance = new MyDeviceInterfaceAgent();
    }

    /** Receives the MyDevices app's alive and event broadcasts; outer is the agent it serves. */
    public static final class AliveStateReceiver extends BroadcastReceiver {
        public final MyDeviceInterfaceAgent outer;

        public AliveStateReceiver(MyDeviceInterfaceAgent outer) {
            this.outer = outer;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MyDeviceInterfaceAgent.NOTIFY_APP_ALIVE_ACTION.equals(action)) {
                int flag = intent.getIntExtra(MyDeviceInterfaceAgent.KEY_FLAG, 0);
                LogUtil2.debugLazy(MyDeviceInterfaceAgent.TAG, new AppAliveLogSupplier(this, flag, 1));
                // With bit 0 of the flag set the agent binds; otherwise it rebinds only while
                // binding is still true, then clears binding so one broadcast retries once.
                if ((flag & 1) != 0) {
                    outer.safeBindService();
                } else if (outer.binding) {
                    outer.safeBindService();
                    outer.binding = false;
                }
            } else if (MyDeviceInterfaceAgent.NOTIFY_EVENT.equals(action)) {
                final Bundle bundleExtra = intent.getBundleExtra(MyDeviceInterfaceAgent.KEY_EXTRA);
                LogUtil2.debugLazy(MyDeviceInterfaceAgent.TAG, new app.melody.dispatch.LogMessageSupplier(2, this, bundleExtra));
                if (bundleExtra != null) {
                    outer.notifyEvent(bundleExtra);
                }
                // Any event broadcast also retries a pending bind once.
                if (outer.binding) {
                    outer.safeBindService();
                    outer.binding = false;
                }
            }
        }
}

    /**
     * Runs once through InstanceHolder: initialises the SDK, registers the receiver so its
     * callbacks run on the main serial queue's handler, then starts the first bind.
     */
    public MyDeviceInterfaceAgent() {
        final BroadcastReceiver receiver = new AliveStateReceiver(this);
        final Context context = AppContext.application;
        this.packageName = context.getPackageName();
        DeviceSdk.init(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFY_APP_ALIVE_ACTION);
        intentFilter.addAction(NOTIFY_EVENT);
        IntentUtil.registerReceiver(context, receiver, intentFilter, null, MelodyThreads.MainThread.serialQueue.getHandler());
        safeBindService();
    }

    /**
     * Releases the binding: returns early when not bound, else unlinks the death handler, clears
     * the queue, interface and flags, cancels the pending unbindTask and calls unbindService.
     * bound is cleared first so later calls return early; errors from unlinkToDeath and
     * unbindService are logged, not thrown.
     */
    public static void safeUnBindService(MyDeviceInterfaceAgent agent) {
        if (!agent.bound) {
            LogUtil2.debug(TAG, "safeUnBindService is not bound return");
            return;
        }
        LogUtil2.debug(TAG, "safeUnBindService");
        agent.bound = false;
        MyDevicesInterface myDevicesInterface = agent.devicesInterface;
        // Unlinking needs both the interface and a linked handler; the handler is dropped only
        // when a binder was found.
        if (!(myDevicesInterface == null || agent.deathRecipient == null)) {
            IBinder asBinder = myDevicesInterface.asBinder();
            if (asBinder != null) {
                LogUtil2.debug(TAG, "safeUnBindService unlinkToDeath");
                try {
                    asBinder.unlinkToDeath(agent.deathRecipient, 0);
                } catch (Exception e) {
                    LogUtil2.error(TAG, "unlinkToDeath error:", e);
                }
                agent.deathRecipient = null;
            }
        }
        agent.commandQueue.clear();
        agent.devicesInterface = null;
        TriangleThreadHelper.InstanceHolder.instance.handlerHolder.getHandler().removeCallbacks(agent.unbindTask);
        agent.binding = false;
        try {
            AppContext.application.unbindService(agent.connection);
        } catch (Exception e2) {
            LogUtil2.error(TAG, "unbindService error:", e2);
        }
    }

    /**
     * Maps by ordinal, so it depends on ConnectionState's declaration order: 0 to CONNECT, 1 to
     * LOW_BATTERY, 2 to CONNECTED, and any other ordinal throws the exception built by
     * ErrorFactory.
     */
    public static CapsuleType toCapsuleType(ConnectionState connectionState) {
        int ordinal = connectionState.ordinal();
        if (ordinal == 0) {
            return CapsuleType.CONNECT;
        }
        if (ordinal == 1) {
            return CapsuleType.LOW_BATTERY;
        }
        if (ordinal == 2) {
            return CapsuleType.CONNECTED;
        }
        throw ErrorFactory.newException(0, "Unknown melodyCapsuleType " + connectionState);
    }
}
