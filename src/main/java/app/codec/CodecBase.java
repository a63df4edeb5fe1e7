package app.codec;

import app.errors.ParsingException;
import app.output.MediaSink;

/**
 * Holds the sink given at construction; every decoder exposes it as input.
 */
public abstract class CodecBase {
    public final MediaSink input;

    public CodecBase(MediaSink input) {
        this.input = input;
    }

    public static final class DecodeException extends ParsingException {
        public DecodeException(String message) {
            super(message, null, false, 1);
        }
    }
}
