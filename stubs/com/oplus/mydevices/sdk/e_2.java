// Stand-in for the device-card SDK's result callback (vendor SDK, not served): the host is told the
// result code and the text to show for one card action.
package com.oplus.mydevices.sdk;

public interface e_2 {
    void a(int result, String tip);
}
