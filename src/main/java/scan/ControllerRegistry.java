package scan;

import android.os.Handler;
import android.os.Looper;

import com.oplus.melody.btsdk.api.scan.BleScanElement;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The BLE scanner's state: the addresses with a pending state, the last advertisement kept per
 * address, and the timeout that drops the pending states once sightings stop.
 */
public final class ControllerRegistry {
    public final ConcurrentHashMap<String, Integer> pendingStates = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, BleScanElement> scanResults = new ConcurrentHashMap<>();
    public Handler handler;
    public Runnable timeoutTask;

    /** Makes the handler and the timeout task on first use; the timeout clears the pending states. */
    public static synchronized void prepare(ControllerRegistry controller) {
        if (controller.handler == null) {
            controller.handler = new Handler(Looper.getMainLooper());
        }
        if (controller.timeoutTask == null) {
            controller.timeoutTask = controller.pendingStates::clear;
        }
    }

    /** The scan callback of one registry. */
    public final class ScanCallback {
        public final ControllerRegistry outer = ControllerRegistry.this;
    }
}
