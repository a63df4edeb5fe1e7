package app.feedback;

/**
 * Feedback upload settings. customerLogType is the id a customer log is filed under; it is set
 * when the feedback service is configured and null until then (the upload then carries no id).
 */
public final class FeedbackConfig {
    public static volatile String customerLogType;

    private FeedbackConfig() {
    }
}
