// Stand-in for the vendor OS build info class OplusBuild (vendor framework, not served): no vendor OS here.
package com.oplus.os;

public final class OplusBuild {
    private OplusBuild() {
    }

    /** The vendor OS version code; 0 means the device runs no vendor OS. */
    public static int getOplusOSVERSION() {
        return 0;
    }
}
