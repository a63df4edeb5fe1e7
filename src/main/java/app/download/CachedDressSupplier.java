/*
 * Decides whether a previously downloaded dress resource can be reused, using the
 * melody-model-dress preferences. get() first moves any stored pair from the two legacy keys to
 * key and keyB. It then counts the cache as valid only when file is a directory, key holds value,
 * and keyB holds the digest of targetFile. The same targetFile is returned either way, but on a
 * miss it is deleted before being returned.
 */
package app.download;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ai.helpers.MelodyPreferences2;
import app.action.AddressMessageSupplier;
import app.callbacks.KeyedTaskSupplier;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.io.File;
import java.util.function.Supplier;

public final class CachedDressSupplier implements Supplier {
    public final String legacyKey;
    public final String legacyKeyB;
    public final String key;
    public final String keyB;
    public final File file;
    public final String value;
    public final File targetFile;

    public CachedDressSupplier(String legacyKey, String legacyKeyB, String key, String keyB, File file, String value, File targetFile) {
        this.legacyKey = legacyKey;
        this.legacyKeyB = legacyKeyB;
        this.key = key;
        this.keyB = keyB;
        this.file = file;
        this.value = value;
        this.targetFile = targetFile;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        SharedPreferences preferences = MelodyPreferences2.get("melody-model-dress");
        String legacyKey = this.legacyKey;
        // Move values stored under the legacy keys to the current keys
        if (preferences.contains(legacyKey)) {
            String legacyKeyB = this.legacyKeyB;
            // The move happens only when both legacy keys exist; with just one present, nothing is
            // moved and the lone legacy entry stays.
            if (preferences.contains(legacyKeyB)) {
                // Writes both new keys and removes both legacy keys in one edit, so a later get()
                // finds no legacy keys and skips this step.
                preferences.edit().putString(this.key, preferences.getString(legacyKey, null)).putString(this.keyB, preferences.getString(legacyKeyB, null)).remove(legacyKey).remove(legacyKeyB).apply();
            }
        }
        // TextUtils.equals counts two nulls as equal, so a missing preference matches a null value
        // or a null digest.
        if (this.file.isDirectory() && TextUtils.equals(preferences.getString(this.key, null), this.value) && TextUtils.equals(preferences.getString(this.keyB, null), FileUtils.digest(this.targetFile))) {
            LogUtil2.debugLazy("DownloadRepository", new KeyedTaskSupplier(this.keyB, 16));
            return this.targetFile;
        }
        LogUtil2.debugLazy("DownloadRepository", new AddressMessageSupplier(this.keyB, 11));
        FileUtils.delete(this.targetFile);
        return this.targetFile;
    }
}
