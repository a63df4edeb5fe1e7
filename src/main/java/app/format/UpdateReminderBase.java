package app.format;

import app.feature.BaseRepository;
import app.melody.dispatch.DependencyFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * The app-update reminder (message block 32000). The main process gets AppUpdateRepository,
 * other processes UpdateReminderMessenger, through DependencyFactory(3).
 */
public abstract class UpdateReminderBase extends BaseRepository {
    public static final Object lock = new Object();
    public static final Lazy<Object> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DependencyFactory(3));
    public static final Object COMPANION = new Companion();

    public UpdateReminderBase() {
        super(32000);
    }

    /** Whether the reminder should show now for this address (a newer version is known and it hasn't shown yet). */
    public abstract boolean shouldRemind(String address);

    /** Whether a newer app version is known; a null address asks about any device. */
    public abstract boolean needsRemind(String address, boolean checkAll);

    /** Shows the reminder notification when a newer version is known. */
    public abstract void showReminder();

    public static final class Companion {
        public static UpdateReminderBase getInstance() {
            return (UpdateReminderBase) instanceLazy.getValue();
        }
    }

    public static final class InstanceHolder {
        public static UpdateReminderBase getInstance() {
            return ((Companion) COMPANION).getInstance();
        }
    }
}
