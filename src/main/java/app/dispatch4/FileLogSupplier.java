/*
 * Builds log text about a file lazily, so the string is assembled only when get is called. The
 * type picks one of four message templates.
 */
package app.dispatch4;

import java.io.File;
import java.util.function.Supplier;

import app.melody.mapper.EarphoneDtoMapper;
import app.melody.settings.SettingsValueFunction;

public final class FileLogSupplier implements Supplier {
    public final File file;
    public final int type;

    public FileLogSupplier(File file, int i) {
        this.type = i;
        this.file = file;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                File file = this.file;
                // A null file is logged as null instead of throwing. Type 2 also tolerates null
                // through string concatenation. Type 1 and the default branch call methods on the
                // file, so they require a non-null file.
                return SettingsValueFunction.concat("Cache initialized: ", file != null ? file.getAbsolutePath() : null);
            case 1:
                File file2 = this.file;
                return "getAttireZipConfig isDirectory:" + file2.isDirectory() + " exist:" + file2.exists();
            case 2:
                return "night mode file download complete, path = " + this.file;
            default:
                return EarphoneDtoMapper.concatStrings("srcFile path:", this.file.getAbsolutePath(), " because same, not copied");
        }
    }
}
