package events;

import kotlin.jvm.functions.Function2;

/**
 * A callback for an event's result: it takes the result and the error, one of them null.
 */
public interface EventResultFunction extends Function2<Object, Object, Object> {
}
