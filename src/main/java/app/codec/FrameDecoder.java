package app.codec;

import app.output.MediaSink;
import app.util.ByteReader;
import app.video.VideoConstants;

/**
 * Frame parse state; both readers are final, so the same instances serve every frame.
 */
public final class FrameDecoder extends CodecBase {
    public boolean finished;
    public boolean masked;
    public int frameType;
    public int payloadLength;
    public final ByteReader payloadBuffer = new ByteReader(VideoConstants.START_CODE);
    public final ByteReader headerBuffer = new ByteReader(4);

    public FrameDecoder(MediaSink handle) {
        super(handle);
    }
}
