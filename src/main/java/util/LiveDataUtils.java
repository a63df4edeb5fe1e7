package util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.function.Function;

/**
 * Derived LiveData: mapped, deduplicated or null-filtered views of a source, and forever
 * observation.
 */
public final class LiveDataUtils {
    private LiveDataUtils() {
    }

    /**
     * Each source value is passed through mapper on the thread that set it.
     */
    public static <T, R> MediatorLiveData<R> map(LiveData<T> source, Function<? super T, ? extends R> mapper) {
        MediatorLiveData<R> result = new MediatorLiveData<>();
        result.addSource(source, value -> result.setValue(mapper.apply(value)));
        return result;
    }

    /**
     * The first value always passes; later ones only when not equal to the last one passed.
     */
    public static <T> MediatorLiveData<T> distinct(LiveData<T> source) {
        MediatorLiveData<T> result = new MediatorLiveData<>();
        boolean[] hasValue = {false};
        result.addSource(source, value -> {
            if (!hasValue[0] || !Objects.equals(result.getValue(), value)) {
                hasValue[0] = true;
                result.setValue(value);
            }
        });
        return result;
    }

    public static <T> MediatorLiveData<T> distinctUntilChanged(LiveData<T> source) {
        return distinct(source);
    }

    /**
     * Null values of the source are dropped.
     */
    public static <T> MediatorLiveData<T> isNotNull(LiveData<T> source) {
        MediatorLiveData<T> result = new MediatorLiveData<>();
        result.addSource(source, value -> {
            if (value != null) {
                result.setValue(value);
            }
        });
        return result;
    }

    public static <T> void observeForever(LiveData<T> source, Observer<T> observer) {
        source.observeForever(observer);
    }

    public static <T> void subscribe(LiveData<T> source, Observer<T> observer) {
        observeForever(source, observer);
    }
}
