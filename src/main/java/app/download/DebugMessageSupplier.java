/*
 * Builds one of seven debug log messages about a file on demand in get(), with variant choosing
 * which message.
 */
package app.download;

import app.melody.mapper.EarphoneDtoMapper;
import app.melody.settings.SettingsValueFunction;

import java.io.File;
import java.util.function.Supplier;

public final class DebugMessageSupplier implements Supplier {
    // Selects which message get() builds
    public final int variant;
    public final File file;

    public DebugMessageSupplier(File file, int variant) {
        this.variant = variant;
        this.file = file;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.variant) {
            case 0:
                return "controlResource downloaded:" + this.file.getAbsolutePath();
            case 1:
                return SettingsValueFunction.concat("load cached tmp img: ", this.file.getAbsolutePath());
            case 2:
                return "Directory path = " + this.file;
            case 3:
                return "createDefaultMusic " + this.file;
            case 4:
                return "normal mode file download complete, path = " + this.file;
            case 5:
                return EarphoneDtoMapper.concatStrings("videoFile path:", this.file.getAbsolutePath(), " because same, not copied");
            default:
                // Any variant outside 0 to 5 reports free space on the file's partition in decimal
                // megabytes with integer division. For example, 2,500,999,999 free bytes gives
                // 2500MB.
                return "getStorageFreeSpace, freeSpace = " + (this.file.getFreeSpace() / 1000000L) + "MB";
        }
    }
}
