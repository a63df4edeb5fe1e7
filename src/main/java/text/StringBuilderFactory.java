package text;

/**
 * Starts a string builder with a given text, for callers that go on appending to it.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
