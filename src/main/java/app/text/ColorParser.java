package app.text;

/** Reads a product color id from text. */
public final class ColorParser {
    private ColorParser() {
    }

    /** The decimal number in text, or null when text isn't one. */
    public static Integer parseIntOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
