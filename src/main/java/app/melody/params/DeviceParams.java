/*
 * Contract for supplying device, user and app identity values. Implementers must provide six
 * methods: the user device ID, ext app, push ID, instant version and the source package name and
 * version. The remaining identifiers have defaults, returning an empty string for strings, 0 for
 * versions and null for both maps, so an implementation overrides only those it can supply.
 */
package app.melody.params;

import android.content.Context;

import java.util.Map;

public interface DeviceParams {

    String userDeviceID();

    String extApp();

    String pushId();

    String instantVerson();

    String fromPkg(Context context);

    /**
     * Takes a Context and a string argument and returns an int. No default is given, so every
     * implementation must supply it.
     */
    int fromPkgVersion(Context context, String str);

    /**
     * Each version default is 0.
     */
    default int getAcVersion() {
        return 0;
    }

    default String getApid() {
        return "";
    }

    default String getAuid() {
        return "";
    }

    default String getDuid() {
        return "";
    }

    default String getSerial() {
        return "";
    }

    default String getSerialNumberForUser() {
        return "";
    }

    default String getOuid() {
        return "";
    }

    default String getGuid() {
        return "";
    }

    default String getMac() {
        return "";
    }

    default String getSlot0Iccid() {
        return "";
    }

    default String getSlot1Iccid() {
        return "";
    }

    default String getSlot0Imsi() {
        return "";
    }

    default String getSlot1Imsi() {
        return "";
    }

    default String getSlot0PhoneNum() {
        return "";
    }

    default String getSlot1PhoneNum() {
        return "";
    }

    default String getImei() {
        return "";
    }

    default String getImei1() {
        return "";
    }

    default int getPayVersion() {
        return 0;
    }

    default int getUcVersion() {
        return 0;
    }

    default String getSerialNum() {
        return "";
    }

    default String getAcPackage() {
        return "";
    }

    default String getUcPackage() {
        return "";
    }

    default String getWifiSsid() {
        return "";
    }

    /**
     * Returns null, not an empty map, so callers must check before iterating. getCommonHeader
     * behaves the same way.
     */
    default Map<String, String> getAppMap() {
        return null;
    }

    default Map<String, String> getCommonHeader() {
        return null;
    }
}
