package app.text;

/** String building for log messages. */
public final class LogStrings {
    private LogStrings() {
    }

    /** Appends text to builder and returns the whole text. */
    public static String appendAndToString(String text, StringBuilder builder) {
        return builder.append(text).toString();
    }
}
