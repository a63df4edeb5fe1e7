/*
 * Serves the device-card SDK as a content provider: call dispatches string method names either to
 * local answers, packed as a Bundle with one boolean under "b_value", to tasks run on the common
 * ForkJoinPool, or back to DeviceAppProvider. onCreate registers a privacy-available action and an
 * observer on the Bluetooth permission LiveData. Basic-statement and permission changes reach
 * listeners through ContentResolver.notifyChange on a content URI made of AUTHORITY_NEW plus the
 * matching method name, so a listener reads the new value by calling that method. query returns
 * the SDK cursor and, for one calling package with debug logging on, logs each row's masked
 * address and batteries.
 */
package com.oplus.melody.mydevices.devicecard;

import app.format.RunnableTask;

import app.detail.LazyMessage;

import app.melody.session.DispatchHandler;

import app.qualifier.AcLog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.format.UpdateReminderBase;

import app.startup.StartupTask;

import app.dispatch4.EarphoneNotifyTask;

import app.bluetooth.BluetoothController;

import app.bluetooth2.SeizeConnectManager;

import app.devicecard2.SdkServiceBase;

import app.devicecard3.ActionRunnable;

import app.devicecard4.SwitchConsumer;

import app.ui.callback.ChangeObserver;

import app.async.LiveDataHelper;

import app.ai.helpers.MelodyPreferences2;

import app.devicecard5.DeviceSdkHelper;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;

import com.oplus.melody.common.util.AppContextHolder;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.PermissionUtils;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;
import com.oplus.mydevices.sdk.DeviceAppProvider;
import com.oplus.mydevices.sdk.device.BatteryInfo;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

public class MyDeviceProvider extends DeviceAppProvider {
    /**
     * myAuthority picks between these two authorities by the running package; the change
     * notifications below are built from AUTHORITY_NEW only.
     */
    private static final String AUTHORITY_NEW = "com.oplus.melody.devicecard.MyDeviceProvider";
    private static final String AUTHORITY_PODS = "com.coloros.oppopods.related.MyDeviceProvider";
    /**
     * Column of each SDK query row holding the device as JSON, parsed by printBatteryMsg.
     */
    private static final String DEVICE_DATA = "device_data";
    private static final String METHOD_DELETE_DEVICE = "melody_method_delete_device";
    private static final String METHOD_HAS_NEW_VERSION = "melody_method_has_new_version";
    private static final String METHOD_IS_BASIC_STATEMENT_ACCEPTED = "melody_method_isBasicStatementAccepted";
    private static final String METHOD_IS_BT_PERMISSION_GRANTED = "melody_method_isBTPermissionGranted";
    private static final String METHOD_REQUEST_CHECK_APP_UPDATE = "melody_method_check_app_update";
    private static final String METHOD_REQUEST_URI_PERMISSION = "melody_method_request_uri_permission";
    private static final String TAG = "MyDeviceProvider";

    /**
     * A null hasPermission is printed as "null" by the string concatenation.
     */
    public static String bluetoothPermissionMessage(Boolean hasPermission) {
        return "onCreate onBluetoothPermissionChange, hasPermission = " + hasPermission;
    }

    /**
     * Static entry to the private notify method; a null provider throws NullPointerException.
     */
    public static void notifyBasicStatementAccepted(MyDeviceProvider provider) {
        provider.onBasicFunctionsAccepted();
    }

    /**
     * Joins the battery type and value with a colon, one element of the comma-joined battery log.
     */
    public static String formatBattery(BatteryInfo batteryInfo) {
        return batteryInfo.getBatteryType() + ":" + batteryInfo.getValue();
    }

    public static void resetLoggingState() {
        LogUtil2.reset(TAG);
    }

    public static void notifyBluetoothPermissionChange(MyDeviceProvider provider, Boolean hasPermission) {
        provider.onBluetoothPermissionChange(hasPermission);
    }

    /**
     * Forwards only the device's address to the SDK service's onMessage.
     */
    public static void sendMacAddress(DeviceInfo deviceInfo, SdkServiceBase sdkServiceBase) {
        sdkServiceBase.onMessage(deviceInfo.getMacAddress());
    }

    public static void deleteDevice(String address) {
        DeviceSdkHelper.callback.f(address, null);
    }

