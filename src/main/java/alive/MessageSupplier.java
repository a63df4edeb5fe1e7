/*
 * Builds a log text for an android Message only when get is called, in one of two formats picked
 * by type. The handled format prints elapsed microseconds since a start stamp, and the sent format
 * prints the raw stored time.
 */
package alive;

import android.os.Message;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    // 0 logs a handled message, any other value a sent one
    public final int type;
    public final Message message;
    public final long startTime;

    @Override // java.util.function.Supplier
    public final Object get() {
        long time = this.startTime;
        Message message = this.message;
        switch (this.type) {
            case 0:
                // Here the stored time is treated as a System.nanoTime stamp and the elapsed
                // nanoseconds are shown in microseconds, e.g. start 1,000,000 and now 3,500,000
                // gives time=2500.
                return "handleMessage " + message.what + " time=" + TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - time);
            default:
                {
                    int what = message.what;
                    int arg1 = message.arg1;
                    int arg2 = message.arg2;
                    // buildIntMessage returns a StringBuilder seeded from what, arg1 and the three
                    // text pieces, and arg2 and the unconverted time are appended after it.
                    return DataMapper.buildIntMessage(what, arg1, "sendMessage ", " id=", "_").append(arg2).append(" time=").append(time)
                            .toString();
                }
        }
    }

    /**
     * For type 0 the time must be a System.nanoTime value, or the elapsed figure is meaningless.
     */
    public MessageSupplier(Message message, long time, int type) {
        this.type = type;
        this.message = message;
        this.startTime = time;
    }
}
