package dialog;

/**
 * Which kind of connect dialog was shown; value is the code reported as "dialog_type".
 */
public enum DialogType {
    NORMAL_CONNECT(0),
    CONNECT_BY_ACCOUNT(1),
    BACK_CONNECT_BY_ACCOUNT(2);

    public final int value;

    DialogType(int value) {
        this.value = value;
    }
}
