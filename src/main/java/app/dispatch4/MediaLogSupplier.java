/*
 * Supplies lazily built log text naming a media item's id. Type 0 is for a play request, and any
 * other type is for an item transition.
 */
package app.dispatch4;

import java.util.function.Supplier;

import app.melody.settings.SettingsValueFunction;

public final class MediaLogSupplier implements Supplier {
    public final androidx.media3.common.MediaItem source;
    public final int type;

    public MediaLogSupplier(int i, androidx.media3.common.MediaItem mediaItem) {
        this.type = i;
        this.source = mediaItem;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return SettingsValueFunction.concat("playVideo: ", this.source.mediaId);
            default:
                // Only this branch accepts a null item, and it logs the id as null.
                androidx.media3.common.MediaItem mediaItem = this.source;
                return SettingsValueFunction.concat("onMediaItemTransition:", mediaItem != null ? mediaItem.mediaId : null);
        }
    }
}
