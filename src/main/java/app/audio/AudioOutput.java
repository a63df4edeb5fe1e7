package app.audio;

import java.util.concurrent.ExecutorService;

/**
 * Shared state of audio track releases: the executor that releases tracks off the caller's thread
 * and the count of releases still pending on it. Both are guarded by RELEASE_LOCK.
 */
public final class AudioOutput {
    public static final Object RELEASE_LOCK = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    private AudioOutput() {
    }
}
