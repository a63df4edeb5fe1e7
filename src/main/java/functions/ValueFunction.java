package functions;

import kotlin.jvm.functions.Function2;

/**
 * A callback for a value read: it takes the value and the error, one of them null.
 */
public interface ValueFunction extends Function2<Object, Object, Object> {
}
