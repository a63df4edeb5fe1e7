package sound;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import com.oplus.melody.common.util.AppContext;

/**
 * The app's short UI sounds: one sound pool, built on first use, and the sounds loaded into it
 * (resource id to the pool's sound id). DispatchRunnable kind 21 builds the pool and loads the
 * sounds off the main thread.
 */
public final class AsyncSoundLoader {
    private static final String TAG = "COUIAsyncSoundUtil";

    /** Whether the loading steps are logged. */
    public static final boolean debugEnabled = Log.isLoggable(TAG, Log.DEBUG);

    /** Built when first used (the class loads then), so the app's context is set by that time. */
    public static final AsyncSoundLoader instance = new AsyncSoundLoader(AppContext.context);

    public final Context context;
    /** Null until the first load builds it. */
    public SoundPool soundPool;
    public final SparseIntArray loadedSounds = new SparseIntArray();

    private AsyncSoundLoader(Context context) {
        this.context = context;
    }
}
