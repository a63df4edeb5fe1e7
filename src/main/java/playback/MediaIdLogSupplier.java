package playback;

import java.util.function.Supplier;

/**
 * The log line of a sound that could not be played from the list, built only when it is logged.
 * Kind 9 (the one callers pass): the sound is not in the player's queue.
 */
public final class MediaIdLogSupplier implements Supplier {
    public final String mediaId;
    public final int kind;

    public MediaIdLogSupplier(String mediaId, int kind) {
        this.mediaId = mediaId;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return "playSound: mediaId " + this.mediaId + " is not in the queue, kind=" + this.kind;
    }
}
