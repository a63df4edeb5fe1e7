/*
 * Holds the values of a firmware version check and formats them into one log line, built only when
 * a caller asks for it through get().
 */
package app.firmware.upgrade;

import java.util.function.Supplier;

/** Lazily built log message for the version check of the upgrade screen. */
public final class ActionLogSupplier implements Supplier {
    public final String currentVersion;
    public final String nowVersion;
    public final String headsetName;
    public final boolean isUpdate;

    public ActionLogSupplier(String currentVersion, String nowVersion, String headsetName, boolean isUpdate) {
        this.currentVersion = currentVersion;
        this.nowVersion = nowVersion;
        this.headsetName = headsetName;
        this.isUpdate = isUpdate;
    }

    @Override
    public final Object get() {
        // isUpdate prints as true or false through string concatenation, and a null version or
        // headset name prints as "null".
        return "checkVersion, currentVersion: " + currentVersion + ", nowVersion: " + nowVersion
                + ", headsetName: " + headsetName + ", isUpdate: " + isUpdate;
    }
}
