/*
 * Holds two unrelated Function bodies, selected by kind, which each constructor fixes. Kind 0
 * takes an attire id and returns a CompletableFuture for the custom attire zip config, trying a
 * local attire directory, then a downloaded popup resource directory, then a fetch by index and
 * version. Kind 1 takes the Throwable from a failed diagnosis stage, stores a report with result
 * "2" for that item in the DiagnosisManager's map, and returns null.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import app.async.MelodyThreads;
import diagnosis.DiagnosisManager;
import dispatch2.TaskRunnable;
import app.dispatch4.FileLogSupplier;
import app.download.DownloadRepository;
import app.data.model.DiagnosisReport;
import app.qualifier.AcLog;
import app.melody.session.DispatchHandler;
import strings.StringBuilderUtils;
import app.touch.ValueSupplier;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class CustomAttireZipFunction implements Function {

    /**
     * Either 0 or 1, fixed by the constructor chosen; the runtime types of context and extra
     * depend on it.
     */
    public final int kind;

    /**
     * A DiscoveryDialogViewModel for kind 0, or the List of diagnosis item numbers for kind 1.
     */
    public final Object context;

    public final String version;

    public final int index;

    /**
     * For kind 0, the String handed to TaskRunnable; for kind 1, the DiagnosisManager whose map
     * receives the report.
     */
    public final Object extra;

    public CustomAttireZipFunction(DiscoveryDialogViewModel discoveryDialogViewModel, String version, int index, String extra) {
        this.kind = 0;
        this.context = discoveryDialogViewModel;
        this.version = version;
        this.index = index;
        this.extra = extra;
    }

    public CustomAttireZipFunction(List list, int index, String version, DiagnosisManager diagnosisManager) {
        this.kind = 1;
        this.context = list;
        this.index = index;
        this.version = version;
        this.extra = diagnosisManager;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        CompletableFuture completableFuture;
        Object extra = this.extra;
        String version = this.version;
        int index = this.index;
        Object context = this.context;
        switch (this.kind) {
            case 0:
                String attireId = (String) input;
                DiscoveryDialogViewModel discoveryDialogViewModel = (DiscoveryDialogViewModel) context;
                CompletableFuture result = null;
                // A new discovery or a connection by account skips the local attire directory,
                // leaving completableFuture null so the fallback chain below runs.
                if (discoveryDialogViewModel.newDiscovery || discoveryDialogViewModel.isConnectByAccount()) {
                    LogUtil2.log("DiscoveryDialogViewModel", "getCustomAttireZipConfig from new discovery");
                    completableFuture = null;
                } else {
                    File attireDir = AcLog.getAttireDir(version, Integer.toString(index), attireId);
                    LogUtil2.logLazy("DiscoveryDialogViewModel", new AttireDirLogSupplier(1, attireId, attireDir));
                    // Only an existing directory yields a future; a missing directory leaves null
                    // and falls through to the fallbacks.
                    completableFuture = attireDir.isDirectory() ? DiscoveryDialogViewModel.loadZipConfig(CompletableFuture.completedFuture(attireDir)) : null;
                }
                if (completableFuture != null) {
                    // customAttireLoaded is set only when the local attire directory supplied the
                    // config; the fallback paths leave it unchanged.
                    discoveryDialogViewModel.customAttireLoaded = true;
                    result = completableFuture;
                } else {
                    LogUtil2.logLazy("DiscoveryDialogViewModel", new DiscoveryLogSupplier2(0, discoveryDialogViewModel, attireId));
                    // fall back to the downloaded popup resource
                    if (!discoveryDialogViewModel.newDiscovery && !discoveryDialogViewModel.isConnectByAccount() && !TextUtils.equals(attireId, "1")) {
                        boolean nightMode = AcLog.isNightMode(AppContext.application);
                        String theme = nightMode ? "night" : "normal";
                        Locale locale = Locale.ENGLISH;
                        // The resource name is built from index, "popup-", version, the attire id
                        // and the theme suffix. Night mode selects "night", otherwise "normal".
                        // Attire id "1" never reaches this point.
                        String resourceName = DispatchHandler.appendThree(StringBuilderUtils.concat(index, "popup-", version, "-", "-"), attireId, "-", theme);
                        File modelFile = DownloadRepository.getModelFile(resourceName);
                        // The TaskRunnable is queued on the main serial queue before the directory
                        // check, so it is queued whether or not the resource is already on disk.
                        MelodyThreads.MainThread.serialQueue.execute(new TaskRunnable(discoveryDialogViewModel, (String) extra, attireId, resourceName, 5));
                        LogUtil2.logLazy("DiscoveryDialogViewModel", new FileLogSupplier(modelFile, 1));
                        if (modelFile.isDirectory()) {
                            result = DiscoveryDialogViewModel.loadZipConfig(CompletableFuture.completedFuture(modelFile));
                        }
                    }
                    // This is the last resort, reached when the account or new-discovery path,
                    // attire id "1", a missing download directory, or a null from loadZipConfig
                    // left no future.
                    if (result == null) {
                        LogUtil2.logLazy("DiscoveryDialogViewModel", new ValueSupplier(version, index, 8));
                        result = DiscoveryDialogViewModel.fetchZipConfig(index, version);
                    }
                }
                return result;
            default:
                // In kind 1 the item at index is the failed one. Its report is stored under that
                // same item number, replacing any earlier entry, with result "2" and the given
                // version.
                LogUtil2.logError("DiagnosisManager", "diagnosisRunning.exceptionally, error: ", (Throwable) input);
                DiagnosisReport diagnosisReport = new DiagnosisReport();
                List items = (List) context;
                diagnosisReport.setItemNo((String) items.get(index));
                diagnosisReport.setDiagnosisResult("2");
                diagnosisReport.setDiagnosisVersion(version);
                ((DiagnosisManager) extra).diagnosisItems.put((String) items.get(index), diagnosisReport);
                // Returns null rather than rethrowing, so once the failure is logged and recorded
                // it goes no further.
                return null;
        }
    }
}
