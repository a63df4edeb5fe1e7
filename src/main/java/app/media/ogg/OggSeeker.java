/*
 * Finds the total granule count of an Ogg stream and serves seeks through a state machine driven
 * by repeated read calls. State 0 jumps near the end, state 1 walks the final pages and keeps the
 * last granule as totalSamples, state 2 runs an interpolated binary search for the target granule,
 * state 3 steps page by page to the last page not past the target, and state 4 is idle. read
 * returns a byte position the caller must seek to before calling again, -1 when nothing is
 * pending, or -(granule + 2) to report where a seek landed.
 */
package app.media.ogg;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

public final class OggSeeker implements Seeker {
    /**
     * Granule of the page at the low search bound.
     */
    public long lastGranule;
    /**
     * Granule at the high search bound; seekTo starts it at totalSamples.
     */
    public long lastPos;
    public final OggPageReader pageReader = new OggPageReader();
    public final long end;
    public final StreamReader source;
    public long searchHigh;
    public long searchLow;
    public final long start;
    /**
     * One of 0 to 4 as described above; read throws for any other value.
     */
    public int state;
    public long startPos;
    public long targetGranule;
    public long totalSamples;

    public final class OggSeekMap implements SeekMap {
        @Override
        public final boolean isSeekable() {
            return true;
        }

        @Override
        public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
            OggSeeker oggSeeker = OggSeeker.this;
            // Samples since the start: 48000 Hz and 2,000,000 µs give granule 96000.
            BigInteger granule = BigInteger.valueOf(oggSeeker.source.sampleRate * timeUs / 1000000L);
            long end = oggSeeker.end;
            long start = oggSeeker.start;
            // Estimate the byte position from the granule, stepping back a little to land before the target page.
            long position = Util.constrainValue(granule.multiply(BigInteger.valueOf(end - start)).divide(BigInteger.valueOf(oggSeeker.totalSamples)).longValue() + start
                    - 30000L, oggSeeker.start, end - 1L);
            // With 1,000,000 bytes between start and end and 480000 total samples, granule 96000
            // maps to start + 200000 - 30000 = start + 170000, kept within start and end - 1;
            // BigInteger keeps granule times range from overflowing.
            SeekPoint seekPoint = new SeekPoint(timeUs, position);
            return new SeekMap.SeekPoints(seekPoint, seekPoint);
        }

