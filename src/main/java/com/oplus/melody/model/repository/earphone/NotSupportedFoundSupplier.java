/*
 * Builds a log line for a scanned device that is not supported, with masked address, product name,
 * masked device name and rssi. No text is formatted until get is called.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class NotSupportedFoundSupplier implements Supplier {

    public final ScanDeviceInfo scanResult;
    public final String productName;
    public final float rssi;

    /**
     * The rssi is fixed at construction, while address and name are read from the scan result when
     * get runs.
     */
    public NotSupportedFoundSupplier(ScanDeviceInfo scanDeviceInfo, String productName, float rssi) {
        this.scanResult = scanDeviceInfo;
        this.productName = productName;
        this.rssi = rssi;
    }

    @Override
    public final Object get() {
        ScanDeviceInfo scanDeviceInfo = this.scanResult;
        return "discoverFound: NOT_SUPPORTED " + LogUtil2.maskAddress(scanDeviceInfo.getAddress()) + " product:" + this.productName + "(" + LogUtil2.maskName(scanDeviceInfo.getName()) + ") rssi:" + this.rssi;
    }
}
