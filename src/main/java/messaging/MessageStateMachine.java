package messaging;

/**
 * The state machine that sends messages to the earphone, as far as the app names it: its retry
 * state counts how often the message in hand has been sent again.
 */
public final class MessageStateMachine {
    private MessageStateMachine() {
    }

    /** The state a message is in while it is sent again after no reply. */
    public static final class RetryState {
        /** How often the message in hand has been sent again. */
        public int retryTimes;
    }
}
