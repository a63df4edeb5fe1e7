/*
 * Builds a message-handling log line when get is called; kinds 0 and 1 format arg1 with
 * SharedUtils.intToBase64Upper, and every other kind logs the raw what code.
 */
package app.callbacks;

import android.os.Message;

import app.util.SharedUtils;

import java.util.function.Supplier;

public final class ProductLogSupplier implements Supplier {
    public final int kind;
    public final Message message;

    public ProductLogSupplier(int i, Message message) {
        this.kind = i;
        this.message = message;
    }

    @Override
    public final Object get() {
        Message message = this.message;
        switch (this.kind) {
            case 0:
                return "Receive ota bin for product " + SharedUtils.intToBase64Upper(message.arg1);
            case 1:
                return "MSG_RECEIVE_REMOTE_PRODUCT_ID " + SharedUtils.intToBase64Upper(message.arg1);
        }
        return "handleMessage " + message.what;
    }
}
