package app.playback.source;

/** One load: its task id, the bytes loaded so far and how long it has run. */
public final class LoadInfo {
    public final long loadTaskId;
    public final long bytesLoaded;
    public final long loadDurationMs;

    public LoadInfo(long loadTaskId, long bytesLoaded, long loadDurationMs) {
        this.loadTaskId = loadTaskId;
        this.bytesLoaded = bytesLoaded;
        this.loadDurationMs = loadDurationMs;
    }
}
