// Stand-in for the vendor animation library's EffectiveAnimationTask (vendor library, not served): a background load
// whose result, once set, is handed to its listeners on the main thread.
package com.oplus.anim;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class EffectiveAnimationTask {
    private final Set<Consumer<Object>> listeners = new LinkedHashSet<>();
    private volatile Object result;

    /** Posted to the main thread when the load has finished: tells every listener the result. */
    public static void a(EffectiveAnimationTask task) {
        task.notifyListeners();
    }

    private void notifyListeners() {
        Object value = result;
        if (value == null) {
            return;
        }
        List<Consumer<Object>> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Consumer<Object> listener : copy) {
            listener.accept(value);
        }
    }
}
