/*
 * Lazily builds a single process-wide location repository, choosing RealLocationRepository in the
 * main process and FallbackLocationRepository in any other process. As an AliveTracker, its
 * start() hook hands off to the subclass's startObserve().
 */
package com.oplus.melody.map.location;

import alive.AliveTracker;
import compat.TriangleCompatUtils;
import app.feature.BaseRepository;
import com.oplus.melody.common.util.ApplicationContextHolder;

public abstract class LocationRepository extends BaseRepository implements AliveTracker {
    static final String TAG = "LocationRepository";
    private static volatile LocationRepository sInstance;

    public LocationRepository() {
        super(9000);
    }

    public static LocationRepository getInstance() {
        // Double-checked locking: the unlocked check avoids synchronizing on every call, and the
        // volatile field makes the finished instance visible to other threads.
        if (sInstance == null) {
            synchronized (LocationRepository.class) {
                if (sInstance == null) {
                    // The process check runs once, so the implementation chosen at first access
                    // stays fixed for the life of the process.
                    if (TriangleCompatUtils.isMainProcess(ApplicationContextHolder.context)) {
                        sInstance = new RealLocationRepository();
                    } else {
                        sInstance = new FallbackLocationRepository();
                    }
                }
            }
        }
        return sInstance;
    }

    public abstract void startObserve();

    /** The alive service's tracker: once it runs in the foreground, connections are watched. */
    @Override
    public void start() {
        startObserve();
    }
}
