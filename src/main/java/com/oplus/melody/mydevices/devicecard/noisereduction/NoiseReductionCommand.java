/*
 * Sends a noise-reduction mode change to a connected earphone and handles broadcasts for the same
 * feature. sendNoiseReductionCommand first checks its strings. It then maps the numeric mode to a
 * protocol index through the whitelist config matched by product id and version. It may ask once
 * for notification permission, refuses the change when the in-ear state forbids it, and sends the
 * setup through EarphoneRepository2. Commands are serialized through the static pendingCommand
 * future, and onReceive moves broadcast work onto a worker thread.
 */
package com.oplus.melody.mydevices.devicecard.noisereduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import app.async.MelodyThreads;
import app.bluetooth8.CrcUtil;
import app.download.DeviceFetchFunction;
import com.oplus.melody.app.discovery.DeviceInfoMapper;
import app.noisereduction.NoiseReductionCallback;
import app.ai.helpers.MelodyPreferences2;
import app.bluetooth.receiver.NoiseReductionReceiver;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.R;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.PermissionUtils;
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer;
import com.oplus.melody.diagnosis.manual.volumecheck.VolumeIntentSupplier;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.base.RouteBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class NoiseReductionCommand extends BroadcastReceiver {
    private static final String TAG = "NoiseReductionCommand";
    /**
     * Tail of the chain of sent commands, shared by all callers; each call either starts a new
     * chain or appends to this one, and then stores the new tail here.
     */
    public static CompletableFuture<Void> pendingCommand;

    /**
     * 为蓝牙降噪发送降噪请求命令
     *
     * @param context 上下文
     * @param type 模式
     * @param address 蓝牙地址
     * @param productId 产品id
     * @param version 当前版本
     */
    public static void sendNoiseReductionCommand(Context context, String type, String address,
                                                 String productId, String version,
                                                 String source) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(address) || TextUtils.isEmpty(version) ||
                TextUtils.isEmpty(productId)) {
            LogUtil2.w(TAG, "sendNoiseReductionCommand parameter error, contain null content");
            return;
        }

        // -1 doubles as the failure marker: it stays -1 when parsing fails, so a type of "-1" is
        // rejected like an unparsable one.
        int modeType = -1;
        try {
            modeType = Integer.parseInt(type);
        } catch (Exception e) {
            DeviceInfoMapper.logConcat("sendNoiseReductionCommand parseInt type is invalid : ", type, TAG);
        }

        if (modeType == -1) {
            DeviceInfoMapper.logConcat("sendNoiseReductionCommand parseInt type is invalid : ", type, TAG);
            return;
        }

        // Takes the protocol index of the first whitelist mode whose type equals the parsed type;
        // a missing config, function or mode list leaves -1 and ends the call. For example, type
        // "2" with a listed mode of type 2 sends that mode's protocol index, not 2.
        int protocolIndex = -1;
        WhitelistConfigDTO config = WhitelistRepository.getInstance().matchConfig(productId, version);
        WhitelistConfigDTO.Function function = config != null ? config.getFunction() : null;
        List<WhitelistConfigDTO.NoiseReductionMode> modeList =
                function != null ? function.getNoiseReductionMode() : null;
        if (modeList != null) {
            for (WhitelistConfigDTO.NoiseReductionMode mode : modeList) {
                if (mode.getModeType() == modeType) {
                    protocolIndex = mode.getProtocolIndex();
                    break;
                }
            }
        }

        if (protocolIndex == -1) {
            DeviceInfoMapper.logConcat("sendNoiseReductionCommand getProtocolIndexByType type is invalid, type : ", type, TAG);
            return;
        }

        // The permission page opens at most once, because the flag is stored before navigating;
        // later calls skip it even if nothing was granted.
        if (DeviceUtils.isNotificationEnabled(context) &&
            !PermissionUtils.isGranted()) {
            SharedPreferences preferences = MelodyPreferences2.getPreferences("melody-model-settings");
            boolean hasRequestPermission = preferences.getBoolean("has_request_notification_permission_from_card", false);
            if (!hasRequestPermission) {
                preferences.edit().putBoolean("has_request_notification_permission_from_card", true).apply();
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add("type_notifications");
                bundle.putStringArrayList("key_permissions", list);
                RouteBuilder routeBuilder = RouteBuilder.create("/app/permission");
                routeBuilder.intent.putExtra("route_value", (Parcelable) bundle);
                routeBuilder.setStartMode(9);
                routeBuilder.navigate(context);
            }
        }

        EarphoneRepository2 earphoneRepository = EarphoneRepository2.getInstance();
        EarphoneDTO earphone = earphoneRepository.getEarphoneByAddress(address);
        // The in-ear check runs only for a known earphone that reports capability 265 and has an
        // ear status; otherwise the command goes out without it.
        if (earphone != null) {
            EarStatusDTO earStatusDTO = earphone.getEarStatus();
            List<Integer> capacilityList = earphone.getEarCapability();
            boolean isEarProtect = !AppContext.isEmpty(capacilityList) &&
                    EarphoneUtils.hasCapability(265, capacilityList);
            if (isEarProtect && earStatusDTO != null) {
                // For the one product id checked here, both buds must be in the ear; for other
                // products, one bud in the ear is enough. A failed check shows a toast and sends
                // nothing.
                if (CrcUtil.isIdMatch(396308, productId) && !earStatusDTO.bothInEar()) {
                    Toast.makeText(context, R.string.melody_ui_noise_reduction_toast_state_not_in_ear_both, Toast.LENGTH_SHORT).show();
                    return;
                } else if (earStatusDTO.bothNotInEar()) {
                    Toast.makeText(context, R.string.melody_ui_noise_reduction_toast_state_not_in_ear, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // exceptionally turns an earlier failure into success, so the queued command still runs
        // after it.
        if (pendingCommand != null && !pendingCommand.isDone()) {
            pendingCommand = pendingCommand.exceptionally(throwable -> null)
                    .thenCompose(new DeviceFetchFunction(context, address, protocolIndex, modeType, source, 1));
        } else {
            // No command is running, so the setup is sent at once, and the whenComplete stage runs
            // on success or failure.
            pendingCommand = earphoneRepository.sendSetup(protocolIndex, address)
                    .thenAccept(new NoiseReductionCallback(context, modeType, address, source))
                    .whenComplete(new MicDispatchConsumer(16, context));
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil2.dOnlyDebug(TAG, new VolumeIntentSupplier(1, intent));
        // Posting to the worker handler lets onReceive return without doing the broadcast's work
        // on the main thread.
        MelodyThreads.MainThread.workerHandler.get().post(new NoiseReductionReceiver(context, intent));
    }
}
