/*
 * Tracks firmware lookup, download and over-the-air upgrade work for each earphone address,
 * keeping one FirmwareValueHolder per address in holders and exposing its live data, status and
 * upgrade type. The constructor subscribes to Bluetooth receive events: upgrade payloads go to the
 * start, progress and state-change handlers, and device-info payloads subscribe once per address
 * to that earphone's live data, so a new running version leads to updateEarphoneInfo.
 * handleMessage offers the same operations to messenger clients. Its replies come from live data,
 * from a future, or as an empty reply. Firmware lookups go through executor.getOrCompute under a
 * key built from the request arguments. Downloaded files stay under the app's files directory, and
 * local upgrades are handed to the Bluetooth service.
 */
package app.firmware;

import app.devicecard.CommonLogSupplier;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import android.app.Application;
import com.oplus.melody.MelodyApplication;
import com.oplus.melody.R;
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.NotificationCanceller;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;
import com.oplus.melody.model.repository.zenmode.MessageCallback;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.action.MultiCaseFunction;
import app.async.ErrorFactory;
import app.async.FutureCache;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.async.TimeoutFuture;
import app.audio.EventConsumer;
import app.bluetooth6.BtServiceHelper;
import app.bluetooth.BluetoothController;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import app.callback2.MessageSupplier;
import app.callbacks.DispatchSupplier2;
import app.callbacks.KeyedTaskSupplier;
import app.callbacks2.ExceptionHandler;
import app.control.DeviceStateConsumer;
import app.devicecard4.WhitelistRepository;
import app.dispatch.MultiActionListener;
import app.mapper.ResultMapper;
import app.melody.session.DispatchHandler;
import app.request.FirmwareRequestSupplier;
import app.supply.MultiCaseSupplier;
import app.util.SharedUtils;
import app.melody.mapper.EarphoneDtoMapper;

public final class FirmwareRepository2 extends FirmwareRepository {
    /**
     * Anchored only at the start, so trailing text is allowed: "12_AB3_45" gives groups "12",
     * "AB3", "45" and a null fourth group, while "12_AB3_45_6" also fills the fourth with "6".
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("^(\\d+)_([\\da-zA-Z]+)_(\\d+)(?:_(\\d+))?");
    public final FutureCache executor = new FutureCache(1L);
    /**
     * Entries are created lazily by getValueHolder and reused by every later call for the same
     * address.
     */
    public final ConcurrentHashMap<String, FirmwareValueHolder> holders = new ConcurrentHashMap<>();

    /** The btsdk's upgrade events (start, progress, finish) reach the upgrade state of their address. */
    public FirmwareRepository2() {
        // Registered once, for the repository's lifetime, and run on the main thread's notify
        // queue, so events arriving before any client call still create holders and post state.
        LiveDataHelper.observeForeverOnMainThread((LiveData) BluetoothController.getInstance().getReceiveData(), this::onUpgradeEvent, MelodyThreads.MainThread.notifyQueue);
    }

    /** The running version of each connected earphone that the background check has asked about. */
    public final ConcurrentHashMap<String, String> checkedVersions = new ConcurrentHashMap<>();

    /**
     * The device-info branch and the upgrade branch are independent: the first runs before the
     * payload type is checked, and the second only acts on UpgradeStateInfo payloads.
     */
    private void onUpgradeEvent(Object value) {
        BluetoothReceiveDTO dto = (BluetoothReceiveDTO) value;
        if (dto != null && dto.getEventId() == 1048592 && dto.getData() instanceof com.oplus.melody.btsdk.api.data.DeviceInfo) {
            // A connected earphone's info, as it updates, goes to the background check (updateEarphoneInfo).
            String address = ((com.oplus.melody.btsdk.api.data.DeviceInfo) dto.getData()).getDeviceAddress();
            // putIfAbsent returns null only the first time an address is seen, so the earphone
            // observer is registered at most once per address. The "" it stores means nothing
            // checked yet, so the first real running version always differs from it.
            if (address != null && checkedVersions.putIfAbsent(address, "") == null) {
                LiveDataHelper.observeForeverOnMainThread((LiveData) EarphoneRepository2.getInstance().getEarphoneLiveData(address),
                        earphone -> onEarphoneInfo(address, (EarphoneDTO) earphone), MelodyThreads.MainThread.notifyQueue);
            }
        }
        // Device-info events end here after the branch above, as does any event whose data is not
        // an UpgradeStateInfo.
        if (dto == null || !(dto.getData() instanceof UpgradeStateInfo)) {
            return;
        }
        UpgradeStateInfo info = (UpgradeStateInfo) dto.getData();
        // Upgrade payloads that arrive under any other event id are ignored.
        switch (dto.getEventId()) {
            case 1048582:
                // Its body is the start's (it logs onUpgradeStart).
                onUpgradeFinished(info);
                break;
            case 1048583:
                onUpgradeProgress(info);
                break;
            case 1048584:
                onUpgradeStateChanged(info);
                break;
            default:
                break;
        }
    }

