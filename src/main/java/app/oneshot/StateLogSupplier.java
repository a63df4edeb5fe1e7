package app.oneshot;

import java.util.function.Supplier;

/**
 * Lazily formats a log line from the repository's current state. The fields are read when get()
 * runs, so the text reflects the state at logging time. Type 0 includes both sessionState and
 * state; any other type includes only sessionState.
 */
public final class StateLogSupplier implements Supplier {
    public final int type;
    public final OneshotRepository repository;

    public StateLogSupplier(OneshotRepository oneshotRepository, int i) {
        type = i;
        this.repository = oneshotRepository;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return "tryEnterDecodeMode mSpeechAssistState = " + repository.sessionState + ", mWakeupState = " + repository.state;
            default:
                return "onBinderConnected from speechAssist mSpeechAssistState = " + repository.sessionState;
        }
    }
}