    /**
     * The URI path is the method name, so an observer that receives the change can call
     * METHOD_IS_BASIC_STATEMENT_ACCEPTED to read the new flag.
     */
    private void onBasicFunctionsAccepted() {
        LogUtil2.d(TAG, "onCreate onBasicFunctionsAccepted!");
        // getContext is null until the provider is attached; in that case nothing is notified and
        // nothing fails.
        if (getContext() != null) {
            ContentResolver contentResolver = getContext().getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(Uri.parse("content://" + AUTHORITY_NEW)
                        .buildUpon().appendPath(METHOD_IS_BASIC_STATEMENT_ACCEPTED).build(), null, 0);
            }
        }
    }

    /**
     * hasPermission is only logged; the notification carries no value, so listeners read it back
     * through METHOD_IS_BT_PERMISSION_GRANTED.
     */
    private void onBluetoothPermissionChange(Boolean hasPermission) {
        LogUtil2.d(TAG, new LazyMessage(3, hasPermission));
        if (getContext() != null) {
            ContentResolver contentResolver = getContext().getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(Uri.parse("content://" + AUTHORITY_NEW)
                        .buildUpon().appendPath(METHOD_IS_BT_PERMISSION_GRANTED).build(), null, 0);
            }
        }
    }

    public static String myAuthority() {
        // The pods package answers under AUTHORITY_PODS; every other package uses AUTHORITY_NEW.
        if (DeviceUtils.isPodsPackage(AppContextHolder.application)) {
            return AUTHORITY_PODS;
        }
        return AUTHORITY_NEW;
    }

    private void printBatteryMsg(Cursor cursor) {
        // Rows are parsed only when debug or verbose logging is on and the caller is the wireless
        // settings package, so other queries pay no parsing cost.
        if ((LogUtil2.isDebug() || LogUtil2.isVerbose()) && "com.oplus.wirelesssettings".equals(getCallingPackage())
                && cursor != null && cursor.getCount() > 0) {
            // Any exception from reading or parsing a row is caught below and ends the loop, so
            // later rows go unlogged while the cursor is still returned.
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DEVICE_DATA);
                    do {
                        DeviceInfo deviceInfo = (DeviceInfo) JsonUtils.parseDeviceInfo(cursor.getString(columnIndex));
                        String macAddress;
                        String batteries;
                        if (deviceInfo != null) {
                            macAddress = deviceInfo.getMacAddress();
                            Collection batteryInfoList = deviceInfo.getBatteryInfoList();
                            // A missing list is treated as empty, which logs "batteries={}".
                            if (batteryInfoList == null) {
                                batteryInfoList = Collections.EMPTY_LIST;
                            }
                            // Each battery goes through ZenModeValueFunction(22) and the results
                            // are joined with commas.
                            batteries = (String) batteryInfoList.stream().map(new ZenModeValueFunction(22))
                                    .collect(Collectors.joining(","));
                        } else {
                            // A row whose JSON does not parse still logs one line, with a null
                            // address and "batteries={null}".
                            macAddress = null;
                            batteries = null;
                        }
                        LogUtil2.i(TAG,
                                "m_bt_bat.onBatteryChange: mac=" + LogUtil2.mask(macAddress) + " batteries={" + batteries + "}");
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtil2.e(TAG, "onBatteryChange.query", e);
            }
        }
    }

    /**
     * Handles a device deletion that the device list asks for (EarphoneNotifyTask): the device-card
     * SDK callback's delete (deleteDevice), which has no result callback to answer here.
     */
    public static void dispatchToHandler(String address) {
        deleteDevice(address);
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        // The start log is built only when logging is enabled, avoiding the string work otherwise.
        if (LogUtil2.isLoggable()) {
            LogUtil2.d(TAG, DataMapper.buildMessage("m_event_start.call ", method, " from ")
                    .append(getCallingPackage()).toString());
        }
        // A null or empty method returns null without reaching the SDK.
        if (!TextUtils.isEmpty(method)) {
            switch (method) {
                case METHOD_REQUEST_URI_PERMISSION:
                    // The task is queued and null is returned at once; the caller does not wait
                    // for it.
                    ForkJoinPool.commonPool().execute(new StartupTask(10));
                    return null;
                // Reports the current Bluetooth permission synchronously.
                case METHOD_IS_BT_PERMISSION_GRANTED: {
                    Bundle result = new Bundle();
                    result.putBoolean("b_value", PermissionUtils.hasBluetoothPermission());
                    return result;
                }
                case METHOD_DELETE_DEVICE:
                    // An empty address is ignored; either way the call ends with null after the
                    // switch.
                    if (!TextUtils.isEmpty(arg)) {
                        ForkJoinPool.commonPool().execute(new EarphoneNotifyTask(arg, 3));
                    }
                    break;
                case "card_show":
                    // The task runs in the background while the SDK still handles and answers
                    // "card_show".
                    ForkJoinPool.commonPool().execute(new RunnableTask(11));
                    return super.call(authority, method, arg, extras);
                case METHOD_REQUEST_CHECK_APP_UPDATE: {
                    Object companion = UpdateReminderBase.COMPANION;
                    // The reminder runs on the calling thread before null is returned.
                    UpdateReminderBase.InstanceHolder.getInstance().showReminder();
                    return null;
                }
                // Only logged; no state changes here.
                case "notify_bound_device_change_event":
                    LogUtil2.d(TAG, "call METHOD_NOTIFY_BOUND_DEVICE_CHANGE_EVENT");
                    return null;
                case METHOD_HAS_NEW_VERSION: {
                    Bundle result = new Bundle();
                    Object companion = UpdateReminderBase.COMPANION;
                    // needsRemind is asked with a null first argument and true; its answer is
                    // returned as the boolean.
                    result.putBoolean("b_value", UpdateReminderBase.InstanceHolder.getInstance().needsRemind(null, true));
                    return result;
                }
                case METHOD_IS_BASIC_STATEMENT_ACCEPTED: {
                    Bundle result = new Bundle();
                    result.putBoolean("b_value", MelodyPreferences2.isBasicFunctionsAllowed());
                    return result;
                }
                case "notify_linkage_event":
                    // Without Bluetooth permission the event is dropped before extras are read.
                    if (!PermissionUtils.hasBluetoothPermission()) {
                        LogUtil2.i(TAG, "call hasBluetoothPermissions is false!");
                        return null;
                    }
                    // Null extras fall through to the final null return.
                    if (extras != null) {
                        String jsonDevice = extras.getString("devices");
                        if (TextUtils.isEmpty(jsonDevice)) {
                            LogUtil2.w(TAG, "notify jsonDevice is null");
                            return null;
                        }
                        DeviceInfo deviceInfo = AcLog.parseDevice(jsonDevice);
                        if (deviceInfo == null) {
                            LogUtil2.w(TAG, "notify deviceInfo is null");
                            return null;
                        }
                        // A missing "event_type" reads as 0, which matches no case and ends at
                        // null.
                        int eventType = extras.getInt("event_type");
                        if (LogUtil2.isLoggable()) {
                            LogUtil2.d(TAG,
                                    DispatchHandler.newLabelBuilder(eventType, "notify deviceInfo eventType:", " address:")
                                    .append(LogUtil2.mask(deviceInfo.getMacAddress())).append(" connectState:")
                                    .append(deviceInfo.getMConnectState()).toString());
                        }
                        // Types 256 and 257 go to the connect-state check; 261 is forwarded to the
                        // SDK service; any other type returns null.
                        if (eventType != 256 && eventType != 257) {
                            if (eventType == 261) {
                                // If SdkServiceBase has no instance, the event is silently
                                // dropped.
                                Optional.ofNullable(SdkServiceBase.getInstance()).ifPresent(new SwitchConsumer(4, deviceInfo));
                                return null;
                            }
                            break;
                        }
                        ConnectState connectState = deviceInfo.getMConnectState();
                        // Only DISCONNECTED or CONNECTING devices are passed on; for example event
                        // 256 with a CONNECTED device breaks out and returns null.
                        if (connectState != ConnectState.DISCONNECTED && connectState != ConnectState.CONNECTING) {
                            break;
                        }
                        // Hands the address to the connect-seizing manager's onResult.
                        SeizeConnectManager.SingletonHolder.INSTANCE.onResult(deviceInfo.getMacAddress());
                        return null;
                    }
                    break;
                // Methods not handled here, including the SDK's own, are answered by
                // DeviceAppProvider.
                default:
                    return super.call(authority, method, arg, extras);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // The SDK provider is set up first, before the listeners below can fire and use
        // getContext.
        super.onCreate();
        // The action holds this provider and is handed to MelodyPreferences2 to run when privacy
        // is available.
        MelodyPreferences2.runWhenPrivacyAvailable(new ActionRunnable(13, this));
        Object companion = BluetoothController.COMPANION;
        // The observer holds this provider, so permission LiveData changes reach it for as long as
        // the observation lasts.
        LiveDataHelper.observe(BluetoothController.Companion.getInstance().getPermissionLiveData(),
                new ChangeObserver(2, this));
        // Returning true reports the provider as loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The SDK builds the rows; this class only logs them.
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        // printBatteryMsg may move the cursor position, so callers should position it themselves
        // before reading.
        printBatteryMsg(cursor);
        return cursor;
    }
}
