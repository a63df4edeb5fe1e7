package app.bind;

/**
 * Outcome of binding a remote service or of a summary request; code is the value the service
 * reports, and a code that matches none reads as DEFAULT_FAILURE.
 */
public enum BindResult {
    BIND_SERVICE_SUCCESS(1),
    BIND_SERVICE_FAIL(2),
    START_SUMMARY_SUCCESS(3),
    STOP_SUMMARY_SUCCESS(4),
    SUMMARY_RESULT_SUCCESS(0),
    DEFAULT_FAILURE(-1);

    public final int code;

    BindResult(int code) {
        this.code = code;
    }
}
