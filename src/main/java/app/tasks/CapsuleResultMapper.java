package app.tasks;

import android.os.Bundle;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

/**
 * Reads the answer of a capsule command of the device service, picked by kind. Kind 0: the
 * answer's result code (0 is success), logged with the command and the product.
 */
public final class CapsuleResultMapper implements Function<Bundle, Integer> {
    public final int command;
    public final String productId;
    public final int kind;

    public CapsuleResultMapper(int command, String productId, int kind) {
        this.command = command;
        this.productId = productId;
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Integer apply(Bundle result) {
        switch (this.kind) {
            case 0:
                int code = result.getInt("result_code");
                LogUtil2.debug("MyDeviceInterfaceAgent", "sendCapsuleInfo command=" + this.command + " productId=" + this.productId + " result=" + code);
                return code;
            default:
                throw new IllegalArgumentException("CapsuleResultMapper kind " + this.kind);
        }
    }
}
