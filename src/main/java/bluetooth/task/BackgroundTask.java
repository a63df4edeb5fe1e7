/*
 * Runs one of two background jobs chosen by kind, and the owner and payload are cast to the types
 * that job expects. Kind 0 treats the payload as a log file path: it compresses the file and
 * uploads it through the owner when the file is at most 5 MiB. Any other kind treats the payload
 * as a BLE ScanResult. It parses the result into a BleScanElement, corrects the product id and
 * colour, and looks up a whitelist config. For a device with a matching config that is neither
 * LE-only nor LE-audio-open, it records the device in the owner's scan controller and dispatches a
 * found or box-closed event to HeadsetCoreService. Each device that gets that far also pushes back
 * the controller's 60-second timeout.
 */
package bluetooth.task;

import app.async.BluetoothHelper;
import app.bluetooth.leaudio.LeAudioHub;
import app.bluetooth.leaudio.LeAudioListener;
import app.bluetooth8.BluetoothUtil;
import app.bluetooth8.CrcUtil;
import app.callbacks.AppUtils;
import app.device2.BtLog;
import app.feedback.FeedbackConfig;
import app.mapper.ResultMapper;
import app.mapper.WhitelistManager;
import app.misc.TypedDelegate;
import app.util.SharedUtils;
import viewmodel.closeable.MultiTaskHelper;
import scan.ControllerRegistry;
import scan.DeviceCommandTask;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.customer.feedback.sdk.feedbacka;
import com.customer.feedback.sdk.util.LogUtil;
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.scan.BleScanElement;
import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object owner;

    public BackgroundTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void run() {
        Object owner = this.owner;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                String path = (String) payload;
                try {
                    long length = new File(path).length();
                    // 5242880 bytes is 5 MiB, and a file of exactly that size still uploads. A
                    // missing file gives length 0 from File.length, so it passes this check and
                    // any failure comes from the gzip or upload step, which the catch below
                    // handles.
                    if (length <= 5242880) {
                        Context context = feedbacka.feedbackf;
                        LogUtil.d("FeedbackHelper", "start upload customerLog.");
                        // The owner uploads the compressed copy's path, not the original, tagged
                        // with the customer log type.
                        String zippedPath = AppUtils.gzipFile(path, false);
                        ((TypedDelegate) owner).uploadFeedbackFile(zippedPath, FeedbackConfig.customerLogType);
                    } else {
                        Context context2 = feedbacka.feedbackf;
                        // length / 1024 is integer division done before dividing by 1024.0f, so
                        // the size is first truncated to whole KiB. For example, 6291456 bytes
                        // gives 6144, then 6.00M.
                        LogUtil.d("FeedbackHelper", String.format("customerLog %.2fM is oversize 5M,can't upload.", Float.valueOf(length / 1024 / 1024.0f)));
                    }
                    return;
                } catch (Exception e) {
                    Context context3 = feedbacka.feedbackf;
                    LogUtil.e("FeedbackHelper", "exceptionInfo:" + e);
                    return;
                }
            default:
                ScanResult result = (ScanResult) payload;
                BleScanElement element;
                try {
                    // A parse failure is logged and treated like an empty result: with a null
                    // element, nothing after this runs.
                    element = DeviceCommandTask.parseScanResult(result);
                } catch (Exception e) {
                    BtLog.logError("ScanResultParser", "parseScanDevice", e);
                    element = null;
                }
                if (element != null) {
                    BluetoothDevice mDevice = element.mDevice;
                    if (mDevice != null) {
                        String deviceName = BluetoothHelper.INSTANCE.getDeviceName(mDevice);
                        int mProductId = element.mProductId;
                        String model;
                        // Switching on a null String throws, so a missing name becomes an empty
                        // string, which matches no case and keeps the advertised id.
                        if (deviceName == null) {
                            model = "";
                        } else {
                            model = deviceName;
                        }
                        // Some models are identified by their name rather than the advertised product id
                        switch (model) {
                            case "OPPO Enco M32":
                                mProductId = 329744;
                                break;
                            case "OPPO Enco W31":
                                mProductId = 395280;
                                break;
                            case "OPPO Enco W31 Lite":
                                mProductId = 404496;
                                break;
                            default:
                                break;
                        }
                        // The id is written back even when unchanged, so the colour check below
                        // sees the name-based id.
                        element.mProductId = mProductId;
                        // Receives the raw device name, which may be null here, unlike the switch
                        // above.
                        if (CrcUtil.isColorVariantModel(deviceName)) {
                            // Per-color product ids collapse to one id; the low byte gives the color
                            int productId = element.mProductId;
                            int mappedId;
                            switch (productId) {
                                case 1048832:
                                case 1048833:
                                case 1048834:
                                    mappedId = 394260;
                                    break;
                                case 1049088:
                                case 1049089:
                                case 1049090:
                                    mappedId = 395284;
                                    break;
                                case 1081600:
                                case 1081601:
                                case 1081602:
                                    mappedId = 427028;
                                    break;
                                case 1081856:
                                case 1081857:
                                case 1081858:
                                    mappedId = 428052;
                                    break;
                                default:
                                    mappedId = productId;
                                    break;
                            }
                            // Only a remapped id changes the element. For example, 1048833 maps to
                            // 394260 and its low byte 1 gives colour 2, while 1048832 gives colour
                            // 1. Ids that are not remapped leave mColor untouched.
                            if (mappedId != productId) {
                                element.mColor = (productId & 0xff) + 1;
                                element.mProductId = mappedId;
                            }
                        }
                        // The RSSI is taken from this scan, replacing any earlier value on the
                        // element.
                        element.mRssi = result.getRssi();
                        int productId = element.mProductId;
                        // A known product id promotes state 0 to 2 and leaves other states alone.
                        // An id of 0 also stops everything below.
                        if (productId != 0 && element.mState == 0) {
                            element.mState = 2;
                        }
                        // Nothing is recorded or dispatched unless the owning DeviceCommandTask
                        // has a scan callback.
                        ControllerRegistry.ScanCallback scanCallback = ((DeviceCommandTask) owner).scanCallback;
                        if (scanCallback != null && productId != 0) {
                            WhitelistManager manager = WhitelistManager.SingletonHolder.INSTANCE;
                            String mName = element.mName;
                            manager.getClass();
                            // The whitelist lookup uses the product id after name and colour
                            // remapping, in its intToBase64Upper form, together with the element
                            // name. The warning below uses the same encoding.
                            String productKey = SharedUtils.intToBase64Upper(productId);
                            SupportDeviceConfig config = (SupportDeviceConfig) Optional.ofNullable(BooleanUtils.findConfig(manager.getWhitelistConfigList(), productKey, mName))
                                    .map(new ResultMapper(0))
                                    .orElse(null);
                            if (config == null) {
                                BtLog.logWarning("Scanner", "onBleDevicefound not find supportDeviceConfig pid:" + SharedUtils.intToBase64Upper(element.mProductId));
                            } else {
                                BluetoothDevice device = element.mDevice;
                                if (device == null) {
                                    BtLog.logWarning("Scanner", "onBleDevicefound device is null!");
                                } else {
                                    String address = device.getAddress();
                                    if (TextUtils.isEmpty(address)) {
                                        BtLog.logWarning("Scanner", "onBleDevicefound address is null!");
                                    } else if (!BluetoothUtil.isLeOnlyDevice(address) && !BluetoothUtil.isLeAudioOpen(address)) {
                                        ControllerRegistry controller = scanCallback.outer;
                                        // Marks the address pending with state 8 and restarts the
                                        // 60-second timeout. Removing the old callback first keeps
                                        // a single pending timeout, so each device reaching this
                                        // point pushes it back a full minute, including devices
                                        // later rejected for low signal.
                                        ControllerRegistry.prepare(controller);
                                        controller.pendingStates.put(address, 8);
                                        Handler handler = controller.handler;
                                        Runnable timeoutTask = controller.timeoutTask;
                                        handler.removeCallbacks(timeoutTask);
                                        handler.postDelayed(timeoutTask, 60000L);
                                        int minRssi = config.getMinRssi();
                                        int rssiThreshold = config.getMinRssi();
                                        // A positive configured minimum is negated into a dBm
                                        // threshold, and values of 0 or below are used as they
                                        // are. With compensation the threshold drops by 10. For
                                        // example, a minimum of 70 becomes -70, or -80 with
                                        // compensation, which lets a reading of -75 through that
                                        // would otherwise be dropped.
                                        if (minRssi > 0) {
                                            rssiThreshold = -rssiThreshold;
                                        }
                                        if (DeviceUtils.needRssiCompensation(AppContext.application)) {
                                            rssiThreshold -= 10;
                                        }
                                        boolean boxClose = element.isBoxClose();
                                        ConcurrentHashMap<String, BleScanElement> results = controller.scanResults;
                                        // A closed case skips the RSSI test: its event is
                                        // dispatched and the address is removed from the results
                                        // map.
                                        if (!boxClose) {
                                            // Only readings strictly below the threshold are
                                            // dropped; an equal reading passes. Weak readings are
                                            // logged, and only when logging is enabled. They leave
                                            // the results map untouched, so an element stored
                                            // earlier for this address stays.
                                            if (element.mRssi < rssiThreshold) {
                                                LogUtil2.LogConfig logConfig = BtLog.tagFormatter;
                                                if (LogUtil2.isLogEnabled()) {
                                                    StringBuilder builder = new StringBuilder("onBleDevicefound rssi is low!!! element.mRssi = ");
                                                    MultiTaskHelper.appendAll(builder, element.mRssi, ", minRssi = ", rssiThreshold, ", adr = ");
                                                    BtLog.logInfo("Scanner", builder.append(LogUtil2.maskMacAddress(element.mMacAddress)).toString());
                                                }
                                            } else {
                                                // Stores the latest element per address, replacing
                                                // any earlier one. It then tells the LE audio
                                                // listener, if one is set, and dispatches the found
                                                // event.
                                                results.put(address, element);
                                                LeAudioHub hub = LeAudioHub.ConnectionManager.INSTANCE;
                                                BluetoothDevice mDevice2 = element.mDevice;
                                                int mRssi = element.mRssi;
                                                LeAudioListener listener = hub.listener;
                                                if (listener != null) {
                                                    listener.onDeviceFound(mRssi, mDevice2);
                                                }
                                                HeadsetCoreService service = HeadsetCoreService.InstanceHolder.INSTANCE;
                                                BluetoothReceiveData data = new BluetoothReceiveData(1048635, element);
                                                service.getClass();
                                                HeadsetCoreService.dispatch(data);
                                            }
                                        } else {
                                            HeadsetCoreService service = HeadsetCoreService.InstanceHolder.INSTANCE;
                                            BluetoothReceiveData data = new BluetoothReceiveData(1048636, element);
                                            service.getClass();
                                            HeadsetCoreService.dispatch(data);
                                            results.remove(address);
                                        }
                                    } else {
                                        BtLog.logVerboseWithMac("Scanner", "m_bt_le.It is a LeOnly device, return., leOpen = " + BluetoothUtil.isLeAudioOpen(address) + ", leOnly = " + BluetoothUtil.isLeOnlyDevice(address), address);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
