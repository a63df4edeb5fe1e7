package app.sync;

import java.util.function.Supplier;

/** Lazy log text for a sync that is skipped for want of device info or items. */
public final class SyncSkipLogMessage implements Supplier<Object> {
    public final int kind;
    public final Object deviceInfo;
    public final Object list;

    public SyncSkipLogMessage(int kind, Object deviceInfo, Object list) {
        this.kind = kind;
        this.deviceInfo = deviceInfo;
        this.list = list;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "sync skipped, deviceInfo: " + this.deviceInfo + ", list: " + this.list;
    }
}
