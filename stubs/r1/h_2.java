// Stand-in for the database library's connection pool internals (its reader and writer pools and
// their dump), which are not public API and so cannot be reached from the app: two pools that keep
// their connections' names and in-use marks, a dump of each, and the timeout policy
// (1 rethrow, 2 print, other values ignore).
package r1;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    /** The reader pool. */
    public final Pool a;
    /** The writer pool. */
    public final Pool b;
    /** What a timeout does: 1 rethrows, 2 prints the stack trace, other values ignore it. */
    public final int g;

    public h_2(int readerCapacity, int policy) {
        this.a = new Pool(readerCapacity);
        this.b = new Pool(1);
        this.g = policy;
    }

    public static final class Pool {
        public final int capacity;
        private final List<String> connections = new ArrayList<>();
        private final List<Boolean> inUse = new ArrayList<>();

        public Pool(int capacity) {
            this.capacity = capacity;
        }

        public synchronized void add(String name, boolean used) {
            if (connections.size() >= capacity) {
                throw new IllegalStateException("pool full: " + capacity);
            }
            connections.add(name);
            inUse.add(used);
        }

        /** Writes the pool's capacity and each connection with its state, one a line. */
        public synchronized void d(StringBuilder builder) {
            builder.append('\t').append("capacity=").append(capacity).append(", size=").append(connections.size()).append('\n');
            for (int i = 0; i < connections.size(); i++) {
                builder.append("\t\t[").append(i + 1).append("] - ").append(connections.get(i))
                        .append(inUse.get(i) ? " (in use)" : " (free)").append('\n');
            }
        }
    }
}
