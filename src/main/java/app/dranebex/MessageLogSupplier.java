package app.dranebex;

import android.os.Message;
import android.os.SystemClock;

import java.util.function.Supplier;

/**
 * Lazily built log line of one messenger request the server answered: the request code, the name
 * of the data it asked for, and how long the answer took since startMillis (uptime).
 */
public final class MessageLogSupplier implements Supplier<String> {
    public final Message message;
    public final String name;
    public final long startMillis;

    public MessageLogSupplier(Message message, String name, long startMillis) {
        this.message = message;
        this.name = name;
        this.startMillis = startMillis;
    }

    @Override
    public String get() {
        return "reply what=" + message.what + ", name=" + name + ", cost=" + (SystemClock.uptimeMillis() - startMillis) + "ms";
    }
}
