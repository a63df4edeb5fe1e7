package messages;

public final class SizeText {
    private SizeText() {
    }

    /** The prefix followed by the size, e.g. "list.size = 3". */
    public static String withPrefix(int size, String prefix) {
        return prefix + size;
    }
}
