/*
 * Holds two flags and a CallbackHolder as plain mutable fields with no behaviour.
 */
package app.compat;

import app.misc.CallbackHolder;

@Deprecated
public final class CompatState {
    public boolean enabled;
    public boolean pending;
    public CallbackHolder value;
}
