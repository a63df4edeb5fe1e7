/*
 * Error handler that logs the Throwable it receives. Kind chooses the tag and message, and code is
 * inserted as the update state, the dress id or the enhance type.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

public final class ErrorLogFunction implements Function {

    public final int kind;

    public final int code;

    public ErrorLogFunction(int code, int kind) {
        this.kind = kind;
        this.code = code;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        Throwable throwable = (Throwable) value;
        switch (this.kind) {
            case 0:
                LogUtil2.logError("DiscoveryDialogActivity", "updateBackground END, show image, state: " + this.code, throwable);
                break;
            case 1:
                LogUtil2.logError("CarouselDressListViewModel", "deleteCarouselDress id:" + this.code + " failed", throwable);
                // Only kind 1 maps the failure to Boolean.FALSE; every other kind returns null
                // after logging.
                return Boolean.FALSE;
            default:
                LogUtil2.logError("EnhanceDataUtils", "generateRandomDescribe, enhanceType = " + this.code, throwable);
                break;
        }
        return null;
    }
}
