/*
 * Builds the not-supported discovery log line for a scanned device only when get is called. The
 * line holds the masked address and name plus the product name, and kind picks the detail at the
 * end.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class NotSupportedMessageSupplier implements Supplier {

    public final int kind;
    public final ScanDeviceInfo scanResult;
    public final String productName;

    public NotSupportedMessageSupplier(int kind, ScanDeviceInfo scanDeviceInfo, String productName) {
        this.kind = kind;
        this.scanResult = scanDeviceInfo;
        this.productName = productName;
    }

    @Override
    public final Object get() {
        // Kind 0 appends the scan's pairing state, and any other kind appends its brand. Both read
        // the ScanDeviceInfo at call time, not at construction, so later changes to it appear in
        // the line.
        switch (this.kind) {
            case 0:
                ScanDeviceInfo scanDeviceInfo = this.scanResult;
                return "discoverFound: NOT_SUPPORTED " + LogUtil2.maskAddress(scanDeviceInfo.getAddress()) + " product:" + this.productName + "(" + LogUtil2.maskName(scanDeviceInfo.getName()) + ") pairState:" + scanDeviceInfo.getPairingState();
            default:
                ScanDeviceInfo scanDeviceInfo2 = this.scanResult;
                return "discoverFound: NOT_SUPPORTED " + LogUtil2.maskAddress(scanDeviceInfo2.getAddress()) + " product:" + this.productName + "(" + LogUtil2.maskName(scanDeviceInfo2.getName()) + ") brand:" + scanDeviceInfo2.getBrand();
        }
    }
}
