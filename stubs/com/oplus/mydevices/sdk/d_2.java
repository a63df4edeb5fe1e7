// Stand-in for the device-card SDK's callback (vendor SDK, not served): what the card host asks of
// the app (service connected or gone, card shown or hidden, state, disconnect, delete, call).
package com.oplus.mydevices.sdk;

import android.os.Bundle;

import app.devicesdk.DeviceResult;
import com.heytap.deviceinfo.MyDevicesInterface;

public interface d_2 {
    /** The card host's service is connected. */
    void a(MyDevicesInterface myDevicesInterface);

    /** The card is shown. */
    void b();

    void c(String mac, String uuid, DeviceResult.Callback callback);

    /** The card host's service is disconnected. */
    void d();

    /** The card host's state changed. */
    void e(int state);

    /** Delete the device. */
    void f(String deviceId, DeviceResult.Callback callback);

    /** Disconnect the device. */
    void g(String deviceId, DeviceResult.Callback callback);

    /** The card is hidden. */
    void h();

    void i(String deviceId, DeviceResult.Callback callback);

    Bundle call();
}
