/*
 * A mutable holder of two ints, built empty and filled through its setters; both fields read 0
 * until set.
 */
package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * Whether one headset feature (featureType) is switched on (status 1).
 */
public class FeatureSwitchInfo extends BaseDataObject {
    private int featureType;
    private int status;

    public FeatureSwitchInfo() {
    }

    public int getFeatureType() {
        return featureType;
    }

    /**
     * Any int is kept as given; the setter does not check its range.
     */
    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
