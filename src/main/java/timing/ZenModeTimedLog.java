package timing;

import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.util.function.Supplier;

/**
 * Log text for a zen mode resource and the time since a start mark (System.currentTimeMillis),
 * built only when get is called. Kind 2: the resource is ready (downloaded and in place).
 */
public final class ZenModeTimedLog implements Supplier<String> {
    public final ZenModeInfoDO info;
    public final long startTime;
    public final int kind;

    public ZenModeTimedLog(ZenModeInfoDO info, long startTime, int kind) {
        this.info = info;
        this.startTime = startTime;
        this.kind = kind;
    }

    @Override
    public String get() {
        long elapsed = System.currentTimeMillis() - this.startTime;
        switch (this.kind) {
            case 2:
                return "zen mode resource ready, resId=" + (this.info == null ? null : this.info.getResId()) + ", cost=" + elapsed + "ms";
            default:
                throw new IllegalArgumentException("ZenModeTimedLog kind " + this.kind);
        }
    }
}
