package app.format;

import app.feature.BaseRepository;
import app.melody.dispatch.DependencyFactory;
import compat.TriangleCompatUtils;

/**
 * App update reminder repository, code 32000. One instance a process, made on first use by
 * DependencyFactory(3): AppUpdateRepository in the main process, UpdateReminderMessenger
 * elsewhere. This base serves none of the calls: each reports the unsupported call and answers
 * that no reminder is due.
 */
public class UpdateReminderBase extends BaseRepository {
    /** Guards the creation of the single instance. */
    public static final Object lock = new Object();
    /** The holder of the single instance, under the name callers read before getInstance(). */
    public static final Object COMPANION = lock;
    private static volatile UpdateReminderBase sInstance;

    public UpdateReminderBase() {
        super(32000);
    }

    public static UpdateReminderBase getInstance() {
        UpdateReminderBase instance = sInstance;
        if (instance == null) {
            synchronized (lock) {
                instance = sInstance;
                if (instance == null) {
                    instance = (UpdateReminderBase) new DependencyFactory(3).invoke();
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    public static final class InstanceHolder {
        public static UpdateReminderBase getInstance() {
            return UpdateReminderBase.getInstance();
        }
    }

    public static final class Companion {
        public static UpdateReminderBase getInstance() {
            return UpdateReminderBase.getInstance();
        }
    }

    /** Whether the update reminder should be shown for the earphone with this address. */
    public boolean shouldRemind(String address) {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }

    /** Shows the app update reminder when one is due. */
    public void showReminder() {
        TriangleCompatUtils.reportUnsupported();
    }

    /**
     * Whether a newer app version should be announced; a null address asks for any bonded
     * earphone, and force skips the once-shown check.
     */
    public boolean needsRemind(String address, boolean force) {
        TriangleCompatUtils.reportUnsupported();
        return false;
    }
}
