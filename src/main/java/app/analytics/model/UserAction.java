package app.analytics.model;

/**
 * What the user did in a dialog; value is the code sent as "user_action".
 */
public enum UserAction {
    ACTION_CANCEL(0),
    ACTION_GO_GUIDE(1),
    ACTION_COMPLETE(2);

    public final int value;

    UserAction(int value) {
        this.value = value;
    }
}
