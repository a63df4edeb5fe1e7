package events;

import kotlin.jvm.functions.Function2;

/**
 * A callback for an event's completion: it takes the value and the error, one of them null.
 */
public interface EventFunction extends Function2<Object, Object, Object> {
}
