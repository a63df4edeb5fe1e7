package app.callback2;

import android.os.Bundle;

import java.util.function.Supplier;

import com.oplus.melody.common.util.HexUtils;

/**
 * Builds a log message about a message sent to a bound service only when get() is called; kind
 * picks the template.
 */
public final class SendMessageLogSupplier implements Supplier {
    public final int what;
    public final Bundle bundle;
    public final int kind;

    public SendMessageLogSupplier(int what, Bundle bundle, int kind) {
        this.what = what;
        this.bundle = bundle;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kind 1, the only one: a message sent by SpeechAssistConnection.sendServiceMessage.
        return "sendServiceMessage msg=" + this.what + " data=" + HexUtils.bundleToString(this.bundle);
    }
}
