package app.devicecard;

import app.async.EventBus;
import app.devicecard2.CapsuleInfo2;
import app.devicecard2.EarphoneService;

import com.oplus.melody.common.util.DispatchRunnable;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * Consumer whose work is picked by kind. Kind 0 hands the capsule (target) to the earphone service
 * it receives. Kind 3 only stands for its owner, so the owner can unregister it. Kind 21 appends
 * the two address bytes of a service UUID string to the address builder (target). Kind 27 delivers
 * the event (target) to one EventBus subscriber on that subscriber's executor. Every other kind
 * passes the value to the function it wraps.
 */
public final class AcceptAdapter implements Consumer {
    public final int kind;
    public final Object target;

    public AcceptAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                ((EarphoneService) value).setCapsuleInfo((CapsuleInfo2) target);
                return;
            case 3:
                return;
            case 21: {
                StringBuilder builder = (StringBuilder) target;
                String uuid = (String) value;
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // A 16-bit UUID reads "0000XXXX-...": characters 4-7 are its two bytes.
                builder.append(uuid, 4, 6).append(':').append(uuid, 6, 8);
                return;
            }
            case 27: {
                EventBus.Subscriber subscriber = (EventBus.Subscriber) value;
                subscriber.executor.execute(new DispatchRunnable(12, subscriber, target));
                return;
            }
            default:
                ((Function1) target).invoke(value);
        }
    }
}
