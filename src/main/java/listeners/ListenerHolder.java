/*
 * Holds one public copy-on-write list field that callers assign and read directly.
 */
package listeners;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHolder {
    public CopyOnWriteArrayList listeners;
}
