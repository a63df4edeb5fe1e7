package app.text;

/** String building for log messages. */
public final class BuilderUtil {
    private BuilderUtil() {
    }

    /** Appends text to builder and returns the whole text. */
    public static String appendAndBuild(String text, StringBuilder builder) {
        return builder.append(text).toString();
    }
}
