/*
 * Holds one process-wide MelodyModelManager, created on first use through a double-checked lock.
 * Construction starts loading the "melody-model-settings" preferences on a background thread and
 * logs how long that takes. It also registers activity lifecycle callbacks, resolves the
 * AppBaseService, sets the log flavor and logs a start-up line with the package, version, process
 * and region. The feature checks return fixed values after touching the service.
 */
package app.model;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.base.AppBaseService;
import app.utils.CommonUtils;

import com.oplus.melody.common.util.ActivityLifecycleMonitor;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.util.ExceptionCatchHandler;

import compat.TriangleCompatUtils;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public final class MelodyModelManager {
    /**
     * Volatile so that a thread outside the lock sees a fully built instance once the reference is
     * non-null.
     */
    public static volatile MelodyModelManager sInstance;

    /**
     * Resolved once in the constructor; the feature checks below dereference it.
     */
    public final AppBaseService mMelodyModelService;

    public MelodyModelManager(Context context) {
        // Cast to Application below, so the context passed in must have an Application as its
        // application context.
        Context applicationContext = context.getApplicationContext();
        // Start time shared by the async settings timing and the final init log line.
        long startMillis = SystemClock.uptimeMillis();
        // Runs ModelTaskSupplier code 0 off the calling thread; the constructor does not wait, and
        // the consumer only logs the elapsed time and any error.
        CompletableFuture.supplyAsync(new ModelTaskSupplier(0))
                .whenComplete(new SettingsLoadTimingConsumer(startMillis));
        ((Application) applicationContext).registerActivityLifecycleCallbacks(ActivityLifecycleMonitor.Holder.INSTANCE);
        this.mMelodyModelService = (AppBaseService) CommonUtils.resolveExplicitClass(AppBaseService.class);
        LogUtil2.sFlavorProduct = "pall";
        LogUtil2.trace("setFlavorProduct");
        StringBuilder builder = new StringBuilder("<init> ").append(applicationContext.getPackageName())
                .append(", version: ");
        // The version is initialised once and reused on later constructions.
        if (DeviceUtils.sVersion == null) {
            DeviceUtils.initVersion(applicationContext);
        }
        // Logged elapsed time covers the synchronous constructor steps only, not the background
        // preference load.
        LogUtil2.info("MelodyModelManager",
                builder.append((Object) DeviceUtils.sVersion).append(", mainProcess: ")
                        .append(TextUtils.equals(applicationContext.getPackageName(), TriangleCompatUtils.getProcessName(applicationContext)))
                        .append(", region: domestic[").append(DeviceUtils.isDomesticRegion(applicationContext)).append("], timeMillis: ")
                        .append(SystemClock.uptimeMillis() - startMillis).toString());
    }

    /** Whether the lab (experimental features) is open on this phone. */
    public boolean isLabEnabled() {
        // Reads through the global application context rather than any context given to init.
        return DeviceUtils.isLabEnabled(AppContext.application);
    }

    /**
     * Callers need not call init first; the global application context is used when no instance
     * exists yet.
     */
    public static MelodyModelManager getInstance() {
        if (sInstance == null) {
            init(AppContext.application);
        }
        return sInstance;
    }

    /**
     * Later calls do nothing once an instance exists, so only the first context passed has any
     * effect.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (MelodyModelManager.class) {
                if (sInstance == null) {
                    // A null argument falls back to the global application context.
                    context = (Context) Optional.ofNullable(context).orElse(AppContext.application);
                    if (TriangleCompatUtils.isMainProcess(context)) {
                        // Reading the lazy value creates the exception handler, and this happens
                        // only in the main process.
                        ExceptionCatchHandler handler = (ExceptionCatchHandler) ExceptionCatchHandler.sInstanceLazy.getValue();
                    }
                    sInstance = new MelodyModelManager(context);
                }
            }
        }
    }

    /**
     * getClass throws NullPointerException if the service field is null; otherwise the result is
     * always false.
     */
    public final boolean isFeatureOneEnabled() {
        this.mMelodyModelService.getClass();
        return false;
    }

    public final boolean isFeatureTwoEnabled() {
        this.mMelodyModelService.getClass();
        return false;
    }

    /**
     * The only feature check that returns true.
     */
    public final boolean isFeatureThreeEnabled() {
        this.mMelodyModelService.getClass();
        return true;
    }

    public final boolean isFeatureFourEnabled() {
        this.mMelodyModelService.getClass();
        return false;
    }
}
