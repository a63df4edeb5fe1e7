package com.oplus.melody.app.discovery;

import app.async.TimeoutFuture;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.NetResponseFunction;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.LogMessageSupplier;
import com.oplus.melody.model.repository.zenmode.SceneListLocalLog;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.model.scan.DeviceScanManager;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import app.download.DownloadRepository;
import app.download.ZenModeFunction;
import app.ai.helpers.MelodyPreferences2;
import app.device.sync.CallbackDispatcher;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * mode is fixed by the constructor used. Mode 0 loads dress data and then custom attire. Mode 1
 * returns zen mode scenes from cache or network. Mode 2 records a scanned device and fetches its
 * resources under a timeout.
 */
public final class DiscoveryFlowFunction implements Function {
    public final Object owner;
    public final Object extra;
    public final String key;
    public final int code;
    public final int mode;

    public DiscoveryFlowFunction(DiscoveryDialogViewModel discoveryDialogViewModel, String key, int code, String extra) {
        this.mode = 0;
        this.owner = discoveryDialogViewModel;
        this.key = key;
        this.code = code;
        this.extra = extra;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        switch (this.mode) {
            case 0: {
                DiscoveryDialogViewModel viewModel = (DiscoveryDialogViewModel) this.owner;
                String key = this.key;
                int code = this.code;
                String extra = (String) this.extra;
                // supplyAsync with no executor runs on the common ForkJoinPool. The attire step
                // starts only after the dress data future completes.
                return CompletableFuture.supplyAsync(new DressDataSupplier(viewModel, key, code, extra, 0)).thenCompose(new CustomAttireZipFunction(viewModel, key, code, extra));
            }
            case 1: {
                List list = (List) input;
                int code = this.code;
                String key = this.key;
                String extra = (String) this.extra;
                // Each key, code and extra combination gets its own timestamp entry in
                // "melody-model-zen2".
                String timeKey = ZenModeRepository2.buildKey("time", key, Integer.valueOf(code), extra);
                String owner = (String) this.owner;
                // An empty list never counts as cached and always goes to the network.
                if (!AppContext.isEmpty(list)) {
                    // With no stored time, lastTime is 0 (1970). That is always more than six
                    // hours ago and on another day, so the list is fetched.
                    long lastTime = MelodyPreferences2.getPreferences("melody-model-zen2").getLong(timeKey, 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    // The cached list is kept unless it is older than six hours and from another day.
                    boolean useCache = true;
                    // Saved at 08:00 and read at 15:00 on the same day: more than six hours, but
                    // the same day, so the cache is kept. Saved at 22:00 and read at 07:00 the
                    // next day: refetched. Saved at 23:00 and read at 01:00: under six hours, so
                    // kept.
                    if (currentTimeMillis > TimeUnit.HOURS.toMillis(6L) + lastTime) {
                        Calendar last = Calendar.getInstance();
                        last.setTimeInMillis(lastTime);
                        Calendar now = Calendar.getInstance();
                        now.setTimeInMillis(currentTimeMillis);
                        // Days are compared by YEAR plus DAY_OF_YEAR in the default time zone, so
                        // 31 December and 1 January count as different days.
                        useCache = last.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                                && last.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
                    }
                    if (useCache) {
                        LogUtil2.debug("ZenModeRepository", new SceneListLocalLog(0, owner, list));
                        return CompletableFuture.completedFuture(list);
                    }
                }
                LogUtil2.debug("ZenModeRepository", new LogMessageSupplier(owner, 3));
                MelodyNetClient client = MelodyNetClient.getInstance();
                // The cached list, stale or not, is handed to the failure handler together with
                // owner.
                return client.requestZenModeScenes(extra, key, String.valueOf(code)).thenApply(new NetResponseFunction(client, 1)).thenApply(new ZenModeFunction(code, key, extra, owner, timeKey)).exceptionally(new CallbackDispatcher(5, owner, list));
            }
            default: {
                DeviceScanManager scanManager = (DeviceScanManager) this.owner;
                ScanDeviceInfo scanDeviceInfo = (ScanDeviceInfo) this.extra;
                String address = scanDeviceInfo.getAddress();
                String name = scanDeviceInfo.getName();
                EarphoneRepository repository = scanManager.earphoneRepository;
                // The repository is updated before either download starts.
                repository.updateScanDevice(this.code, address, name, this.key);
                // Both downloads start together. allOf completes only when both do, and the whole
                // wait is limited to 5 seconds.
                return new TimeoutFuture(CompletableFuture.allOf(DownloadRepository.getInstance().controlResource(this.code, this.key), DownloadRepository.getInstance().downloadPopup(this.code, true, this.key)), 5L, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Argument order differs between the three constructors. Mode 1 takes key first and owner
     * last.
     */
    public DiscoveryFlowFunction(DeviceScanManager scanManager, ScanDeviceInfo scanDeviceInfo, String key, int code) {
        this.mode = 2;
        this.owner = scanManager;
        this.extra = scanDeviceInfo;
        this.key = key;
        this.code = code;
    }

    public DiscoveryFlowFunction(String key, int code, String extra, String owner) {
        this.mode = 1;
        this.key = key;
        this.code = code;
        this.extra = extra;
        this.owner = owner;
    }
}
