/*
 * Packs many unrelated callbacks into one Consumer class. The kind value fixed at construction
 * selects a branch of accept. target and extra carry the values captured when the callback was
 * built, and input is whatever the caller later passes to accept. Each branch casts these three
 * objects to the types it expects, so a consumer built with one kind and the wrong objects fails
 * with a ClassCastException only when accept runs. The branches cover upgrade setup, firmware
 * prompts, collecting decrypted rows, service messages, bond refresh, zen mode callbacks, capsule
 * info, scene list display and hearing enhancement start-up.
 */
package app.audio;

import app.dispatch4.MaskTransformation;
import app.devicecard2.CapsuleInfo2;
import app.devicecard2.EarphoneService;
import app.valrolix.TalbeRix;
import app.firmware.ConnectTipTextProvider;
import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.bluetooth8.BluetoothUtil;
import app.hearing2.SessionCallbacks;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.resource.ResourceStringSupplier;
import app.melody.mapper.EarphoneDtoMapper;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.oplus.melody.MelodyApplication;
import com.oplus.melody.app.discovery.DiscoveryPageTransformer;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.EventReporter;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.common.util.NotificationCanceller;
import com.oplus.melody.diagnosis.manual.covercheck.BoxCoverResultConsumer;
import com.oplus.melody.model.db.ConnectedDevice;
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class EventConsumer implements Consumer {
    /**
     * Selects the branch in accept; values 0 to 8 have their own cases, and any other value falls
     * through to the hearing enhancement branch.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public EventConsumer(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object input) {
        Object extra = this.extra;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                Void ignored = (Void) input;
                ConnectStateTask connectStateTask = (ConnectStateTask) target;
                connectStateTask.getClass();
                // join blocks the calling thread until the future in extra completes, so this
                // branch only goes on once the MTU query has settled; a null result leaves the
                // stored upgrade MTU unchanged.
                Integer upgradeMtu = (Integer) ((TimeoutFuture) extra).join();
                DeviceInfo deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(connectStateTask.deviceAddress);
                if (deviceInfo != null) {
                    if (upgradeMtu != null) {
                        deviceInfo.setUpgradeMTU(upgradeMtu);
                    }
                    // The task's MTU is copied from the device record after the upgrade MTU is
                    // set, and only when that record exists; the command below is sent even when
                    // no record is found.
                    connectStateTask.mtu = deviceInfo.getMTU();
                }
                connectStateTask.sendCommand(16777217);
                return;
            case 1:
                String softwareVersion = ((FirmwareDTO) input).getSoftwareVersion();
                // Compares the offered firmware version with the version the earphone currently
                // reports for its address and version list.
                int versionCompare = EventReporter.compareVersion(softwareVersion, EarphoneUtils.getSoftwareVersion(((EarphoneDTO) target).getMacAddress(), ((EarphoneDTO) target).getDeviceVersionList()));
                MelodyApplication application = (MelodyApplication) extra;
                // A positive comparison result posts notification 102, which opens the firmware
                // upgrade screen; any other result cancels that same notification, so an outdated
                // prompt goes away once the device is current.
                if (versionCompare > 0) {
                    String packageName = application.getPackageName();
                    Intent intent = new Intent(EarphoneDtoMapper.concat(packageName, ".action.FIRMWARE_UPGRADE"));
                    // NEW_TASK is needed because the intent is started from the application
                    // context rather than from an activity, and CLEAR_TASK makes the upgrade
                    // screen the only activity in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setPackage(packageName);
                    intent.putExtra("device_mac_info", ((EarphoneDTO) target).getMacAddress());
                    intent.putExtra("product_id", ((EarphoneDTO) target).getProductId());
                    intent.putExtra("device_name", ((EarphoneDTO) target).getName());
                    intent.putExtra("product_color", String.valueOf(((EarphoneDTO) target).getColorId()));
                    // The color id and the auto-update flag are sent as strings, so the receiving
                    // side must parse them from text.
                    intent.putExtra("auto_firmware_update", Boolean.toString(true));
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // replaces its extras for each new prompt, while FLAG_IMMUTABLE keeps its
                    // fields from being filled in by whoever fires it.
                    PendingIntent activity = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCanceller.INSTANCE.show(application, 102, application.getApplicationInfo().icon, new ResourceStringSupplier(application, 1), new ConnectTipTextProvider(application, softwareVersion, (EarphoneDTO) target), activity);
                    return;
                }
                NotificationCanceller notificationCanceller = NotificationCanceller.INSTANCE;
                NotificationCanceller.cancel(102, application);
                return;
            case 2:
                // The decrypted row is appended to the list passed as extra, so a caller feeding
                // rows through this consumer collects them in the order they arrive.
                ConnectedDevice decryptedDevice = ConnectedDeviceEncryptDao.decrypt((ConnectedDevice) input);
                ((ArrayList) extra).add(decryptedDevice);
                return;
            case 3:
                // Same pattern as the connected-device branch, applied to hearing enhancement
                // rows.
                HearingEnhancementEntity decryptedEntity = HearingEnhancementEncryptDao.decrypt((HearingEnhancementEntity) input);
                ((ArrayList) extra).add(decryptedEntity);
                return;
            case 4:
                Context context = (Context) target;
                // The service intent is built for message code 1013 and carries the device address
                // from extra and the noise reduction settings passed to accept.
                Intent serviceIntent = BtServiceHelper.createServiceIntent(1013, context);
                serviceIntent.putExtra("param_address", (String) extra);
                serviceIntent.putExtra("param_noise_reduction_info", (NoiseReductionInfo) input);
                BtServiceHelper.sendServiceMessage(context, serviceIntent);
                return;
            case 5:
                EarphoneRepository earphoneRepository = (EarphoneRepository) target;
                Set<String> set = (Set) input;
                earphoneRepository.getClass();
                // The log text is only assembled when logging is enabled, which avoids the string
                // work otherwise.
                if (LogUtils.isLoggable()) {
                    StringBuilder sb = new StringBuilder("refreshBondDevices ");
                    sb.append(set);
                    sb.append(" from ");
                    SessionCallbacks.appendAndLog(sb, (String) extra, "EarphoneRepository");
                }
                for (String macAddress : set) {
                    // LE-only addresses are logged and skipped; every other bonded address gets
                    // its device info refreshed.
                    if (BluetoothUtil.isLeOnlyDevice(macAddress)) {
                        DiscoveryPageTransformer.logMessage("refreshBondDevices isLeOnlyDevice = true, macAddress: ", macAddress, "EarphoneRepository");
                    } else {
                        earphoneRepository.updateDeviceInfo(true, macAddress, Boolean.TRUE, new BoxCoverResultConsumer(7));
                    }
                }
                return;
            case 6:
                ZenModeCallback zenModeCallback = (ZenModeCallback) input;
                Throwable error = (Throwable) target;
                // A non-null error from the captured stage reports a detail change with code 0 and
                // the error message; otherwise only the scene resource id is reported as a name
                // change.
                if (error != null) {
                    zenModeCallback.onDetailChanged(0, ((ZenModeInfoDO) extra).getResId(), error.getMessage());
                    return;
                } else {
                    zenModeCallback.onNameChanged(((ZenModeInfoDO) extra).getResId());
                    return;
                }
            // Builds a fresh capsule record that copies every field of the captured one except the
            // batteries, which come from extra, and hands it to the service.
            case 7:
                ((EarphoneService) input).setCapsuleInfo(new CapsuleInfo2(((CapsuleInfo2) target).getCapsuleType(), ((CapsuleInfo2) target).getCapsuleShowType(), ((CapsuleInfo2) target).getAddress(), ((CapsuleInfo2) target).getImageUri(), ((CapsuleInfo2) target).getVideoUri(), ((CapsuleInfo2) target).getTitle(), ((CapsuleInfo2) target).getSubTitle(), ((TalbeRix) extra).getBatteries()));
                return;
            case 8:
                List list = (List) input;
                ZenModeSceneFragment zenModeSceneFragment = (ZenModeSceneFragment) target;
                // An empty list leaves the adapter and background untouched, and the non-empty
                // check is what makes list.get(0) below valid.
                if (!AppContext.isEmptyList(list)) {
                    ZenModeSceneFragment.Adapter adapter = zenModeSceneFragment.adapter;
                    List items;
                    if (list == null) {
                        items = Collections.EMPTY_LIST;
                    } else {
                        items = list;
                    }
                    adapter.setItems3(items);
                    zenModeSceneFragment.adapter.refresh();
                    // The first scene's background is loaded behind the list with a mask on top.
                    RequestBuilder<Drawable> request = Glide.with(zenModeSceneFragment).load(((ZenModeInfoDO) list.get(0)).getBackgroundUrl()).apply(new RequestOptions().transform(new CenterCrop(), new MaskTransformation(2131232145)));
                    // The image view is looked up inside the view passed as extra, and the
                    // cross-fade replaces any earlier background gradually.
                    request.transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) ((View) extra).findViewById(2131297963));
                    return;
                }
                return;
            default:
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) input;
                int requestCode = HearingEnhancementActivity.REQUEST_CODE;
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) target;
                hearingEnhancementActivity.getClass();
                // A null entity is only logged as a warning; the content is still initialised from
                // the saved bundle in extra.
                if (hearingEnhancementEntity != null) {
                    LogUtils.logInfo("HearingEnhancementActivity", "getUsageEnhanceEntityFuture, addr: " + hearingEnhancementEntity.getAddress() + ", name: " + hearingEnhancementEntity.getName() + ", index: " + hearingEnhancementEntity.getLocalIndex());
                } else {
                    LogUtils.logWarning("HearingEnhancementActivity", "getUsageEnhanceEntityFuture entity is null");
                }
                hearingEnhancementActivity.initContent((Bundle) extra);
                return;
        }
    }
}
