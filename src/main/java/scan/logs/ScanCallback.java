/*
 * Abstract scan listener with one callback for scan start, one for each found device paired with a
 * float value, and one for scan stop.
 */
package scan.logs;

import com.oplus.melody.model.scan.ScanDeviceInfo;

public abstract class ScanCallback {
    public abstract void onDeviceFound(ScanDeviceInfo scanDeviceInfo, float value);

    public abstract void onScanStart();

    public abstract void onScanStop();
}
