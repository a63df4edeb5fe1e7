/*
 * Null-safe lookups: obj is passed through SwitchFunction(15), and the named member is then
 * invoked with or without typed arguments. A null at any step makes the result null.
 */
package lookup;

import java.util.Optional;

import app.mapper.SwitchFunction;

public final class OptionalLookup {
    public static Object lookup(Object obj, String name) {
        return Optional.ofNullable(obj).map(new SwitchFunction(15)).map(new KeyedLookupFunction(name, 0)).orElse(null);
    }

    public static Object lookupWithArgs(Object obj, String name, Class<?>[] types, Object[] args) {
        return Optional.ofNullable(obj).map(new SwitchFunction(15)).map(new TaskFunction(name, types, args, 0)).orElse(null);
    }
}