    /** Each version that a connected earphone runs is checked once; a disconnect forgets it. */
    private void onEarphoneInfo(String address, EarphoneDTO earphone) {
        // A null earphone or a connection state other than 2 resets the entry to "". For example,
        // "1.2" is checked, the earphone disconnects and stores "", then it reconnects still on
        // "1.2": put returns "", which differs, so the check runs again.
        if (earphone == null || earphone.getConnectionState() != 2) {
            checkedVersions.put(address, "");
            return;
        }
        DeviceVersionDTO main = EarphoneUtils.findMainDeviceVersion(address, earphone.getDeviceVersionList());
        String running = main == null ? null : main.getRunning();
        // put returns the previous version, so the check runs only on a change: stored "1.2" and
        // new "1.3" runs it, while a repeated "1.3" is skipped. A null or empty running version
        // leaves the map untouched.
        if (!TextUtils.isEmpty(running) && !running.equals(checkedVersions.put(address, running))) {
            updateEarphoneInfo(earphone, address);
        }
    }

    @Override
    public void cancelDownload(String address) {
        // Resets the holder: the upgrade state is cleared, the type becomes 255 and the status 0,
        // the callback is told to cancel and is dropped, and any pending delayed task is removed.
        LogUtil2.debugLazy("FirmwareRepository", new KeyedTaskSupplier(address, 20));
        FirmwareValueHolder value = getValueHolder(address);
        LiveDataHelper.postValueOnMainThread(value.upgradeStateLiveData, null);
        LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new DispatchSupplier2(value, 255, 6));
        value.upgradeType = 255;
        LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new MessageSupplier(value, 0, 5));
        value.status.set(0);
        LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new MultiCaseSupplier(17, value));
        // Read into a local before the field is cleared, so onCancel runs on the callback current
        // at this point and a second cancel finds null and calls nothing.
        UpgradeCallback callback = value.callback;
        if (callback != null) {
            callback.onCancel();
        }
        value.callback = null;
        // A null task only removes the pending timeout task; nothing new is scheduled.
        value.postDelayedTask(null, 0L);
    }

    @Override
    public CompletableFuture<FirmwareDTO> downloadFirmware(String address, String productId, String vendor,String hwVersion, String version) {
        // This localized string is sent as an extra request argument and is also part of the cache
        // key, so the key changes with the app's language.
        String result = AppContext.application.getString(R.string.melody_common_others);
        String joinedVersion = TextUtils.join(",", Arrays.asList(address, productId, vendor, hwVersion, version, result));
        // The five arguments fill the key in order. With a, p, v, h, r and the string "X", the key
        // is "requestFirmwareInfo(a,p,v,h,r,X)". FirmwareConverter then maps the fetched result
        // together with the same joined string.
        return executor.getOrCompute("requestFirmwareInfo(" + joinedVersion + ")", false, new FirmwareRequestSupplier(address, productId, vendor, hwVersion, version, result, joinedVersion))
                .thenApply(new FirmwareConverter(this, joinedVersion, address, vendor, version));
    }

    @Override
    public boolean isAutoUpgradeEnabled(String address) {
        // Status 1 or 2 counts as enabled. onUpgradeStateChanged uses this as its gate, so finish
        // events for any other status are dropped.
        int value = getValueHolder(address).status.get();
        return value == 1 || value == 2;
    }

    @Override
    public boolean isUpgrading(String address) {
        // Returns the autoUpgrade flag that setAutoUpgrade writes; the status is not consulted.
        return getValueHolder(address).autoUpgrade;
    }

    @Override
    public int getUpgradeType(String address) {
        return getValueHolder(address).upgradeType;
    }

    @Override
    public LiveData<FirmwareDTO> getFirmwareInfo(String address) {
        return getValueHolder(address).firmwareLiveData;
    }

    @Override
    public LiveData<FirmwareUpgradeStateDTO> getUpgradeState(String address) {
        FirmwareValueHolder repositoryVM = getValueHolder(address);
        // Clients get a FirmwareUpgradeStateDTO view built by MultiActionListener from the
        // holder's raw UpgradeStateInfo stream, not the stream itself.
        return (LiveData) LiveDataHelper.transformDirect(repositoryVM.upgradeStateLiveData, new MultiActionListener(8, repositoryVM));
    }

    @Override
    public int getUpgradeStatus(String address) {
        return getValueHolder(address).status.get();
    }

    @Override
    public boolean handleMessage(Message replyTo) {
        Bundle arguments;
        // Cases that answer with live data or a future reply on their own
        boolean sendEmptyReply = true;
        arguments = replyTo.getData();
        // Always returns true. Codes not listed here fall to default and still get the empty reply
        // at the end.
        switch (replyTo.what) {
            case 16001: {
                final String address = arguments.getString("arg1");
                // The live data answers the client, so the empty reply at the end is skipped.
                MessengerServerHelper.handleLiveData(replyTo, getValueHolder(address).firmwareLiveData);
                sendEmptyReply = false;
                break;
            }
            case 16003: {
                String address = arguments.getString("arg1");
                String vendor = arguments.getString("arg2");
                String hwVersion = arguments.getString("arg3");
                // arg2 to arg5 fill the productId, vendor, hwVersion and version parameters of
                // downloadFirmware, in that order.
                CompletableFuture<FirmwareDTO> future = downloadFirmware(address, vendor, hwVersion, arguments.getString("arg4"), arguments.getString("arg5"));
                MessengerServerHelper.handleFuture(replyTo, future);
                sendEmptyReply = false;
                break;
            }
            case 16002: {
                String address = arguments.getString("arg1");
                MessengerServerHelper.handleLiveData(replyTo, getUpgradeState(address));
                sendEmptyReply = false;
                break;
            }
            case 16018: {
                String address = arguments.getString("arg1");
                // A missing arg2 counts as false.
                boolean enabled = arguments.getBoolean("arg2", false);
                setAutoUpgrade(address, enabled);
                break;
            }
            case 16016: {
                FirmwareDTO firmwareDTO = (FirmwareDTO) IntentExtras.getParcelable(arguments, "arg2", FirmwareDTO.class);
                String vendor = arguments.getString("arg3");
                String address = arguments.getString("arg1");
                // With no address or no firmware, the case breaks and the client gets only the
                // empty reply.
                if (address == null || firmwareDTO == null) {
                    break;
                } else {
                    // arg3 is passed as startUpgrade's hwVersion parameter, and the returned
                    // future answers the client.
                    CompletableFuture<Void> future = startUpgrade(address, firmwareDTO, vendor, new MessageCallback(replyTo));
                    MessengerServerHelper.handleFuture(replyTo, future);
                    sendEmptyReply = false;
                }
                break;
            }
            case 16006: {
                String address = arguments.getString("arg1");
                cancelDownload(address);
                break;
            }
            case 16004: {
                FirmwareDTO firmwareDTO = (FirmwareDTO) IntentExtras.getParcelable(arguments, "arg2", FirmwareDTO.class);
                String address = arguments.getString("arg1");
                if (address == null || firmwareDTO == null) {
                    break;
                } else {
                    CompletableFuture<File> future = downloadFirmware(address, firmwareDTO, new MessageCallback(replyTo));
                    MessengerServerHelper.handleFuture(replyTo, future);
                    sendEmptyReply = false;
                }
                break;
            }
            case 16012: {
                EarphoneDTO earphoneDTO = (EarphoneDTO) IntentExtras.getParcelable(arguments, "arg2", EarphoneDTO.class);
                String address = arguments.getString("arg1");
                updateEarphoneInfo(earphoneDTO, address);
                break;
            }
            case 16013: {
                int upgradeType = arguments.getInt("arg1");
                String address = arguments.getString("arg2");
                File file = new File(arguments.getString("arg3"));
                LogUtil2.info("FirmwareRepository", "startLocalUpgrade " + address + " type=" + upgradeType + " file=" + file);
                FirmwareValueHolder repositoryVM = getValueHolder(address);
                LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new MessageSupplier(repositoryVM, 2, 5));
                // The status is set to 2 before the request goes out. That puts it in the range
                // isAutoUpgradeEnabled accepts, so the later finish event for this address is
                // processed rather than dropped.
                repositoryVM.status.set(2);
                startLocalUpgrade(file, address, upgradeType);
                break;
            }
            case 16015: {
                String address = arguments.getString("arg1");
                notifyUpgradeAddress(address);
                break;
            }
            case 16010: {
                String address = arguments.getString("arg1");
                int upgradeType = arguments.getInt("arg2");
                FirmwareValueHolder repositoryVM = getValueHolder(address);
                LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new DispatchSupplier2(repositoryVM, upgradeType, 6));
                // The client's int is stored as given, whatever its value.
                repositoryVM.upgradeType = upgradeType;
                break;
            }
            case 16009: {
                String address = arguments.getString("arg1");
                int status = arguments.getInt("arg2");
                FirmwareValueHolder repositoryVM = getValueHolder(address);
                LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new MessageSupplier(repositoryVM, status, 5));
                repositoryVM.status.set(status);
                break;
            }
            default:
                break;
        }
        // Only cases that did not hand the reply to a live-data or future helper reach this,
        // including the early breaks in 16016 and 16004.
        if (sendEmptyReply) {
            MessengerServerHelper.sendReply(replyTo, (Bundle) null);
        }
        return true;
    }

    @Override
    public void notifyUpgradeAddress(String address) {
        LogUtil2.debug("FirmwareRepository", "start cancel Upgrade -----");
        Application melodyApplication = AppContext.application;
        // Starts the app's service with action code 1009 and the address as the "param_address"
        // extra; no holder state changes here.
        EarphoneDtoMapper.startServiceWithExtra(melodyApplication, 1009, "param_address", address, melodyApplication);
    }

    @Override
    public void onUpgradeFinished(UpgradeStateInfo info) {
        FirmwareValueHolder bVar;
        String address = info.mAddress;
        bVar = getValueHolder(address);
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("FirmwareRepository", "onUpgradeStart upgradeType=" + bVar.upgradeType + ", address=" + LogUtil2.maskAddress(address));
        }
        // The raw info is posted without touching the status, so observers of getUpgradeState see
        // it at once.
        LiveDataHelper.postValueOnMainThread(bVar.upgradeStateLiveData, info);
        EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        if (earphoneByAddress != null) {
            // The OTA type is 2 when upgradeType is 0 and 1 otherwise (for example 255 gives 1),
            // and the stage is 5 with an empty version.
            SharedUtils.trackFirmwareOta(earphoneByAddress.getProductId(), address, bVar.upgradeType == 0 ? 2 : 1, 5, EarphoneUtils.getDeviceKey(earphoneByAddress), "");
        }
    }

    @Override
    public void onUpgradeProgress(UpgradeStateInfo info) {
        FirmwareValueHolder repositoryVM = getValueHolder(info.mAddress);
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("FirmwareRepository", "onUpgradeProgress percent=" + info.mUpgradePercent + ", address=" + LogUtil2.maskAddress(info.mAddress) + ", upgradeType=" + repositoryVM.upgradeType);
        }
        // Progress only updates live data; the status and the pending task stay as they are.
        LiveDataHelper.postValueOnMainThread(repositoryVM.upgradeStateLiveData, info);
    }

    @Override
    public void onUpgradeStateChanged(UpgradeStateInfo info) {
        FirmwareValueHolder repositoryVM;
        String address = info.mAddress;
        repositoryVM = getValueHolder(address);
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("FirmwareRepository", "finishUpgrade oldStatus=" + repositoryVM.status.get() + ", upgradeStatus=" + info.mUpgradeFinishStatus + ", address=" + LogUtil2.maskAddress(address) + ", upgradeType=" + repositoryVM.upgradeType);
        }
        // Returning here skips the post, the tracking, the status change and the retry scheduling
        // alike.
        if (!isAutoUpgradeEnabled(address)) {
            return;
        }
        LiveDataHelper.postValueOnMainThread(repositoryVM.upgradeStateLiveData, info);
        // A finish status of 0 counts as success, and tracking sends the finish status plus 6, so
        // 0 is sent as 6 and 1 as 7.
        boolean upgradeSucc = info.mUpgradeFinishStatus == 0;
        EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        if (earphoneByAddress != null) {
            String softwareVersion = "";
            // The software version stays empty when no firmware info has been posted for this
            // address.
            if (repositoryVM.firmwareLiveData.getValue() != null) {
                softwareVersion = repositoryVM.firmwareLiveData.getValue().getSoftwareVersion();
            }
            String productId = earphoneByAddress.getProductId();
            String deviceKey = EarphoneUtils.getDeviceKey(earphoneByAddress);
            int otaType = repositoryVM.upgradeType == 0 ? 2 : 1;
            SharedUtils.trackFirmwareOta(productId, address, otaType, info.mUpgradeFinishStatus + 6, deviceKey, softwareVersion);
        }
        // Success stores 3 and failure stores 4. Status 4 is one of the two values that
        // startAutoUpgradeInner accepts to try again.
        int status = upgradeSucc ? 3 : 4;
        LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new MessageSupplier(repositoryVM, status, 5));
        repositoryVM.status.set(status);
        // A failure with auto-OTA on replaces any pending task with a DelayedActionRunnable of
        // code 0, due in 10 minutes (600000 ms). Any other outcome just cancels the pending task.
        if (!upgradeSucc && EarphoneUtils.isAutoOtaEnabled(earphoneByAddress)) {
            repositoryVM.postDelayedTask(new DelayedActionRunnable(this, address, 0), TimeUnit.MINUTES.toMillis(10));
        } else {
            repositoryVM.postDelayedTask(null, 0L);
        }
    }

    @Override
    public void setAutoUpgrade(String address, boolean enabled) {
        FirmwareValueHolder repositoryVM = getValueHolder(address);
        LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new CommonLogSupplier(repositoryVM, enabled, 8));
        // Only the flag changes; the status stays as it was.
        repositoryVM.autoUpgrade = enabled;
    }

    @Override
    public void updateEarphoneInfo(EarphoneDTO earphoneDTO, String address) {
        WhitelistConfigDTO configByProductId = WhitelistRepository.getInstance().matchConfig(earphoneDTO.getProductId(), earphoneDTO.getName());
        // BooleanUtils.toBoolean with a default of false means a missing autoFirmwareUpdate value
        // counts as off, just like a missing config or function.
        if (configByProductId != null && configByProductId.getFunction() != null && BooleanUtils.toBoolean(configByProductId.getFunction().getAutoFirmwareUpdate(), false)) {
            LogUtil2.debugLazy("FirmwareRepository", new FirmwareInfoLogMessage(1, earphoneDTO, address));
            // The firmware request starts before the auto-OTA check, so it is issued on both
            // branches below.
            CompletableFuture<FirmwareDTO> future = requestFirmwareForDevice(earphoneDTO);
            boolean isSupport = EarphoneUtils.isAutoOtaEnabled(earphoneDTO);
            if (isSupport) {
                // With auto-OTA on, any pending task is replaced by a DelayedActionRunnable of
                // code 1, due in 30 seconds (30000 ms).
                getValueHolder(address).postDelayedTask(new DelayedActionRunnable(this, address, 1), TimeUnit.SECONDS.toMillis(30L));
                return;
            }
            getValueHolder(address).postDelayedTask(null, 0L);
            Application applicationContext = AppContext.application;
            // With auto-OTA off, the fetched firmware reaches EventConsumer only while the app is
            // not in the foreground and the "headset_channel" notification channel is enabled.
            if (!DeviceUtils.isForeground(applicationContext) && NotificationCanceller.isChannelEnabled(applicationContext, "headset_channel")) {
                future.thenAccept(new EventConsumer(1, earphoneDTO, applicationContext));
            }
            return;
        }
        LogUtil2.warn("FirmwareRepository", "startAutoUpgrade NOT_SUPPORT " + earphoneDTO.getProductId() + " for " + LogUtil2.maskAddress(address));
    }

    @Override
    public CompletableFuture<Void> startUpgrade(String address, FirmwareDTO firmware, String hwVersion, ZenModeCallback callback) {
        FirmwareValueHolder holder = getValueHolder(address);
        // DeviceStateConsumer gets the downloaded file. UpgradeCompletionConsumer then runs on the
        // main executor whether the chain succeeded or failed, and the returned stage keeps that
        // same outcome for the caller.
        return downloadFirmware(address, firmware, callback).thenAccept(new DeviceStateConsumer(this, holder, address, 1))
                .whenCompleteAsync(new UpgradeCompletionConsumer(this, holder, address, hwVersion, 0), MelodyThreads.MainThread.mainExecutor);
    }

    public CompletableFuture<File> downloadFirmware(String address, FirmwareDTO firmware, ZenModeCallback callback) {
        long fileSize = firmware.getDownloadSize();
        String downloadUrl = firmware.getDownloadUrl();
        String fileNameWithSuffix = firmware.getName();
        String sha256 = firmware.getDownloadSha256();
        // Files live at filesDir/melody-model-firmware/<productId>/<name>, and the containment
        // check below uses the base directory, so the product id and the name are both covered.
        File baseDir = new File(AppContext.application.getFilesDir(), "melody-model-firmware");
        File dirFile = new File(AppContext.application.getFilesDir(), "melody-model-firmware" + File.separator + firmware.getProductId());
        File file = new File(dirFile, fileNameWithSuffix);
        if (!isInsideDirectory(baseDir, file)) {
            // For example, a name of "../../x.bin" resolves to filesDir/x.bin, which lies outside
            // the base, so the caller gets a failed future and nothing is read or fetched.
            return TimeoutFuture.failedFuture(ErrorFactory.newError(0, "Invalid firmware file path " + fileNameWithSuffix));
        }
        // FirmwareFileCheck runs on the common fork-join pool. exceptionally turns a failed check
        // into a normal value (unless MultiCaseFunction itself throws), so the compose step runs
        // after the check either way.
        return CompletableFuture.supplyAsync(new FirmwareFileCheck(fileSize, file, fileNameWithSuffix, sha256))
                .exceptionally(new MultiCaseFunction(5, file))
                .thenCompose(new FirmwareDownloadFunction(this, downloadUrl, sha256, callback, fileSize, firmware, file, fileNameWithSuffix, address));
    }

    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            // The trailing separator keeps a sibling such as "melody-model-firmware2/f" from
            // passing the prefix test. Canonical paths resolve ".." first, and an IOException
            // counts as outside.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public FirmwareValueHolder getValueHolder(String address) {
        // computeIfAbsent is atomic here, so concurrent first calls for one address share a single
        // holder. A null address throws NullPointerException, since ConcurrentHashMap rejects null
        // keys.
        return (FirmwareValueHolder) ((ConcurrentHashMap) holders).computeIfAbsent(address, new ResultMapper(25));
    }

    public CompletableFuture<FirmwareDTO> requestFirmwareForDevice(EarphoneDTO deviceInfo) {
        String deviceAddress = deviceInfo.getMacAddress();
        List<DeviceVersionDTO> deviceVersions = deviceInfo.getDeviceVersionList();
        DeviceVersionDTO mainDeviceVersionDTO = EarphoneUtils.findMainDeviceVersion(deviceAddress,
                deviceVersions == null ? Collections.emptyList() : deviceVersions);
        // A null version list is searched as empty, so it ends here with a failed future that
        // carries the masked address.
        if (mainDeviceVersionDTO == null) {
            return TimeoutFuture.failedFuture(ErrorFactory.newError(0, "The main device not found " + LogUtil2.maskAddress(deviceAddress)));
        }
        LogUtil2.debugLazy("FirmwareRepository", new FirmwareInfoLogMessage(0, deviceInfo, deviceAddress));
        String running = mainDeviceVersionDTO.getRunning();
        if (running == null) {
            running = "";
        }
        String hardware = mainDeviceVersionDTO.getHardware();
        if (hardware == null) {
            hardware = "";
        }
        String vendorCode = mainDeviceVersionDTO.getVendorCode();
        // Null running, hardware and vendor code values become "", and the product id, hardware,
        // running version and vendor code fill the productId, vendor, hwVersion and version
        // parameters in that order.
        return downloadFirmware(deviceAddress, deviceInfo.getProductId(), hardware, running, vendorCode != null ? vendorCode : "");
    }

    public void startAutoUpgradeAfterLoading(File file, String address) {
        FirmwareValueHolder repositoryVM = getValueHolder(address);
        EarphoneDTO deviceInfo = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        // The checks run left to right, so the status moves from 1 to 2 only after auto-OTA and a
        // connection state of 2 both pass. On any failure, the status becomes 4 only if it is
        // still 1.
        if (!EarphoneUtils.isAutoOtaEnabled(deviceInfo) || deviceInfo.getConnectionState() != 2 || !repositoryVM.compareAndSetStatus(1, 2)) {
            if (deviceInfo == null) {
                androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(new StringBuilder("startAutoUpgradeAfterLoading IGNORE earphone is null, address="), address, "FirmwareRepository");
                repositoryVM.compareAndSetStatus(1, 4);
                return;
            } else {
                LogUtil2.warn("FirmwareRepository", "startAutoUpgradeAfterLoading ERROR status=" + repositoryVM.status.get() + " autoOtaSwitch=" + deviceInfo.getAutoOTASwitch() + " connectionState=" + deviceInfo.getConnectionState() + " address=" + LogUtil2.maskAddress(address));
                repositoryVM.compareAndSetStatus(1, 4);
                return;
            }
        }
        LogUtil2.debugLazy("FirmwareRepository", new KeyedTaskSupplier(address, 21));
        // The caller's file goes to the Bluetooth service with upgrade type 1.
        startLocalUpgrade(file, address, 1);
    }

    public void startAutoUpgradeInner(String address) {
        EarphoneDTO deviceInfo = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        // Nothing here changes the status. oldStatus is handed to AutoOtaFunction, and only 0 or 4
        // get past the next check, so 1, 2 and 3 all stop there.
        if (!EarphoneUtils.isAutoOtaEnabled(deviceInfo)) {
            androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(new StringBuilder("startAutoUpgradeInner OFF "), address, "FirmwareRepository");
            return;
        }
        FirmwareValueHolder holder = getValueHolder(address);
        int oldStatus = holder.status.get();
        if (oldStatus != 0 && oldStatus != 4) {
            androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(DispatchHandler.newLabelBuilder(oldStatus, "startAutoUpgradeInner oldStatus=", " address="), address, "FirmwareRepository");
            return;
        }
        LogUtil2.debugLazy("FirmwareRepository", new AutoUpgradeLogMessage(deviceInfo, address));
        // thenComposeAsync without an executor runs on the common pool. ExceptionHandler with code
        // 2 receives a failure from any stage, and the returned future is not kept.
        requestFirmwareForDevice(deviceInfo).thenComposeAsync(new AutoOtaFunction(this, address, deviceInfo, holder, oldStatus)).thenAccept(new UpgradeStartConsumer(this, address, holder, deviceInfo))
                .exceptionally(new ExceptionHandler(2, address, holder));
    }

    public void startLocalUpgrade(File file, String address, int upgradeType) {
        FirmwareValueHolder bVar = getValueHolder(address);
        LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new DispatchSupplier2(bVar, upgradeType, 6));
        bVar.upgradeType = upgradeType;
        // The state is cleared so observers don't see the previous run's state. postValue can be
        // called from any thread.
        bVar.upgradeStateLiveData.postValue(null);
        // The status is not touched here: handleMessage sets 2 first, and
        // startAutoUpgradeAfterLoading moves it from 1 to 2.
        BtServiceHelper.sendUpgradeRequest(AppContext.application, upgradeType, 1, address, file.getAbsolutePath());
    }

}
