package app.debug.messages;

/**
 * The headset SDK as started once by BtsdkInitManager, which keeps this one instance as its
 * done mark.
 */
public final class DebugMessageManager {
    private DebugMessageManager() {
    }

    public static final class InstanceHolder {
        public static final DebugMessageManager INSTANCE = new DebugMessageManager();
    }
}
