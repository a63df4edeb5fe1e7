package app.melody.animator;

import app.melody.settings.SettingsValueFunction;

import app.rating.o_2;

import java.util.function.Supplier;

/**
 * Builds its log text only when invoked. Kind 0 describes a media item change, and any other kind
 * describes the artwork load.
 */
public final class PlaybackStateLogSupplier implements Supplier {

    public final int kind;

    public final o_2 item;

    public PlaybackStateLogSupplier(int kind, o_2 item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SettingsValueFunction.concat("playingMediaItemChange:", this.item.a);
            default:
                return "load artworkUri img: " + this.item.d.m;
        }
    }
}
