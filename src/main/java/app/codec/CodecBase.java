/*
 * Base for decoders that hold a media3 TrackOutput, plus a ParserException subclass that is not
 * flagged as malformed content.
 */
package app.codec;

import androidx.media3.common.ParserException;
import androidx.media3.extractor.TrackOutput;

public abstract class CodecBase {
    public final TrackOutput input;

    public CodecBase(TrackOutput input) {
        this.input = input;
    }

    public static final class DecodeException extends ParserException {
        public DecodeException(String message) {
            super(message, null, false, 1);
        }
    }
}
