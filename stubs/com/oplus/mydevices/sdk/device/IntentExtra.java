// Stand-in for the device-card SDK's IntentExtra (vendor SDK, not served): one string extra of a menu intent.
package com.oplus.mydevices.sdk.device;

public class IntentExtra {
    private String key;
    private String value;

    public IntentExtra(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "IntentExtra(" + "key=" + key + ", " + "value=" + value + ")";
    }
}
