package text;

public final class BuilderUtils {
    private BuilderUtils() {
    }

    /** Appends label, value and separator to builder. */
    public static StringBuilder appendEntry(StringBuilder builder, String label, Object value, String separator) {
        return builder.append(label).append(value).append(separator);
    }
}
