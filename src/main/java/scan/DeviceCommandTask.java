package scan;

import android.bluetooth.le.ScanResult;

import com.oplus.melody.btsdk.api.scan.BleScanElement;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import com.oplus.melody.model.scan.ScanResultParser;

/**
 * A scan run: its results go to scanCallback while one is set.
 */
public final class DeviceCommandTask {
    public volatile ControllerRegistry.ScanCallback scanCallback;

    /** The advertisement of the scan result, or null when it is no earphone's. */
    public static BleScanElement parseScanResult(ScanResult result) {
        ScanDeviceInfo info = ScanResultParser.parseScanResult(result);
        return info == null ? null : new BleScanElement(info);
    }
}
