package listener;

import java.util.function.Supplier;

/**
 * Lazy log text naming a listener and the code it is told; kind picks the message.
 */
public final class ListenerCodeLog implements Supplier<String> {
    public final Object listener;
    public final int code;
    public final int kind;

    public ListenerCodeLog(Object listener, int code, int kind) {
        this.listener = listener;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public String get() {
        // Kind 9 reports the result code handed to a zen mode callback.
        return "onResult code: " + code + ", listener: " + listener;
    }
}
