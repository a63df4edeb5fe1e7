/*
 * Runs one of many small deferred actions, chosen by an integer kind, on whatever thread or
 * executor the runnable is given. Each instance carries a target and an argument whose types
 * depend on the kind. run casts both and calls into notifications, repositories, media callbacks,
 * views or fragments. Kinds 21 and 23 skip their device-record writes while the
 * EarDeviceCardRepository's removingDevices map marks an address as true, and kind 22 clears that
 * mark. Kind 6 sets the shared audioManager field before it opens its condition variable, so a
 * thread waiting on that variable sees the field set.
 */
package com.oplus.melody.common.util;

import app.ai.helpers.MelodyPreferences2;
import android.bluetooth.BluetoothClass;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackSession;
import android.media.metrics.PlaybackStateEvent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.TouchDelegate;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationManagerCompat;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment;
import guide.GuideTask;

import app.async.BluetoothHelper;
import app.async.EventBus;
import app.async.LiveDataHelper;
import app.async.LiveDataRecord;
import app.async.MelodyThreads;
import meltetec.DeviceInfo2;
import cardlog.CardLogSupplier;
import app.ai.helpers.DeviceResUtils;
import cardutil.MediaCache;
import app.devicecard5.DeviceCardManager;
import app.devicecard5.EarDeviceCardRepository;
import app.bluetooth4.DeviceCard;
import app.equalizer2.CustomEqFragment;
import app.base.ValueHolder;
import guide.GuideShowHelper;
import guide.GuideUtils;
import app.hearing3.DialogHolder;
import app.hearing3.GoldHearingDetectFragment;
import app.hearing3.HearingEnhancementDetectingFragment2;
import app.hearing3.HearingEnhancementPrepareFragment;
import app.hearing3.HearingResourceConfig;
import carousel.dress.ui.DressSelectAdapter;
import carousel.dress.ui.ThemeInfo;
import app.tasks.DeviceEventLogSupplier;
import app.tasks.ListLogMessage;
import logtext.TaggedLogSupplier;
import app.noisereduction.NoiseReductionUtils;
import params.DeviceParams;
import app.utils.CommonUtils;
import app.qualifier.AcLog;
import app.startup.StartupTask;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.protocol.commands.ForegroundLogCommand;
import com.oplus.melody.model.db.MelodyEquipmentEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryClientImpl;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.device.BatteryInfo;
import com.oplus.mydevices.sdk.device.BatteryType;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.UseState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;

public final class DispatchRunnable implements Runnable {
    /** The audio manager that kind 6 fetches off the caller's thread, for the media player. */
    public static volatile AudioManager audioManager;

    /**
     * Chooses the branch in run. A kind with no case of its own, such as 3, 4 or 7 to 10, falls
     * into the default branch, which casts target and argument to hearing fragments.
     */
    public final int kind;
    /**
     * Receiver of the action. Its runtime type must match what the case for kind casts it to, or
     * run throws ClassCastException.
     */
    public final Object target;
    /**
     * Payload of the action, cast per kind just like target. It may be null only where the case
     * handles that, as kind 23 does.
     */
    public final Object argument;

