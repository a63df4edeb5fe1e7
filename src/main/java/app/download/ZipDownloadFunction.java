/*
 * Installs a downloaded zip. It unzips it into a fresh directory under the cache dir and copies
 * the result to targetFile. It then records version and the target's digest in the
 * melody-model-download preferences, reports size and time, and returns targetFile. Any failure
 * ends in an error with code 0 naming key. The temporary directory and the downloaded zip are
 * deleted whether it succeeds or not.
 */
package app.download;

import app.device.DeviceUtils;
import app.analytics.DownloadReport;
import app.async.ErrorFactory;
import app.util.SharedUtils;
import app.ai.helpers.MelodyPreferences2;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class ZipDownloadFunction implements Function {
    public final File targetFile;
    public final String key;
    public final String version;
    public final long startTime;

    public ZipDownloadFunction(long startTime, File targetFile, String key, String version) {
        this.targetFile = targetFile;
        this.key = key;
        this.version = version;
        this.startTime = startTime;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        File targetFile = this.targetFile;
        String key = this.key;
        String version = this.version;
        long startTime = this.startTime;
        File downloaded = (File) obj;
        // A random UUID name gives each call its own extraction directory, so concurrent calls do
        // not mix files.
        File tempDir = new File(AppContext.application.getCacheDir(), UUID.randomUUID().toString());
        try {
            extracted: {
                try (FileInputStream stream = new FileInputStream(downloaded)) {
                    // A false result from unzip or copy breaks out of the block, skipping the
                    // preference writes and the return, so control reaches the throw at the end.
                    if (!FileUtils.unzip(stream, tempDir) || !FileUtils.copyFile(tempDir, targetFile)) {
                        break extracted;
                    }
                    // For key "abc", "abc.zip" gets the version and "abc" the digest of the copied
                    // target.
                    MelodyPreferences2.get("melody-model-download").edit().putString(key + ".zip", version)
                            .putString(key, FileUtils.digest(targetFile)).apply();
                    // Read before the finally block deletes the downloaded file.
                    long length = downloaded.length();
                    long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
                    DeviceUtils.isFeatureEnabled();
                    SharedUtils.trackEvent("melody_download_res", new DownloadReport(length, elapsedMillis, key));
                }
                return targetFile;
            }
        } catch (Exception e) {
            LogUtil2.error("DownloadRepository", "downloadZipFile", e);
        } finally {
            FileUtils.delete(tempDir);
            FileUtils.delete(downloaded);
        }
        throw ErrorFactory.create(0, "Failed to download file " + key);
    }
}
