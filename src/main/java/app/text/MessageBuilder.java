package app.text;

/** String building for log messages. */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    /**
     * A builder holding prefix, text, middle, value and suffix in that order, for the caller to
     * append the rest.
     */
    public static StringBuilder buildMessage(int value, String prefix, String text, String middle, String suffix) {
        return new StringBuilder().append(prefix).append(text).append(middle).append(value).append(suffix);
    }
}
