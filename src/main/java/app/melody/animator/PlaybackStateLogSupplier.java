/*
 * Builds one of two log messages about a media item, chosen by kind: kind 0 reports a change of
 * the playing item by its media id, and any other kind reports the artwork URI being loaded.
 */
package app.melody.animator;

import app.melody.settings.SettingsValueFunction;

import androidx.media3.common.MediaItem;

import java.util.function.Supplier;

public final class PlaybackStateLogSupplier implements Supplier {

    public final int kind;

    public final MediaItem item;

    public PlaybackStateLogSupplier(int kind, MediaItem item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SettingsValueFunction.concat("playingMediaItemChange:", this.item.mediaId);
            default:
                return "load artworkUri img: " + this.item.mediaMetadata.artworkUri;
        }
    }
}
