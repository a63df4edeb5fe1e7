/*
 * Finishes a downloaded dress resource: copies the downloaded file to the target File held in key,
 * and records value and a digest in the melody-model-dress preferences under the keys file and
 * name. It then reports size and elapsed time, and deletes the downloaded copy.
 */
package app.download;

import android.text.TextUtils;

import app.action.LogMessageSupplier;
import app.ai.helpers.MelodyPreferences2;
import app.analytics.DownloadReport;
import app.async.ErrorFactory;
import app.device.DeviceUtils;
import app.util.SharedUtils;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class DressFileDownloadFunction implements Function {
    public final File key;
    public final String value;
    public final String file;
    public final String name;
    public final String tag;
    public final long startTime;

    public DressFileDownloadFunction(File key, String value, String file, String name, String tag, long startTime) {
        this.key = key;
        this.value = value;
        this.file = file;
        this.name = name;
        this.tag = tag;
        this.startTime = startTime;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        File downloaded = (File) obj;
        File target = this.key;
        // A failed copy throws before any preference is written, so no entry points at a target
        // that was not written.
        if (!FileUtils.copyFile(downloaded, target)) {
            throw ErrorFactory.create(0, "Failed to downloadResourceFile file " + this.name);
        }
        String value = this.value;
        // A non-empty value is stored as the digest itself; only an empty or null value makes the
        // digest be computed from the target.
        String digest = TextUtils.isEmpty(value) ? FileUtils.digest(target) : value;
        MelodyPreferences2.get("melody-model-dress").edit().putString(this.file, value).putString(this.name, digest).apply();
        LogUtil2.debugLazy("DownloadRepository", new LogMessageSupplier(this.name, 14));
        // Length is read before the delete at the end, after which File.length() would return 0.
        long length = downloaded.length();
        // startTime comes from System.nanoTime, so e.g. a gap of 2,500,000,000 ns reports 2500 ms.
        long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this.startTime);
        DeviceUtils.isFeatureEnabled();
        SharedUtils.trackEvent("melody_download_res", new DownloadReport(length, elapsedMillis, this.tag));
        FileUtils.delete(downloaded);
        return target;
    }
}
