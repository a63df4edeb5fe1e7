package control;

/**
 * The one manager of the earphone control functions. The control settings make sure it is there
 * (prepare) before they read function texts.
 */
public final class ControlFunctionManager {
    private static volatile ControlFunctionManager instance;

    private ControlFunctionManager() {
    }

    public static ControlFunctionManager getInstance() {
        if (instance == null) {
            synchronized (ControlFunctionManager.class) {
                if (instance == null) {
                    instance = new ControlFunctionManager();
                }
            }
        }
        return instance;
    }

    /** Creates the one manager if it is not there yet. */
    public static void prepare() {
        getInstance();
    }
}
