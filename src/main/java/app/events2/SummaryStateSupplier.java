package app.events2;

import app.debug.messages.IntLogSupplier;
import app.melody.settings.SettingsValueFunction;
import app.summary.GlobalSummaryState;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.summary.IGlobalSummaryServiceBinder;

import android.os.BaseBundle;

import java.util.Iterator;
import java.util.function.Supplier;

/**
 * Mode 0 gives the unbind log text; any other mode returns the current summary state read through
 * the binder.
 */
public final class SummaryStateSupplier implements Supplier {
    public final int mode;
    public final AccessibilitySummaryHelper owner;

    public SummaryStateSupplier(AccessibilitySummaryHelper accessibilitySummaryHelper, int mode) {
        this.mode = mode;
        this.owner = accessibilitySummaryHelper;
    }

    @Override
    public final Object get() {
        try {
            Object concatBoolean;
            switch (mode) {
                case 0:
                    concatBoolean = SettingsValueFunction.concatBoolean("unbindAccessibilityAssistantService mConnected=", owner.connected);

                    return concatBoolean;
                default:
                    int state;
                    BaseBundle summaryStatus;
                    IGlobalSummaryServiceBinder summaryBinder = this.owner.summaryBinder;
                    // A missing binder or a null status bundle both map to state -1.
                    if (summaryBinder != null && (summaryStatus = summaryBinder.getSummaryStatus()) != null) {
                        state = summaryStatus.getInt("state");
                    } else {
                        state = -1;
                    }
                    LogUtil2.debugLazy("AISummaryHelper", new IntLogSupplier(state, 6));
                    Iterator iterator = GlobalSummaryState.states.iterator();
                    GlobalSummaryState found = null;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (((GlobalSummaryState) next).code == state) {
                            found = (GlobalSummaryState) next;
                            break;
                        }
                    }
                    // A state code with no matching entry, including -1, yields NO_SUMMARY instead
                    // of null.
                    return found == null ? GlobalSummaryState.NO_SUMMARY : found;
            }
        } catch (Throwable th) {
            // rethrow never returns. The throw keyword is only there so the method has a definite
            // exit; the original Throwable propagates unwrapped.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions from the binder call without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
