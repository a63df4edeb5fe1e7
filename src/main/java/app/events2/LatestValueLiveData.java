package app.events2;

import androidx.lifecycle.MutableLiveData;

import app.async.MelodyThreads;
import app.tasks.DispatchRunnable;

public final class LatestValueLiveData<T> extends MutableLiveData<T> {
    public static final Object NOT_SET = new Object();
    /**
     * NOT_SET tells "never assigned" apart from an assigned null; getValue() returns null for
     * both.
     */
    public volatile Object value = NOT_SET;

    public LatestValueLiveData() {
    }

    public final boolean setValueIfChanged(T value) {
        // Reference comparison: an equal but distinct object still counts as a change.
        if (value == this.value) {
            return false;
        }
        this.value = value;
        // Dispatch happens later on the main thread. The result is whether the post was queued.
        return MelodyThreads.MainThread.mainHandler.post(new DispatchRunnable(2, this, value));
    }

    /** Stores the value and dispatches it on the main thread, even when it is the same or null. */
    public final void update(T value) {
        this.value = value;
        postValue(value);
    }

    /** Publishes a value read from a file or the net; the same as update. */
    public final void updateValue(T value) {
        update(value);
    }

    /** Publishes a finished value; the same as update. */
    public final void submit(T value) {
        update(value);
    }

    @Override
    public final T getValue() {
        if (NOT_SET == value) {
            return null;
        }
        return (T) value;
    }

    public LatestValueLiveData(T value) {
        super(value);
        this.value = value;
    }
}
