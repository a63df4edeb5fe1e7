/*
 * Verifies that a cached firmware file is still usable and returns it, or throws an ErrorFactory
 * error naming the first check that fails. The checks run in order: existence (code 404), size,
 * the hash stored for hashKey against serverHash, and finally that stored hash against one
 * computed from the file.
 */
package app.firmware;

import android.text.TextUtils;

import com.oplus.melody.common.util.FileUtils;

import java.io.File;
import java.util.function.Supplier;

import app.ai.helpers.MelodyPreferences;
import app.async.ErrorFactory;

public final class FirmwareFileCheck implements Supplier {

    public final File file;
    public final long expectedSize;
    public final String hashKey;
    public final String serverHash;

    public FirmwareFileCheck(long expectedSize, File file, String hashKey, String serverHash) {
        this.file = file;
        this.expectedSize = expectedSize;
        this.hashKey = hashKey;
        this.serverHash = serverHash;
    }

    @Override
    public final Object get() {
        File coerceFile = this.file;
        /* 校验文件存在 */
        if (!coerceFile.isFile()) {
            throw ErrorFactory.create(404, "Firmware not found");
        }

        /* 校验文件大小 */
        long expectedSize = this.expectedSize;
        // A non-positive expectedSize turns the size check off; for example, 0 accepts a file of
        // any length.
        if (expectedSize > 0 && expectedSize != coerceFile.length()) {
            throw ErrorFactory.create(0, "Firmware size changed");
        }

        /* 校验服务器Hash */
        String hashKey = this.hashKey;
        String serverHash = MelodyPreferences.getPreferences("melody-model-firmware").getString(hashKey, null);
        // A null serverHash skips this comparison, which leaves only the stored-versus-computed
        // check.
        if (this.serverHash != null && !this.serverHash.equalsIgnoreCase(serverHash)) {
            throw ErrorFactory.create(0, "Firmware server hash changed");

        }

        /* 校验客户端Hash */
        if (!TextUtils.equals(serverHash, FileUtils.computeHash(coerceFile))) {
            throw ErrorFactory.create(0, "Firmware client hash changed");
        }

        return coerceFile;
    }
}
