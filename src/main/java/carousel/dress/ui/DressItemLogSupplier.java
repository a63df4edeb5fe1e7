/*
 * Builds a log message about a ThemeInfo item, only when get() is called. Kind 0 reports a click
 * on the item with its theme id and downloaded flag. Any other kind reports the start of its theme
 * download.
 */
package carousel.dress.ui;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;

import java.util.function.Supplier;

/**
 * Lazily builds log messages about a dress item.
 */
public final class DressItemLogSupplier implements Supplier {
    public final int kind;
    public final ThemeInfo item;

    public DressItemLogSupplier(ThemeInfo item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object get() {
        switch (kind) {
        case 0:
            ThemeInfo themeInfo = item;
            return DataMapper.buildMessage("onDressItemClick: ", themeInfo.themeId, ", isDownloaded: ")
                    .append(themeInfo.downloaded).toString();
        default:
            return SettingsValueFunction.concat("downloadTheme start: ", item.themeId);
        }
    }
}
