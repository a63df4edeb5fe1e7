package functions;

import kotlin.jvm.functions.Function2;

/**
 * A callback that applies an update: it takes the new value and the error, one of them null.
 */
public interface UpdateFunction extends Function2<Object, Object, Object> {
}
