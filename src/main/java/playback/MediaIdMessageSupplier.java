package playback;

import java.util.function.Supplier;

/**
 * The log line of a tap on the sound that is already playing, built only when it is logged. Kind
 * 10 (the one callers pass): playback is left running.
 */
public final class MediaIdMessageSupplier implements Supplier {
    public final String mediaId;
    public final int kind;

    public MediaIdMessageSupplier(String mediaId, int kind) {
        this.mediaId = mediaId;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return "playSound: mediaId " + this.mediaId + " is already playing, kind=" + this.kind;
    }
}
