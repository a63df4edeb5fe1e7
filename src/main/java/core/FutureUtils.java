package core;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Helpers for values that arrive later.
 */
public final class FutureUtils {
    private FutureUtils() {
    }

    /**
     * Follows the value for the life of the process. observeForever must run on the main thread,
     * so from any other thread the registration is posted there.
     */
    public static <T> void observe(LiveData<T> liveData, Observer<? super T> observer) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            liveData.observeForever(observer);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> liveData.observeForever(observer));
        }
    }
}