        @Override
        public final long getDurationUs() {
            OggSeeker oggSeeker = OggSeeker.this;
            StreamReader source = oggSeeker.source;
            // 480000 samples at 48000 Hz give 10,000,000 µs.
            return oggSeeker.totalSamples * 1000000L / source.sampleRate;
        }
    }

    public OggSeeker(StreamReader streamReader, long start, long end, long payloadLength, long granuleCount, boolean lengthKnown) {
        Assertions.checkArgument(start >= 0 && end > start);
        this.source = streamReader;
        this.start = start;
        this.end = end;
        // With a known length the given granule count is used and the end scan is skipped;
        // otherwise read begins in state 0 to find the count.
        if (payloadLength == end - start || lengthKnown) {
            this.totalSamples = granuleCount;
            this.state = 4;
        } else {
            this.state = 0;
        }
    }

    @Override
    public final SeekMap createSeekMap() {
        // Without a granule count no seek map is made and null is returned.
        if (this.totalSamples != 0) {
            return new OggSeekMap();
        }
        return null;
    }

    @Override
    public final void seekTo(long granule) {
        // Clamped so a target past the end lands on the last granule; the search restarts over the
        // whole stream with bound granules 0 and totalSamples.
        this.targetGranule = Util.constrainValue(granule, 0L, this.totalSamples - 1);
        this.state = 2;
        this.searchLow = this.start;
        this.searchHigh = this.end;
        this.lastGranule = 0L;
        this.lastPos = this.totalSamples;
    }

    @Override
    public final long read(ExtractorInput extractorInput) throws IOException {
        int currentState = this.state;
        long end = this.end;
        OggPageReader pageReader = this.pageReader;
        if (currentState != 0) {
            if (currentState != 1) {
                if (currentState != 2) {
                    if (currentState != 3) {
                        if (currentState != 4) {
                            throw new IllegalStateException();
                        }
                        return -1L;
                    }
                } else {
                    long low = this.searchLow;
                    long high = this.searchHigh;
                    long nextPosition;
                    // Equal bounds end the binary search and hand over to the linear scan of state
                    // 3.
                    if (low != high) {
                        long position = extractorInput.position;
                        // The page search stops at the high bound; if no page is found the reader
                        // is sent back to the low bound, and if it is already there the range
                        // holds no page.
                        if (!pageReader.skipToNextPage(extractorInput, high)) {
                            nextPosition = this.searchLow;
                            if (nextPosition == position) {
                                throw new IOException("No ogg page can be found.");
                            }
                        } else {
                            pageReader.readPageHeader(extractorInput, false);
                            extractorInput.peekPosition = 0;
                            long target = this.targetGranule;
                            long granule = pageReader.granulePosition;
                            long granuleDistance = target - granule;
                            int pageSize = pageReader.headerSize + pageReader.bodySize;
                            // Close enough to the target granule: stop the binary search.
                            if (0L > granuleDistance || granuleDistance >= 72000L) {
                                // A page past the target lowers the high bound to this page's
                                // start; an earlier page raises the low bound past its end.
                                if (granuleDistance < 0L) {
                                    this.searchHigh = position;
                                    this.lastPos = granule;
                                } else {
                                    this.searchLow = extractorInput.position + pageSize;
                                    this.lastGranule = granule;
                                }
                                long searchHigh = this.searchHigh;
                                nextPosition = this.searchLow;
                                // Under 100000 bytes the range is collapsed, so the call after the
                                // seek to the low bound finds equal bounds and scans linearly.
                                if (searchHigh - nextPosition < 100000L) {
                                    this.searchHigh = nextPosition;
                                } else {
                                    // The guess steps back two page sizes when past the target,
                                    // one otherwise, then interpolates over the granule gap. Page
                                    // at 400000, 4000 bytes, granule 200000, target 300000, high
                                    // 1,000,000, lastPos 480000: low becomes 404000 and the guess
                                    // is 596000 * 100000 / 280000 + 396000 = 608857.
                                    long offset = pageSize * (granuleDistance <= 0L ? 2L : 1L);
                                    long base = extractorInput.position - offset;
                                    nextPosition = Util.constrainValue((searchHigh - nextPosition) * granuleDistance / (this.lastPos - this.lastGranule) + base, nextPosition, searchHigh - 1L);
                                }
                            } else {
                                nextPosition = -1L;
                            }
                        }
                    } else {
                        nextPosition = -1L;
                    }
                    if (nextPosition != -1L) {
                        return nextPosition;
                    }
                    this.state = 3;
                }
                // Whole pages are skipped until one has a granule past the target; that page's
                // header is only peeked, so resetting peekPosition leaves the reader at its start,
                // and the previous page's granule is reported.
                while (true) {
                    pageReader.skipToNextPage(extractorInput, -1L);
                    pageReader.readPageHeader(extractorInput, false);
                    if (pageReader.granulePosition > this.targetGranule) {
                        extractorInput.peekPosition = 0;
                        this.state = 4;
                        return -(this.lastGranule + 2L);
                    }
                    extractorInput.skipFully(pageReader.headerSize + pageReader.bodySize, false);
                    this.searchLow = extractorInput.position;
                    this.lastGranule = pageReader.granulePosition;
                }
            }
        } else {
            // Remembers the current position so the scan can send the reader back here when it
            // finishes.
            long position = this.startPos = extractorInput.position;
            this.state = 1;
            // Jump close to the end to read the last page.
            long lastPageSearchPosition = end - 65307L;
            // If that point is not ahead of the current position, the scan starts here without a
            // seek.
            if (lastPageSearchPosition > position) {
                return lastPageSearchPosition;
            }
        }
        pageReader.headerType = 0;
        pageReader.granulePosition = 0L;
        pageReader.segmentCount = 0;
        pageReader.headerSize = 0;
        pageReader.bodySize = 0;
        if (!pageReader.skipToNextPage(extractorInput, -1L)) {
            throw new EOFException();
        }
        pageReader.readPageHeader(extractorInput, false);
        extractorInput.skipFully(pageReader.headerSize + pageReader.bodySize, false);
        long granule = pageReader.granulePosition;
        // Pages are skipped until header type flag 4 is set, the end bound is reached, a header
        // cannot be read or a page is cut short; the last granule seen becomes totalSamples.
        while ((pageReader.headerType & 4) != 4 && pageReader.skipToNextPage(extractorInput, -1L) && extractorInput.position < end
                && pageReader.readPageHeader(extractorInput, true)) {
            int pageSize = pageReader.headerSize + pageReader.bodySize;
            try {
                extractorInput.skipFully(pageSize, false);
            } catch (EOFException e) {
                break;
            }
            granule = pageReader.granulePosition;
        }
        this.totalSamples = granule;
        this.state = 4;
        // Sends the reader back to where it was before the end scan.
        return this.startPos;
    }
}
