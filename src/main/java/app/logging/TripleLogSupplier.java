/*
 * Holds three switch states and turns them into one log line only when a logger calls get(); every
 * type, 6 or any other, gets the same wording.
 */
package app.logging;

import java.util.function.Supplier;

/** Lazily built log message for three switch states. Type 6 is the speech assist switches. */
public final class TripleLogSupplier implements Supplier {
    public final Boolean first;
    public final Boolean second;
    public final Boolean third;
    public final int type;

    public TripleLogSupplier(Boolean first, Boolean second, Boolean third, int type) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 6:
            default:
                // A null state is written as "null".
                return "getSpeechAssistSwitch, finishStatement: " + first + ", totalSwitch: " + second
                        + ", voiceWakeup: " + third;
        }
    }
}
