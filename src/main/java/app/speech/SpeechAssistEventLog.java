package app.speech;

import java.util.function.Supplier;

/** Lazy log text for an event sent to speech assist, with its result and send time. */
public final class SpeechAssistEventLog implements Supplier<Object> {
    public final String event;
    public final Object result;
    public final long startTime;
    public final int kind;

    public SpeechAssistEventLog(String event, Object result, long startTime, int kind) {
        this.event = event;
        this.result = result;
        this.startTime = startTime;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "sendEvent " + this.event + ", result: " + this.result + ", time: " + this.startTime;
    }
}
