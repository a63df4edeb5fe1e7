package app.text;

/** Joins two texts for display. */
public final class TextJoiner {
    private TextJoiner() {
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
