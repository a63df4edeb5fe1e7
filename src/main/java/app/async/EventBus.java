/*
 * Delivers ValueHolder events by type to registered consumers, each on the executor it registered
 * with. All access to the shared subscriber and sticky-event lists is synchronized on one lock.
 * register first hands the new subscriber any queued sticky events of a matching type, then adds
 * it to the list. post delivers only to subscribers present when it scans. unregister drops
 * subscribers by consumer, and subscribe registers on the main-thread executor.
 */
package app.async;

import app.base.ValueHolder;
import app.callbacks.CaseFilter;
import app.devicecard.AcceptAdapter;

import com.oplus.melody.common.util.DispatchRunnable;
import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class EventBus {

    /**
     * One registration: events whose class is eventType or a subclass of it go to consumer, run
     * through executor.
     */
    public static final class Subscriber<T extends ValueHolder> {
        public final Consumer<T> consumer;
        public final Executor executor;
        public final Class<T> eventType;

        public Subscriber(Class cls, Executor executor, Consumer consumer) {
            this.consumer = consumer;
            this.executor = executor;
            this.eventType = cls;
        }
    }

    public static final Object lock = new Object();
    public static final LinkedList stickyEvents = new LinkedList();
    public static final LinkedList subscribers = new LinkedList();

    /**
     * Matching subscribers are copied under the lock and handed the event after it is released.
     * The lock is held only for the scan, and later register or unregister calls don't change who
     * receives this event.
     */
    public static void post(ValueHolder<?> valueHolder) {
        LinkedList linkedList;
        synchronized (lock) {
            Iterator it = subscribers.iterator();
            linkedList = null;
            while (it.hasNext()) {
                Subscriber subscriber = (Subscriber) it.next();
                if (subscriber.eventType.isInstance(valueHolder)) {
                    if (linkedList == null) {
                        linkedList = new LinkedList();
                    }
                    linkedList.add(subscriber);
                }
            }
        }
        // When no subscriber matches, the event is dropped with a warning. It is not kept as a
        // sticky event.
        if (linkedList == null) {
            LogUtil2.warn("EventBus", "post IGNORE " + String.valueOf(valueHolder.getClass()));
            return;
        }
        valueHolder.getClass().toString();
        int size = linkedList.size();
        linkedList.forEach(new AcceptAdapter(27, valueHolder));
    }

    /**
     * A consumer that is already registered makes this return at once, with no log, even if cls or
     * executor differ.
     */
    public static void register(Class cls, Executor executor, Consumer consumer) {
        LinkedList linkedList;
        int stickyEventSent;
        synchronized (lock) {
            Iterator it = subscribers.iterator();
            while (it.hasNext()) {
                if (consumer.equals(((Subscriber) it.next()).consumer)) {
                    return;
                }
            }
            Subscriber subscriber = new Subscriber(cls, executor, consumer);
            Iterator it2 = stickyEvents.iterator();
            stickyEventSent = 0;
            while (it2.hasNext()) {
                ValueHolder valueHolder = (ValueHolder) it2.next();
                // Each matching sticky event is handed to this subscriber's executor and removed
                // from the queue. A later subscriber of the same type therefore does not get it
                // again. stickyEventSent counts these events for the log.
                if (subscriber.eventType.isInstance(valueHolder)) {
                    DispatchRunnable dispatchRunnable = new DispatchRunnable(12, subscriber, valueHolder);
                    subscriber.executor.execute(dispatchRunnable);
                    stickyEventSent++;
                    it2.remove();
                }
            }
            linkedList = subscribers;
            linkedList.add(subscriber);
        }
        if (LogUtil2.isDebugEnabled()) {
            StringBuilder sb2 = new StringBuilder("register ");
            sb2.append(HexUtils.identityHash(consumer));
            sb2.append(" type=");
            sb2.append(cls);
            sb2.append(" stickyCount=");
            sb2.append(stickyEventSent);
            sb2.append(" size=");
            sb2.append(linkedList.size());
            LogUtil2.debug("EventBus", sb2.toString());
        }
    }

    /**
     * Same as register with the main-thread executor from MelodyThreads.MainThread.
     */
    public static <T extends ValueHolder<?>> void subscribe(Class<T> cls, Consumer<? super T> consumer) {
        register(cls, MelodyThreads.MainThread.mainExecutor, consumer);
    }

    public static <T extends ValueHolder<?>> void unregister(Consumer<? super T> consumer) {
        LinkedList linkedList;
        boolean isRemoved;
        synchronized (lock) {
            linkedList = subscribers;
            // Whether anything was removed is kept only for the debug log.
            isRemoved = linkedList.removeIf(new CaseFilter(7, consumer));
        }
        if (LogUtil2.isDebugEnabled()) {
            StringBuilder sb2 = new StringBuilder("unregister ");
            sb2.append(HexUtils.identityHash(consumer));
            sb2.append(" result=");
            sb2.append(isRemoved);
            sb2.append(" size=");
            sb2.append(linkedList.size());
            LogUtil2.debug("EventBus", sb2.toString());
        }
    }
}
