package app.playback;

import app.playback.source.SourceEventListener;

/** Hands the load events of a media source to its listener. */
public final class PlaybackEventHub {
    public final SourceEventListener eventListener;

    public PlaybackEventHub(SourceEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Posted per event; it reaches the listener through outer. */
    public final class Forwarder {
        public final PlaybackEventHub outer = PlaybackEventHub.this;
    }
}
