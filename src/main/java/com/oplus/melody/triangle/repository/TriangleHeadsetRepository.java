/*
 * Base type for the headset repository: every caller gets one shared instance through getInstance.
 * The first call picks the compat or default subclass from CompatUtils.isCompatMode on the
 * application context. Subclasses implement the two sync methods, and the base versions of the
 * other two only call CompatUtils.check.
 */
package com.oplus.melody.triangle.repository;

import headset.CompatTriangleHeadsetRepository;
import headset.DefaultTriangleHeadsetRepository;

import app.feature.BaseRepository;

import compat.CompatUtils;

import com.oplus.melody.common.util.ApplicationContextHolder;

public abstract class TriangleHeadsetRepository extends BaseRepository {
    public static final String TAG = "TriangleHeadsetRepository";
    private static volatile TriangleHeadsetRepository sInstance;

    public abstract void syncHostTriangleVersionInfoToEarphone();

    public abstract void syncRelatedDeviceInfoToEarphone();

    public TriangleHeadsetRepository() {
        super(23000);
    }

    /**
     * Double-checked locking on the volatile field. The subclass is chosen once, on the first
     * call, and later changes to compat mode do not replace it.
     */
    public static TriangleHeadsetRepository getInstance() {
        if (sInstance == null) {
            synchronized (TriangleHeadsetRepository.class) {
                if (sInstance == null) {
                    if (CompatUtils.isCompatMode(ApplicationContextHolder.context)) {
                        sInstance = new CompatTriangleHeadsetRepository();
                    } else {
                        sInstance = new DefaultTriangleHeadsetRepository();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Ignores both arguments here, so any real sync must come from a subclass override.
     */
    public void syncHostIsOccupyManual(String address, boolean isOccupyManual) {
        CompatUtils.check();
    }

    public void syncHostIsAutoSwitchLinkOpened() {
        CompatUtils.check();
    }
}
