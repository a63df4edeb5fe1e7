package diagnosisui;

import kotlin.jvm.functions.Function2;

/**
 * A diagnosis screen's callback for a device event: it takes the event's value and the error, one of them null.
 */
public interface DiagnosisEventCallback extends Function2<Object, Object, Object> {
}
