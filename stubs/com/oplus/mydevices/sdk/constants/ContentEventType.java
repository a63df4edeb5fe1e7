// Stand-in for the device-card SDK's ContentEventType (vendor SDK, not served): kinds of change the device-card host reports.
package com.oplus.mydevices.sdk.constants;

public enum ContentEventType {
    DELETE("delete"),
    PRIVACY("privacy");

    private final String typeKey;

    ContentEventType(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
