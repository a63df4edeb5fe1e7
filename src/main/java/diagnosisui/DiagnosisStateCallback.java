package diagnosisui;

import kotlin.jvm.functions.Function2;

/**
 * A diagnosis screen's callback for a state reply: it takes the reply and the error of the request, one of them null.
 */
public interface DiagnosisStateCallback extends Function2<Object, Object, Object> {
}