    /**
     * Stores the three values unchanged; nothing is checked until run casts them.
     */
    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every case returns right after its work, so no kind falls through into the next case.
        switch (kind) {
            case 0: {
                NotificationManagerCompat notificationManager = (NotificationManagerCompat) this.target;
                Notification notification1 = (Notification) this.argument;
                try {
                    // The time is stamped before notify, so it is recorded even when notify then
                    // throws and the error is only logged.
                    NotificationCanceller.lastNotifyNanos = System.nanoTime();
                    LogUtil2.debugLazy("NotificationUtils", new ForegroundLogCommand(17));
                    // Posting under the same null tag and fixed id replaces an earlier
                    // notification of this kind instead of adding a second one.
                    notificationManager.notify(null, 10105, notification1);
                    return;
                } catch (Exception ex) {
                    LogUtil2.error("NotificationUtils", "showProgressNotification error 10105", ex);
                    return;
                }
            }
            case 1:
                ((EarphoneRepositoryClientImpl) this.target).pendingAddresses.remove((String) this.argument);
                return;
            case 2: {
                EarphoneRepository earphoneRepository = (EarphoneRepository) this.target;
                // A bare entity with only the MAC address set is passed to the DAO's delete as a
                // one-element list.
                MelodyEquipmentEntity entity = new MelodyEquipmentEntity();
                entity.setMacAddress((String) this.argument);
                earphoneRepository.equipmentDao.delete(Collections.singletonList(entity));
                return;
            }
            case 5: {
                // A dress of the carousel picker (DressSelectAdapter): a downloaded one is checked with its mask.
                boolean expand = ((ThemeInfo) this.target).isDownloaded;
                DressSelectAdapter.ViewHolder holder = (DressSelectAdapter.ViewHolder) this.argument;
                // Only a downloaded dress gets the enlarged touch area around its selection mask;
                // any other one has its delegate cleared.
                if (expand) {
                    // Enlarge the tappable area around the action view
                    Rect rect = new Rect();
                    holder.getSelectedMask().getHitRect(rect);
                    int dimensionPixelOffset = holder.itemView.getResources().getDimensionPixelOffset(2131167093);
                    // Each side grows by the same offset. For example, an offset of 8 px turns a
                    // 40×40 hit rect into 56×56.
                    rect.left -= dimensionPixelOffset;
                    rect.top -= dimensionPixelOffset;
                    rect.right += dimensionPixelOffset;
                    rect.bottom += dimensionPixelOffset;
                    holder.itemView.setTouchDelegate(new TouchDelegate(rect, holder.getSelectedMask()));
                    return;
                }
                // Clearing the delegate removes an enlargement set earlier on this same itemView,
                // which could otherwise stay when the holder shows a dress that is not downloaded.
                holder.itemView.setTouchDelegate(null);
                return;
            }
            case 6:
                // "audio" is Context.AUDIO_SERVICE. The volatile field is written before the
                // condition variable opens, so a thread blocked on it reads a set value after
                // waking.
                audioManager = (AudioManager) ((Context) this.target).getSystemService("audio");
                ((ConditionVariable) this.argument).open();
                return;
            case 11:
                // The outer fragment is reached through the holder's this$1.this$0 chain, and the
                // preference is applied there.
                CustomEqFragment.applyPreference(((CustomEqFragment.PreferenceAdapter.ItemHolder) this.target).this$1.this$0,
                        (CustomEqPreference) this.argument);
                return;
            case 12:
                ((EventBus.Subscriber) this.target).consumer.accept((ValueHolder) this.argument);
                return;
            case 13: {
                // The start time is taken before onChanged, so the slow-call log measures only the
                // observer's own work on this value.
                long uptimeMillis = SystemClock.uptimeMillis();
                LiveDataRecord liveDataRecord = (LiveDataRecord) this.target;
                Observer observer = liveDataRecord.observer;
                Object value = this.argument;
                observer.onChanged(value);
                LiveDataHelper.logSlowDetail(uptimeMillis, "asyncObserver.onChanged", value, liveDataRecord.observer);
                return;
            }
            case 14: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ((CancellableContinuation<kotlin.Unit>) this.target).resumeUndispatched((CoroutineDispatcher) this.argument, unit);
                return;
            }
            case 15:
                ((PlaybackSession) this.target).reportNetworkEvent((NetworkEvent) this.argument);
                return;
            case 16:
                ((PlaybackSession) this.target).reportPlaybackStateEvent((PlaybackStateEvent) this.argument);
                return;
            case 17: {
                int i = DeviceParams.FLAGS;
                ((DeviceParams) this.target).update((String) this.argument);
                return;
            }
            case 18: {
                AudioRendererEventListener dispatcher = (AudioRendererEventListener) this.target;
                String info = androidx.media3.common.util.Util.DEVICE_DEBUG_INFO;
                AudioRendererEventListener listener = dispatcher;
                AudioSink.AudioTrackConfig config = (AudioSink.AudioTrackConfig) this.argument;
                // Delivers the audio track configuration to the listener on the thread that runs
                // this task.
                listener.onAudioTrackInitialized(config);
                return;
            }
            case 19: {
                AudioRendererEventListener dispatcher = (AudioRendererEventListener) this.target;
                String info = androidx.media3.common.util.Util.DEVICE_DEBUG_INFO;
                AudioRendererEventListener player = dispatcher;
                // Reports the decoder counters of a newly enabled audio renderer to the listener.
                player.onAudioEnabled((DecoderCounters) this.argument);
                return;
            }
            case 20: {
                DeviceCardManager deviceCardManager = (DeviceCardManager) this.target;
                DeviceCard deviceCard1 = (DeviceCard) this.argument;
                // put returns the previous card for this address. The controller is told only when
                // that card differs. A first card compares against null and so is always pushed,
                // while a repeat of an equal card is dropped.
                if (!Objects.equals(deviceCardManager.cards.put(deviceCard1.getAddress(), deviceCard1), deviceCard1)) {
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.debug("DeviceCardManager", "onEarStatusChanged: " + deviceCard1);
                    }
                    deviceCardManager.bluetoothController.setState(deviceCard1);
                    return;
                }
                return;
            }
            case 21: {
                EarDeviceCardRepository earDeviceCardRepository = (EarDeviceCardRepository) this.target;
                // Three checks must all pass before a device record is built: the statement was
                // accepted, the product is recognised, and the address is not LE-only. Any failure
                // only logs and skips to the final post.
                boolean accepted = MelodyPreferences2.isStatementAccepted();
                DeviceCard deviceCard = (DeviceCard) this.argument;
                // Every break out of this labeled block, and every normal exit, still reaches the
                // post at the end of the case.
                update: {
                    if (!accepted) {
                        LogUtil2.debug("EarDeviceCardRepository", "notifyDeviceStatusChanged not accepted privacy statement");
                    } else if (!EarDeviceCardRepository.isOplusDevice(deviceCard.mProductId)) {
                        LogUtil2.debug("EarDeviceCardRepository", "notifyDeviceStatusChanged not oplus device");
                    } else if (EarDeviceCardRepository.checkLeOnlyDevice(deviceCard.getAddress())) {
                        LogUtil2.debug("EarDeviceCardRepository", "notifyDeviceStatusChanged It is a LeOnly device, return.");
                    } else {
                        // The display name comes from the live device's alias. If there is none,
                        // it comes from the stored record's name, and if that is also empty, from
                        // the card's own name.
                        BluetoothDevice device = BluetoothHelper.getRemoteDeviceByAddress(deviceCard.mAddress);
                        String name;
                        if (device != null) {
                            name = BluetoothHelper.INSTANCE.getAliasName(device);
                        } else {
                            DeviceInfo cachedInfo = DeviceInfoManager2.INSTANCE.findDeviceByMac(deviceCard.mAddress);
                            LogUtil2.info("EarDeviceCardRepository",
                                    "mapToDeviceInfo bluetoothDevice is null! deviceInfo = " + cachedInfo);
                            if (cachedInfo != null) {
                                name = cachedInfo.getName();
                            } else {
                                name = null;
                            }
                        }
                        String displayName = TextUtils.isEmpty(name) ? deviceCard.getName() : name;
                        // Low 10 bits of the device class tell whether the headset reports two batteries
                        BluetoothClass bluetoothClass = BluetoothHelper.INSTANCE.getBluetoothClass(BluetoothHelper.getRemoteDeviceByAddress(deviceCard.mAddress));
                        // With no BluetoothClass the value is 0, which counts as not two-battery,
                        // so all batteries found are marked single.
                        int deviceClass = (bluetoothClass != null ? bluetoothClass.getDeviceClass() : 0) & 0x3ff;
                        boolean twoBatteryHeadset = deviceClass == 6 || deviceClass == 9;
                        ArrayList list = new ArrayList<>();
                        BatteryInfo leftBattery = new BatteryInfo();
                        leftBattery.setBatteryType(BatteryType.LEFT);
                        leftBattery.setValue(deviceCard.getLeftBatteryLevel());
                        leftBattery.setCharge(deviceCard.isLeftCharging());
                        // Each of left, right and box is added only when its level passes
                        // isValidBattery, so the list may hold zero to three entries.
                        if (EarDeviceCardRepository.isValidBattery(deviceCard.getLeftBatteryLevel())) {
                            list.add(leftBattery);
                        }
                        BatteryInfo rightBattery = new BatteryInfo();
                        rightBattery.setBatteryType(BatteryType.RIGHT);
                        rightBattery.setValue(deviceCard.getRightBatteryLevel());
                        rightBattery.setCharge(deviceCard.isRightCharging());
                        if (EarDeviceCardRepository.isValidBattery(deviceCard.getRightBatteryLevel())) {
                            list.add(rightBattery);
                        }
                        BatteryInfo boxBattery = new BatteryInfo();
                        boxBattery.setBatteryType(BatteryType.BOX);
                        boxBattery.setValue(deviceCard.getBoxBatteryLevel());
                        boxBattery.setCharge(deviceCard.isBoxCharging());
                        if (EarDeviceCardRepository.isValidBattery(deviceCard.getBoxBatteryLevel())) {
                            list.add(boxBattery);
                        }
                        // On a headset that is not two-battery, every kept entry is retyped
                        // SINGLE. For example, a valid left level and a valid box level give two
                        // SINGLE entries.
                        if (!twoBatteryHeadset && list.size() > 0) {
                            int size = list.size();
                            int index = 0;
                            while (index < size) {
                                Object battery = list.get(index);
                                index++;
                                ((BatteryInfo) battery).setBatteryType(BatteryType.SINGLE);
                            }
                        }
                        if (LogUtil2.isDebugEnabled()) {
                            LogUtil2.info("EarDeviceCardRepository",
                                    "m_bt_bat.getSdkBatteryList, addr: " + deviceCard.mAddress + ", twoBatteryHeadset: "
                                    + twoBatteryHeadset + ", batteries: " + list);
                        }
                        // The model id joins product id and color id with "&".
                        String modelId = deviceCard.mProductId + "&" + deviceCard.mColorId;
                        DeviceInfo deviceInfo = EarDeviceCardRepository.buildDeviceInfo(modelId, deviceCard.mAddress, displayName,
                                deviceCard.isConnected(), list,
                                DeviceResUtils.INSTANCE.getCapsuleImageUri(deviceCard.mColorId, deviceCard.mAddress, deviceCard.mProductId),
                                DeviceResUtils.INSTANCE.getCapsuleVideo(deviceCard.mColorId, deviceCard.mAddress, deviceCard.mProductId),
                                !deviceCard.mBothInEar && deviceCard.mSupportWearDetection ? UseState.UNUSED : UseState.USED,
                                deviceCard.mMultiConnSwitchOpen);
                        if (deviceInfo == null) {
                            LogUtil2.errorMessage("EarDeviceCardRepository", "notifyDeviceStatusChanged card information lost");
                        } else {
                            BluetoothAdapter bluetoothAdapter = earDeviceCardRepository.bluetoothAdapter;
                            // With no adapter or no Bluetooth permission, the bond check is
                            // skipped and the record is still written.
                            if (bluetoothAdapter != null) {
                                // The bonded devices can only be read with the Bluetooth permission.
                                if (BluetoothHelper.hasBluetoothPermissions()) {
                                    String address = deviceCard.mAddress;
                                    BluetoothDevice bondedDevice = null;
                                    // An empty address leaves bondedDevice null, so the card is
                                    // then handled as not bonded.
                                    if (!TextUtils.isEmpty(address)) {
                                        Set<BluetoothDevice> bondedDevices = BluetoothHelper.INSTANCE.getBondedDevices(bluetoothAdapter);
                                        if (bondedDevices != null && !bondedDevices.isEmpty()) {
                                            Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
                                            while (iterator.hasNext()) {
                                                BluetoothDevice candidate = iterator.next();
                                                if (address.equals(candidate.getAddress())) {
                                                    bondedDevice = candidate;
                                                    break;
                                                }
                                            }
                                        } else {
                                            LogUtil2.debug("EarDeviceCardRepository", "isDeviceBound allBondedDevices is null");
                                        }
                                    }
                                    if (bondedDevice == null) {
                                        // The value 10 is BluetoothDevice.BOND_NONE. Only then is
                                        // the stored record dropped, and even then a device in
                                        // the account's bond list keeps it. Any other status (for
                                        // example bonding) just logs and skips the store.
                                        if (deviceCard.getBondStatus() == 10) {
                                            LogUtil2.warn("EarDeviceCardRepository", "headset not bond");
                                            DeviceInfo storedInfo = DeviceInfoManager2.INSTANCE.findDeviceByMac(deviceCard.getAddress());
                                            if (storedInfo != null && !EarDeviceCardRepository.isInAccountBondDeviceList(storedInfo)) {
                                                DeviceInfoManager2.INSTANCE.removeDevice(storedInfo);
                                                LogUtil2.info("EarDeviceCardRepository",
                                                        "notifyDeviceStatusChanged headset not bond, remove, name:"
                                                        + deviceInfo.getName() + " addr:" + deviceInfo.getMacAddress());
                                            }
                                            break update;
                                        }
                                        LogUtil2.info("EarDeviceCardRepository",
                                                "not bounded name:" + deviceCard.getName() + " addr:" + deviceCard.getAddress());
                                        break update;
                                    }
                                }
                            }
                            // Noise-reduction shortcuts are refreshed only for bonded or unchecked
                            // cards that support noise reduction, and before the stored record is
                            // touched.
                            if (deviceCard.isSupportNoiseReduction()) {
                                NoiseReductionUtils.updateNoiseShortcuts((MelodyApplication) AppContext.application, deviceCard.getProductId(), deviceInfo,
                                        deviceCard.getCurrentNoiseReductionMode(), deviceCard.getNoiseReductionModeList(),
                                        deviceCard.getNoiseReductionUIVersion());
                            }
                            DeviceInfo storedInfo = DeviceInfoManager2.INSTANCE.findDeviceByMac(deviceCard.getAddress());
                            if (LogUtil2.isDebugEnabled()) {
                                LogUtil2.info("EarDeviceCardRepository",
                                        "m_bt_bat.updateHeadSet deviceStatus macAddress:" + deviceInfo.getMacAddress()
                                        + " battery:" + deviceInfo.getBatteryInfoList() + " color: " + deviceInfo.getModelId()
                                        + " connection:" + deviceInfo.getConnection() + " useState:"
                                        + deviceInfo.getUseState() + " feature:" + deviceInfo.getFeature()
                                        + " linkageVersion:" + deviceInfo.getLinkageVersion() + " mSupportWearDetection:"
                                        + deviceCard.mSupportWearDetection);
                            }
                            DeviceInfo existingInfo = null;
                            // A stored record whose device id equals its MAC address is removed
                            // and treated as absent, so the new record is added fresh below.
                            if (storedInfo != null && storedInfo.getDeviceId().equals(storedInfo.getMacAddress())) {
                                if (LogUtil2.isDebugEnabled()) {
                                    LogUtil2.debug("EarDeviceCardRepository",
                                            "notifyDeviceStatusChanged for new device id change remove: "
                                            + LogUtil2.mask(storedInfo.getMacAddress()));
                                }
                                DeviceInfoManager2.INSTANCE.removeDevice(storedInfo);
                            } else {
                                existingInfo = storedInfo;
                            }
                            // While the address is marked as being unbonded, nothing is written. A
                            // record removed just above then stays removed.
                            if (Boolean.TRUE.equals(earDeviceCardRepository.removingDevices.get(deviceCard.getAddress()))) {
                                LogUtil2.debug("EarDeviceCardRepository",
                                        "notifyDeviceStatusChanged device is removing bond, return!");
                            } else if (existingInfo != null) {
                                // The old connect time is copied in first, so equals compares
                                // everything else. The time is set to now only when a real change
                                // is written.
                                deviceInfo.setMConnectTime(existingInfo.getMConnectTime());
                                if (!existingInfo.equals(deviceInfo)) {
                                    LogUtil2.debugLazy("EarDeviceCardRepository", new DeviceEventLogSupplier(deviceInfo, 1));
                                    deviceInfo.setMConnectTime(System.currentTimeMillis());
                                    DeviceInfoManager2.INSTANCE.updateDevice(deviceInfo);
                                } else {
                                    LogUtil2.debugLazy("EarDeviceCardRepository", new TaggedLogSupplier(1, deviceInfo));
                                }
                            } else {
                                LogUtil2.debugLazy("EarDeviceCardRepository", new CardLogSupplier(10, deviceInfo));
                                DeviceInfoManager2.INSTANCE.addDevice(deviceInfo);
                            }
                        }
                    }
                }
                // Queued on the main serial queue after every outcome above, including the early
                // rejections and the skipped writes.
                MelodyThreads.MainThread.serialQueue.execute(new com.oplus.melody.diagnosis.manual.DispatchRunnable(23, earDeviceCardRepository, deviceCard));
                return;
            }
            case 22:
                ((EarDeviceCardRepository) this.target).removingDevices.remove((String) this.argument);
                return;
            case 23: {
                EarDeviceCardRepository earDeviceCardRepository = (EarDeviceCardRepository) this.target;
                DeviceInfo2 boxResource = (DeviceInfo2) this.argument;
                // A null resource, or a device id with no stored record, ends the task with
                // nothing changed.
                if (boxResource != null) {
                    DeviceInfo deviceInfo = DeviceInfoManager2.INSTANCE.getDeviceById(boxResource.getMDeviceId());
                    if (deviceInfo != null) {
                        boolean changed = false;
                        String boxImageUri = boxResource.getBoxImageUri();
                        // A null URI leaves the stored field as it is. A new image is cached
                        // together with its thumbnail, while a new video caches only the media.
                        if (boxImageUri != null && !boxImageUri.equals(deviceInfo.getIconUrl())) {
                            MediaCache.cache(boxImageUri);
                            MediaCache.cacheThumbnail(boxImageUri);
                            deviceInfo.setIconUrl(boxImageUri);
                            changed = true;
                        }
                        String capsuleVideoUri = boxResource.getCapsuleVideoUri();
                        if (capsuleVideoUri != null && !capsuleVideoUri.equals(deviceInfo.getVideoUrl())) {
                            MediaCache.cache(capsuleVideoUri);
                            deviceInfo.setVideoUrl(capsuleVideoUri);
                            changed = true;
                        }
                        if (LogUtil2.isDebugEnabled()) {
                            LogUtil2.debug("EarDeviceCardRepository",
                                    "updateBoxUri changed=" + changed + " imageUrl=" + boxImageUri + " videoUrl="
                                    + capsuleVideoUri);
                        }
                        // The record is written back only if a URI changed and the device is not
                        // being unbonded. The secondary type is filled in just before the write.
                        if (changed) {
                            if (Boolean.TRUE.equals(earDeviceCardRepository.removingDevices.get(deviceInfo.getMacAddress()))) {
                                LogUtil2.debug("EarDeviceCardRepository", "updateBoxUri device is removing bond, return!");
                            } else {
                                EarDeviceCardRepository.fillDeviceSecondaryType(deviceInfo);
                                LogUtil2.debug("EarDeviceCardRepository", "updateBoxUri update");
                                DeviceInfoManager2.INSTANCE.updateDevice(deviceInfo);
                            }
                        }
                    }
                }
                return;
            }
            case 24: {
                // The multi-connect flag must be in the helper's arguments before GuideTask is
                // posted, so the task running later on the main thread can read it.
                GuideShowHelper guideShowHelper = (GuideShowHelper) this.target;
                ControlGuideFragment.GuideType guideType = guideShowHelper.getEntranceMode();
                // Comparing the enum's name against the string also covers a null entrance mode,
                // which never matches.
                if ("INTRO_OPEN_MULTI_CONNECT".equals(guideType != null ? guideType.name() : null)) {
                    boolean switchOn = GuideUtils.INSTANCE.isObveToSwitchNeedReboot(guideShowHelper.getDeviceMac());
                    guideShowHelper.getArguments().putBoolean("route_value2", switchOn);
                }
                MelodyThreads.MainThread.mainHandler.post(new GuideTask(guideShowHelper, 0));
                return;
            }
            case 25:
                ((StartupTask) this.target).execute((Context) this.argument);
                return;
            case 26:
                FitDetectionItem.onEarphoneChanged((FitDetectionItem) this.target, (EarphoneDTO) this.argument);
                return;
            case 27: {
                GoldHearingDetectFragment goldHearingDetectFragment = (GoldHearingDetectFragment) this.target;
                HearingResourceConfig hearingResourceConfig = (HearingResourceConfig) this.argument;
                try {
                    Context context = goldHearingDetectFragment.getContext();
                    // A null context gives false, so the day background is used. The resource
                    // boolean chooses the night background when true.
                    boolean flag = context != null && context.getResources().getBoolean(2131034132);
                    Uri uri = null;
                    // If building the file URI fails, the error is logged here and uri stays null,
                    // so the image view is left unchanged.
                    try {
                        uri = flag ? Uri.fromFile(AcLog.getResourceFile(goldHearingDetectFragment.getContext(), hearingResourceConfig.getGoldHearingBgNight(), hearingResourceConfig.getRootPath())) : Uri.fromFile(AcLog.getResourceFile(goldHearingDetectFragment.getContext(), hearingResourceConfig.getGoldHearingBg(), hearingResourceConfig.getRootPath()));
                    } catch (Exception e2) {
                        LogUtil2.error("GoldHearingDetectFragmentV2", "getCommonImageResPath error: ", e2);
                    }
                    if (uri != null) {
                        AppCompatImageView backgroundView = goldHearingDetectFragment.getImageView();
                        if (backgroundView != null) {
                            backgroundView.setImageURI(uri);
                        }
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    LogUtil2.error("GoldHearingDetectFragmentV2", "getCommonImageResPath error: ", e3);
                    return;
                }
            }
            case 28: {
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                // A fresh id is drawn only while none is set, so the reported event and the saved
                // entities of one session share the same id.
                if (hearingEnhancementDetectingFragment2.detectionId <= 0) {
                    hearingEnhancementDetectingFragment2.detectionId = Math.abs(SecureRandomHolder.RANDOM.nextInt());
                }
                hearingEnhancementDetectingFragment2.reportEvent(2, null, null, 2, hearingEnhancementDetectingFragment2.eventSource);
                ArrayList arrayList = (ArrayList) this.argument;
                LogUtil2.debugLazy("HearingEnhancementDetectingFragmentV2", new ListLogMessage(arrayList, 9));
                String address = hearingEnhancementDetectingFragment2.viewModel.address;
                int detectionId = hearingEnhancementDetectingFragment2.detectionId;
                // The entities are saved under the current detection id and the view model's
                // address.
                HearingEnhancementRepository.getInstance().saveEntities(detectionId, address, arrayList);
                return;
            }
            default: {
                HearingEnhancementPrepareFragment hearingEnhancementPrepareFragment = (HearingEnhancementPrepareFragment) this.target;
                GoldHearingDetectFragment goldHearingDetectFragment2 = (GoldHearingDetectFragment) this.argument;
                LogUtil2.debugLazy("GoldHearingDetectFragmentV2", new TaggedLogSupplier(3, goldHearingDetectFragment2));
                Fragment fragment = goldHearingDetectFragment2.getDialogFragment();
                // Only a fragment that is a DialogHolder is asked to dismiss. Other fragments or
                // null are left alone, and in every case clicks on the prepare screen are enabled
                // again.
                if (fragment instanceof DialogHolder) {
                    ((DialogHolder) fragment).dismissDialog();
                }
                hearingEnhancementPrepareFragment.clickEnabled = true;
                return;
            }
        }
    }
}
