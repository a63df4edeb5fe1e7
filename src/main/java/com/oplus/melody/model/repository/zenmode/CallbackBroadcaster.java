/*
 * Fans out each ZenModeCallback event to a shared list of listeners, so one object can stand in
 * for many. Each override locks the list and calls the same method on every element in list order.
 * onResult is not overridden and stays the base no-op.
 */
package com.oplus.melody.model.repository.zenmode;

import java.util.LinkedList;

/** Forwards each event to every callback in the list. */
public final class CallbackBroadcaster extends ZenModeCallback {
    /**
     * Kept by reference, not copied, so the owner's later changes are seen. Code that adds or
     * removes entries must synchronize on this same list, or the loops here can throw
     * ConcurrentModificationException.
     */
    public final LinkedList<ZenModeCallback> callbacks;

    public CallbackBroadcaster(LinkedList<ZenModeCallback> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onStatusChanged(String zenModeId, String status) {
        // Listeners run while the lock is held, so a slow listener delays the rest and blocks
        // writers.
        synchronized (callbacks) {
            for (ZenModeCallback callback : callbacks) {
                callback.onStatusChanged(zenModeId, status);
            }
        }
    }

    @Override
    public final void onDetailChanged(int state, String detail, String path) {
        synchronized (callbacks) {
            for (ZenModeCallback callback : callbacks) {
                callback.onDetailChanged(state, detail, path);
            }
        }
    }

    @Override
    public final void onNameChanged(String name) {
        synchronized (callbacks) {
            for (ZenModeCallback callback : callbacks) {
                callback.onNameChanged(name);
            }
        }
    }

    @Override
    public final void onModeChanged(int mode, String selectedId) {
        synchronized (callbacks) {
            for (ZenModeCallback callback : callbacks) {
                callback.onModeChanged(mode, selectedId);
            }
        }
    }

    @Override
    public final void onStateChanged(int state) {
        synchronized (callbacks) {
            for (ZenModeCallback callback : callbacks) {
                callback.onStateChanged(state);
            }
        }
    }

    @Override
    public final void onSelected(String selectedId) {
        synchronized (callbacks) {
            for (ZenModeCallback callback : callbacks) {
                callback.onSelected(selectedId);
            }
        }
    }
}
