package core;

/**
 * The manager shared by the whole process, made once on first use through {@link Holder}.
 */
public final class SharedManager {

    private SharedManager() {
    }

    /** Holds the one shared manager. */
    public enum Holder {
        INSTANCE;

        private final SharedManager manager = new SharedManager();

        /** The shared manager. */
        public SharedManager get() {
            return manager;
        }
    }
}
