/*
 * Runnable with two jobs, chosen by which constructor built it. The (address, int, String) form
 * checks whether an automatic Bluetooth bond may start for a device and, if so, opens a GATT task
 * for it. The (address, String, int) form plays an AI-summary tone. The bond path records each
 * started task in DeviceCache's shared pending-bond map, which DeviceRemovalTask clears, so one
 * address has at most one task at a time.
 */
package meltetec;

import android.media.AudioAttributes;
import android.media.SoundPool;

import app.bluetooth6.BtServiceHelper;
import app.devicecard2.EarphoneService;
import app.devicecard4.WhitelistRepository;
import app.dispatch4.DeviceTask;
import app.async.MelodyThreads;
import app.runtime.DispatchRunnable;
import app.touch.ValueSupplier;

import com.oplus.melody.app.discovery.DeviceInfoMapper;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.SoundPoolPlayListener;

import java.io.IOException;
import java.util.HashMap;

public final class BondCheckTask implements Runnable {
    public final String address;
    public final int type;
    public final String name;
    public final int mode;

    /**
     * Sets mode 0, which selects the bond check in run.
     */
    public BondCheckTask(String address, int type, String name) {
        this.mode = 0;
        this.address = address;
        this.type = type;
        this.name = name;
    }

    @Override
    public final void run() {
        String toneFile = null;
        int type = this.type;
        String name = this.name;
        String address = this.address;
        // mode is fixed per instance: 0 runs the bond check, and any other value runs the tone
        // path.
        switch (mode) {
            case 0:
                // Each gate below logs and returns early: no logged-in account, an empty ssoid, a
                // whitelist opt-out, or a device not paired to the earphone service.
                AccountRepository accountRepository = AccountRepository.Holder.get();
                if (accountRepository != null && accountRepository.isLogin()) {
                    AccountRepository accountRepository2 = AccountRepository.Holder.get();
                    String ssoid = accountRepository2 != null ? accountRepository2.getSsoid() : null;
                    if (ssoid == null || ssoid.length() == 0) {
                        DeviceInfoMapper.logConcat("checkInitiateConnect ssoid is empty! = ", LogUtil2.maskAddress(address), "AutoBTBondHelper");
                        return;
                    }
                    WhitelistRepository repository = WhitelistRepository.getInstance();
                    WhitelistConfigDTO configById = repository.getConfigById(type, name);
                    // Only an explicit opt-out blocks the bond. A missing config or a missing
                    // function section lets the check continue, while a function whose autoBTBond
                    // value is false or null stops it.
                    if (configById != null) {
                        WhitelistConfigDTO.Function function = configById.getFunction();
                        if (function != null && !BooleanUtils.getOrDefault(function.getAutoBTBond(), false)) {
                            LogUtil2.warn("AutoBTBondHelper", "checkInitiateConnect not in white! prd = " + BtServiceHelper.intToHex(type) + "\uff0c name = " + LogUtil2.maskName(name));
                            return;
                        }
                    }
                    int earphoneFlags = EarphoneService.DEFAULT_FLAGS;
                    EarphoneService earphoneService = EarphoneService.getInstance();
                    if (earphoneService == null || !earphoneService.isPaired(address)) {
                        LogUtil2.warn("AutoBTBondHelper", "checkInitiateConnect isInAccountBondDeviceList is false!");
                        return;
                    }
                    HashMap<String, MelteTecTask> hashMap = DeviceCache.INSTANCE.getMPendingBondAddress();
                    // The map check prevents a second task for the same address. A new task first
                    // starts its GATT connection, then gets a retry task that BondTimeoutTask's
                    // mode 1 runs after a disconnect, and is stored under the address.
                    if (!hashMap.containsKey(address)) {
                        MelteTecTask melteTecTask = new MelteTecTask(address);
                        melteTecTask.connectGatt();
                        melteTecTask.retryTask = new DeviceTask(address, 2);
                        hashMap.put(address, melteTecTask);
                        return;
                    }
                    LogUtil2.debug("AutoBTBondHelper", "checkInitiateConnect already in mAutoBTBondTaskMap!");
                    return;
                }
                DeviceInfoMapper.logConcat("checkInitiateConnect account not login = ", LogUtil2.maskAddress(address), "AutoBTBondHelper");
                return;
            default:
                WhitelistRepository repository2 = WhitelistRepository.getInstance();
                WhitelistConfigDTO matchConfig = repository2.matchConfig(address, name);
                if (matchConfig != null) {
                    WhitelistConfigDTO.Function function2 = matchConfig.getFunction();
                    // A tone plays only when the matched config's tone source is 1. type picks the
                    // asset: 0 start, 1 stop, 2 fail; any other type plays nothing.
                    if (function2 != null && function2.getAiSummaryToneSource() == 1) {
                        if (type == 0) {
                            toneFile = "aisummary_tone_start.mp3";
                        } else if (type == 1) {
                            toneFile = "aisummary_tone_stop.mp3";
                        } else if (type == 2) {
                            toneFile = "aisummary_tone_fail.mp3";
                        }
                        if (toneFile != null) {
                            try {
                                // A new SoundPool loads the asset, and the load-complete listener
                                // handles playback. After 3000 ms the pool is passed to a
                                // DispatchRunnable on the main thread. An asset that cannot be
                                // opened only logs the error.
                                SoundPool build = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(2).setContentType(4).build()).build();
                                int load = build.load(AppContext.application.getAssets().openFd(toneFile), 1);
                                LogUtil2.info("EarphoneRepository", new ValueSupplier(toneFile, load, 13));
                                build.setOnLoadCompleteListener(new SoundPoolPlayListener(build, load));
                                MelodyThreads.MainThread.mainHandler.postDelayed(new DispatchRunnable(20, build), 3000L);
                            } catch (IOException e) {
                                LogUtil2.error("EarphoneRepository", "playAISummaryTone exception:" + e.getMessage());
                            }
                        }
                    }
                }
        }
    }

    /**
     * Sets mode 1, which selects the tone path; the name and type parameters are in the reverse
     * order of the other constructor.
     */
    public BondCheckTask(String address, String name, int type) {
        this.mode = 1;
        this.address = address;
        this.name = name;
        this.type = type;
    }
}
