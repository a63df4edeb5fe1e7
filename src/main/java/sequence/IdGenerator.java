package sequence;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Request ids, unique and increasing for the life of the process.
 */
public final class IdGenerator {
    private final AtomicLong lastId = new AtomicLong();

    public long nextId() {
        return lastId.incrementAndGet();
    }

    public static final class Holder {
        public static final IdGenerator INSTANCE = new IdGenerator();
    }
}
