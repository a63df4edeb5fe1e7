/*
 * Builds a log message about a ThemeInfo item, only when get() is called. Kind 0 reports that the
 * item's theme id is already downloading. Any other kind reports navigating to its preview.
 */
package carousel.dress.ui;

import app.melody.mapper.EarphoneDtoMapper;
import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

/**
 * Lazily builds log messages about downloading and previewing a dress item.
 */
public final class DressDownloadLogSupplier implements Supplier {
    public final int kind;
    public final ThemeInfo item;

    public DressDownloadLogSupplier(ThemeInfo item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object get() {
        switch (kind) {
        case 0:
            return EarphoneDtoMapper.concatStrings("downloadTheme: ", item.themeId, " is already downloading");
        default:
            return SettingsValueFunction.concat("navigateToPreview: ", item.themeId);
        }
    }
}
