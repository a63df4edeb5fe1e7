/*
 * Builds one log line from the data passed in, choosing the text by kind. The text is built only
 * when get is called.
 */
package app.async;

import app.hearing2.SessionCallbacks;

import java.util.List;
import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    public final int kind;
    public final Object data;

    public MessageSupplier(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final Object get() {
        switch (kind){
            case 0: //java.lang.String
                // String concatenation prints a null data as "null".
                return "unregisterStateCallback result:" + this.data;
            case 1: //java.lang.String
                return "startSharing result:" + this.data;
            default: //java.lang.String
                // Here data must be a List. Any other type throws ClassCastException, and null
                // throws NullPointerException.
                return SessionCallbacks.concatWithInt(((List) this.data).size(), "removeAllCardInDb size = ");
        }
    }
}
