package transition;

import java.util.function.Consumer;

/**
 * Holds the consumer told, when the activity started for a result comes back, whether it ended
 * with RESULT_OK.
 */
public final class ResultCallbackHolder {
    public Consumer<Boolean> resultConsumer;
}
