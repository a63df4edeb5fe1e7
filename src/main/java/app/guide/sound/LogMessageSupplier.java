/*
 * Builds a log message from a file only when get is called, so the string costs nothing unless it
 * is logged; kind picks one of the templates, and any value other than 0 to 6 falls to the last
 * one.
 */
package app.guide.sound;

import app.melody.mapper.EarphoneDtoMapper;
import app.melody.settings.SettingsValueFunction;

import java.io.File;
import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final int kind;
    public final File file;

    public LogMessageSupplier(File file, int kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final Object get() {
        File file = this.file;
        switch (kind) {
            case 0:
                // Only kind 0 guards against a null file; kinds 1, 4 and the default dereference
                // it and throw NullPointerException, while 2, 3, 5 and 6 just append null.
                return SettingsValueFunction.concat("startPlay: ", file != null ? file.getName() : null);
            case 1:
                return SettingsValueFunction.concat("load cached first frame: ", file.getAbsolutePath());
            case 2:
                return "createDefaultWhiteNoise " + file;
            case 3:
                return "playPreviewAnim previewAnimFile=" + file;
            case 4:
                return SettingsValueFunction.concat("updateData previewVideoSource=", file.getName());
            case 5:
                return "transferTone file path = " + file;
            case 6:
                return "refreshListData, file: " + file;
            default:
                return EarphoneDtoMapper.concatStrings("imageFile path:", file.getAbsolutePath(), " because same, not copied");
        }
    }
}
