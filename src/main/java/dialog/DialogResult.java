package dialog;

/**
 * How a connect dialog ended; value is the code reported as "result".
 */
public enum DialogResult {
    FAIL_BY_BLUETOOTH_CONNECT(1);

    public final int value;

    DialogResult(int value) {
        this.value = value;
    }
}
