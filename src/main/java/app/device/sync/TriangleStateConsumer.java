/*
 * Receives the device ids fetched for the triangle state and sends each one a host triangle bundle
 * through the Bluetooth service. The screen-on value sent is the inverse of the captured flag:
 * enabled true sends 0, and false sends 1. A null or empty list is only logged.
 */
package app.device.sync;

import android.os.Bundle;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import java.util.List;
import java.util.function.Consumer;

import app.bluetooth6.BtServiceHelper;
import app.devicecard.LogMessageSupplier;

public final class TriangleStateConsumer implements Consumer {
    public final boolean enabled;

    public TriangleStateConsumer(boolean enabled) {
        this.enabled = enabled;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        List list = (List) value;
        if (list == null || list.isEmpty()) {
            LogUtil2.debug("SyncExecutor", new LogMessageSupplier(2, list));
            return;
        }
        boolean screenOn = !this.enabled;
        LogUtil2.debug("SyncExecutor", new ZenStatusSupplier(list, this.enabled));
        for (Object item : list) {
            // A new Bundle is made per id so no send shares an object with another.
            Bundle bundle = new Bundle();
            bundle.putInt("param_host_triangle_is_screen_on", screenOn ? 1 : 0);
            BtServiceHelper.sendHostTriangleInfo(AppContext.application, (String) item, bundle);
        }
    }
}
