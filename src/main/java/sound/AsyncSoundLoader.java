package sound;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import com.oplus.melody.common.util.AppContext;

/**
 * The one sound pool of the app's click sounds; DispatchRunnable(21) builds the pool on first use
 * and loads each sound resource once, keeping its pool id in loadedSounds.
 */
public final class AsyncSoundLoader {
    public static final boolean debugEnabled = Log.isLoggable("COUIAsyncSoundUtil", Log.DEBUG);
    public static final AsyncSoundLoader instance = new AsyncSoundLoader();

    public SoundPool soundPool;
    public final SparseIntArray loadedSounds = new SparseIntArray();

    /** The application context, read when the sounds load. */
    public Context getContext() {
        return AppContext.context;
    }
}
