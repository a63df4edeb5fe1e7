/*
 * Adapts the androidx lifecycle observer callback into a static call on AppContextHolder, passing
 * two holders fixed at construction.
 */
package app.lifecycle.forwarding;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Forwards each lifecycle event, together with the captured holders, to AppContextHolder. */
public final class LifecycleForwarder implements LifecycleEventObserver {

    public final DeviceStateHolder target;

    public final AppContextHolder dispatcher;

    public LifecycleForwarder(AppContextHolder dispatcher, DeviceStateHolder target) {
        this.target = target;
        this.dispatcher = dispatcher;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // The static handler takes the target before the dispatcher, the reverse of the
        // constructor's parameter order.
        AppContextHolder.handleLifecycleEvent(this.target, this.dispatcher, owner, event);
    }
}
