package app.compose;

import app.func.OneArgFunction;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Composes a future with the next step: the step (a OneArgFunction) receives the value and returns
 * the stage to continue with. kind only names the call site.
 */
public final class ComposeFunction<T> implements Function<Object, CompletionStage<T>> {
    public final int kind;
    public final OneArgFunction step;

    public ComposeFunction(int kind, OneArgFunction step) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final CompletionStage<T> apply(Object value) {
        return (CompletionStage<T>) step.invoke(value);
    }
}
