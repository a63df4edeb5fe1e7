package app.tasks;

import app.audio.AudioOutputCallbacks;
import app.audio.AudioTrackConfig;

/** Runnable whose behaviour is picked by kind; first and second are cast per kind. */
public final class PairTaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 29:
                // Tells the listener that the track built with this config is released.
                ((AudioOutputCallbacks.Listener) first).onAudioTrackReleased((AudioTrackConfig) second);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
