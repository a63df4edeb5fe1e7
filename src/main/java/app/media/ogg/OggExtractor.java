/*
 * Parses the header packets of an Ogg audio stream and measures the sample length of each audio
 * packet. readHeaders is fed one packet at a time. With no stream header yet, the packet is taken
 * as the first header and builds the header and output format. A later packet whose first byte has
 * 3 in its low seven bits adds seek points and creates an OggSeekerState. The first packet
 * starting with 0xFF records its byte position in that state and ends header reading. The seek
 * state then serves seeks by picking a point from that table and reporting its granule once
 * through read.
 */
package app.media.ogg;

import androidx.media3.extractor.ExtractorInput;
import extractor.PacketDurations;
import androidx.media3.extractor.SeekMap;
import extractor.VorbisInfo;
import extractor.VorbisReader;
import extractor.VorbisSeekMap;

import androidx.media3.common.MimeTypes;
import app.rating.VorbisModes;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import java.util.Arrays;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

public final class OggExtractor extends StreamReader {
    public OggSeekerState seeker;
    public VorbisInfo streamHeader;

    public static final class OggSeekerState implements Seeker {
        public long granule;
        public VorbisInfo header;
        public VorbisInfo.Comments comments;
        public long position;

        @Override
        public final SeekMap createSeekMap() {
            // The position is set only when readHeaders reaches the first audio packet, so the
            // seek map can be built only after that.
            Assertions.checkState(this.position != -1);
            return new VorbisSeekMap(this.header, this.position);
        }

        @Override
        public final long read(ExtractorInput extractorInput) {
            // A pending granule is reported once as -(granule + 2) and then cleared; for example
            // granule 4096 returns -4098, and later calls return -1 until the next seekTo.
            long pendingGranule = this.granule;
            if (pendingGranule >= 0) {
                long result = -(pendingGranule + 2);
                this.granule = -1L;
                return result;
            }
            return -1L;
        }

        @Override
        public final void seekTo(long timeUs) {
            long[] points = this.comments.points;
            // With stayInBounds set, binarySearchFloor picks the last point not above timeUs, or
            // index 0 when timeUs is below every point; points {0, 4096, 8192} and 5000 give 4096.
            this.granule = points[Util.binarySearchFloor(points, timeUs, true, true)];
        }
    }

    @Override
    public final long getPacketDuration(ParsableByteArray parsableBytes) {
        byte[] data = parsableBytes.getData();
        // Audio frames start with 0xFF.
        if (data[0] == -1) {
            // The upper four bits of the third byte choose how the sample count is coded; for keys
            // 6 and 7 the first four bytes and a UTF-8 coded number are read past, so
            // readSampleCount reads the field after them.
            int blockSizeKey = (data[2] & 255) >> 4;
            if (blockSizeKey == 6 || blockSizeKey == 7) {
                parsableBytes.skipBytes(4);
                parsableBytes.readUtf8EncodedLong();
            }
            int sampleCount = PacketDurations.readSampleCount(blockSizeKey, parsableBytes);
            // Rewinds so the caller still sees the packet from its first byte.
            parsableBytes.setPosition(0);
            return sampleCount;
        }
        return -1L;
    }

    @Override
    @EnsuresNonNullIf(expression = "#3.format", result = false)
    public final boolean readHeaders(ParsableByteArray parsableBytes, long position, StreamReader.OutputHolder outputHolder) {
        byte[] data = parsableBytes.getData();
        VorbisInfo vorbisInfo = this.streamHeader;
        if (vorbisInfo != null) {
            if ((data[0] & Byte.MAX_VALUE) == 3) {
                VorbisInfo.Comments comments = VorbisReader.readComments(parsableBytes);
                long totalSamples = vorbisInfo.totalSamples;
                VorbisModes vorbisModes = vorbisInfo.modes;
                int minBlockSize = vorbisInfo.minBlockSize;
                int maxBlockSize = vorbisInfo.maxBlockSize;
                int minFrameSize = vorbisInfo.minFrameSize;
                int maxFrameSize = vorbisInfo.maxFrameSize;
                int sampleRate = vorbisInfo.sampleRate;
                int channels = vorbisInfo.channels;
                int bitsPerSample = vorbisInfo.bitsPerSample;
                this.streamHeader = new VorbisInfo(minBlockSize, maxBlockSize, minFrameSize, maxFrameSize, sampleRate, channels, bitsPerSample, totalSamples, comments, vorbisModes);
                OggSeekerState oggSeekerState = new OggSeekerState();
                this.seeker = oggSeekerState;
                oggSeekerState.header = this.streamHeader;
                oggSeekerState.comments = comments;
                // -1 means the first audio packet has not been seen yet; createSeekMap checks it.
                oggSeekerState.position = -1L;
                oggSeekerState.granule = -1L;
                return true;
            }
            if (data[0] == -1) {
                OggSeekerState currentSeeker = this.seeker;
                if (currentSeeker != null) {
                    currentSeeker.position = position;
                    outputHolder.seeker = currentSeeker;
                }
                // Throws a NullPointerException if no format was built, so header reading can only
                // end after the first packet has set a format.
                outputHolder.format.getClass();
                return false;
            }
        } else {
            // This packet is taken as the first header: it builds the stream header and the output
            // format, whose container type is audio/ogg.
            this.streamHeader = new VorbisInfo(17, data);
            androidx.media3.common.Format.Builder builder = this.streamHeader.getFormat(Arrays.copyOfRange(data, 9, parsableBytes.limit()), null).buildUpon();
            builder.setContainerMimeType(MimeTypes.normalizeMimeType("audio/ogg"));
            outputHolder.format = builder.build();
        }
        // Any other header packet is passed over and header reading continues.
        return true;
    }

    @Override
    public final void reset(boolean resetHeaders) {
        super.reset(resetHeaders);
        // Clearing the header makes the next packet be parsed as the first header again.
        if (resetHeaders) {
            this.streamHeader = null;
            this.seeker = null;
        }
    }
}
