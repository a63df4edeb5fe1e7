package dialog;

/**
 * What the user did in a dialog; value is the code reported as "user_action".
 */
public enum UserAction {
    ACTION_CANCEL(0),
    ACTION_COMPLETE(1),
    ACTION_GO_GUIDE(2);

    public final int value;

    UserAction(int value) {
        this.value = value;
    }
}
