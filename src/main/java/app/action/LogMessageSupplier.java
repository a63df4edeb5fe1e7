/*
 * Works like the address supplier: one captured string and a type chosen at construction select
 * what get() returns. Most types return a log line built from the string, some with the address or
 * key masked. Types 19 and 23 return the earphone record for the address, and types 12 and 13
 * check a downloaded model file against a stored hash. Type 26 sends a request to the Bluetooth
 * service and returns a timeout future. Types 12, 13 and 26 have side effects, so every get() call
 * repeats them. Types outside 0 to 28 take the default branch.
 */
package app.action;

import app.ai.helpers.MelodyPreferences2;
import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.device2.BtLog;
import app.download.DownloadRepository;
import app.hearing2.SessionCallbacks;
import app.melody.mapper.EarphoneDtoMapper;
import app.melody.settings.SettingsValueFunction;
import app.detail.DetailMainPreferenceFragment;

import android.content.Intent;
import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.widget.MelodyDetailModelView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final int type;
    public final String value;

    /**
     * Value first, type second, the same order as the other string supplier.
     */
    public LogMessageSupplier(String value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return SettingsValueFunction.concat("checkAndShowInitLoadingDialog, addr: ", LogUtil2.maskAddress(this.value));
            case 1:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("stopSeize address:"));
            case 2:
                // The account key goes through LogUtil2.maskKey rather than maskAddress.
                return "bindOrUnbindAccount accountKey = " + LogUtil2.maskKey(this.value);
            case 3:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("syncSetUnActive address:"));
            case 4:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("syncHostIsAutoSwitchLinkOpened deviceInfo is null!, adr = "));
            case 5:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("syncHostIsAutoSwitchLinkOpened supportAutoSwitchLink is false!, adr = "));
            case 6:
                return SettingsValueFunction.concat("isSupportBindAccountAfterLogin isEarPhoneSupportBindAccount is false! adr = ", LogUtil2.maskAddress(this.value));
            case 7:
                int modelViewDefault = MelodyDetailModelView.DEFAULT_VALUE;
                return "setWebpSource, webpFilePath: " + this.value;
            case 8:
                StringBuilder sb = new StringBuilder("tone wait finish startUpgrade mac=");
                LogUtil2.Formatter formatter = BtLog.tagFormatter;
                return SessionCallbacks.appendLogTag(this.value, sb);
            case 9:
                List<String> list = DetailMainPreferenceFragment.tabKeys;
                return "addCategory:" + this.value;
            case 10:
                return "mediaId is already playing, mediaId: " + this.value;
            case 11:
                return "playingMediaItemChange mediaId = " + this.value;
            case 12:
                // Compares the hash stored under this value in the melody-model-download
                // preferences with the hash of the file on disk. Here the file is deleted only
                // when a hash was stored and it differs; with no stored hash the file is kept. The
                // File is returned whether or not it was deleted.
                File modelFile = DownloadRepository.getModelFile(this.value);
                String savedHash = MelodyPreferences2.getPreferences("melody-model-download").getString(this.value, null);
                if (savedHash != null && !TextUtils.equals(savedHash, FileUtils.computeHash(modelFile))) {
                    FileUtils.delete(modelFile);
                }
                return modelFile;
            case 13:
                File modelFile2 = DownloadRepository.getModelFile(this.value);
                String savedHash2 = MelodyPreferences2.getPreferences("melody-model-download").getString(this.value, null);
                // Stricter than type 12, because a missing stored hash also deletes the file. For
                // example, a file with no saved hash survives type 12 but is removed by type 13,
                // and a file whose saved hash matches survives both.
                if (savedHash2 == null || !TextUtils.equals(savedHash2, FileUtils.computeHash(modelFile2))) {
                    FileUtils.delete(modelFile2);
                }
                return modelFile2;
            case 14:
                return "downloadDressResourceFile: success " + this.value;
            case 15:
                return EarphoneDtoMapper.concatStrings("enterApp address:", LogUtil2.maskAddress(this.value), " enter game eq");
            case 16:
                return "mAppListener onAppExit:" + this.value;
            case 17:
                return SettingsValueFunction.concat("requestDeviceVersion ", LogUtil2.maskAddress(this.value));
            case 18:
                return SettingsValueFunction.concat("showUpgradeFinishNotification ", LogUtil2.maskAddress(this.value));
            case 19:
                // Types 19 and 23 perform the same repository lookup and return the earphone
                // object itself.
                return EarphoneRepository2.getInstance().getEarphoneByAddress(this.value);
            case 20:
                return "m_bt_bat.showBatteryViews BOX and one" + this.value;
            case 21:
                return "m_bt_bat.showBatteryViews ONE" + this.value;
            case 22:
                int discoveryDefault = DiscoveryDialogActivity.DEFAULT_VALUE;
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("setCurrentEarphone "));
            case 23:
                return EarphoneRepository2.getInstance().getEarphoneByAddress(this.value);
            case 24:
                return "setActionFrom " + this.value;
            case 25:
                return "requestAudioFocus SUCCESS from " + this.value;
            case 26:
                // AppContext.application must be a MelodyApplication, or this cast throws.
                MelodyApplication melodyApplication = (MelodyApplication) AppContext.application;
                // Builds a service intent for request code 1019, attaches the address under
                // param_address and sends it. The returned TimeoutFuture is constructed only from
                // the five second limit.
                Intent intent = BtServiceHelper.createServiceIntent(1019, melodyApplication);
                intent.putExtra("param_address", this.value);
                BtServiceHelper.sendServiceMessage(melodyApplication, intent);
                return new TimeoutFuture(5L, TimeUnit.SECONDS);
            case 27:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("discoverOpen user closed, "));
            case 28:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("discoverOpen reached limit, "));
            default:
                // Default for every type without a case, including negatives and values above 28.
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("sppConnectDevice "));
        }
    }
}
