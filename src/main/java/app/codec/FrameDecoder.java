/*
 * Holds parse state for a decoder writing to a TrackOutput: flags, frame type and payload length,
 * a payload buffer preloaded with the NAL start code, and a four-byte header buffer.
 */
package app.codec;

import androidx.media3.extractor.TrackOutput;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.NalUnitUtil;

public final class FrameDecoder extends CodecBase {
    public boolean finished;
    public boolean masked;
    public int frameType;
    public int payloadLength;
    public final ParsableByteArray payloadBuffer = new ParsableByteArray(NalUnitUtil.NAL_START_CODE);
    public final ParsableByteArray headerBuffer = new ParsableByteArray(4);

    public FrameDecoder(TrackOutput handle) {
        super(handle);
    }
}
