/*
 * Recognises HEIF input by peeking at its header, then passes seek, init and read unchanged to a
 * SingleSampleExtractor set to the image/heif MIME type. The sniff only peeks, so reading can
 * still start at the beginning of the input. One four-byte buffer is shared by both comparisons.
 */
package app.heif;

import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;

import androidx.media3.common.util.ParsableByteArray;

import java.io.IOException;

public final class HeifExtractor implements Extractor {
    public final SingleSampleExtractor mBmpExtractorCore = new SingleSampleExtractor(-1, -1, "image/heif");
    public final ParsableByteArray mByteReader = new ParsableByteArray(4);

    @Override // extractor.Extractor
    public final void release() {
    }

    @Override // extractor.Extractor
    public final void seek(long position, long timeUs) {
        this.mBmpExtractorCore.seek(position, timeUs);
    }

    /**
     * Checks for an "ftyp" box whose major brand is "heic".
     */
    @Override // extractor.Extractor
    public final boolean sniff(ExtractorInput extractorInput) throws IOException {
        boolean matches;
        // The cast means sniff accepts only a DefaultExtractorInput; any other ExtractorInput
        // causes a ClassCastException.
        DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput) extractorInput;
        // The first four bytes are skipped without being compared.
        defaultExtractorInput.advancePeekPosition(4, false);
        ParsableByteArray byteReader = this.mByteReader;
        // reset(4) sets the reader's position to 0 and its limit to four, so readInt reads exactly
        // the bytes just peeked.
        byteReader.reset(4);
        defaultExtractorInput.peekFully(byteReader.getData(), 0, 4, false);
        if (byteReader.readInt() == 1718909296) {
            byteReader.reset(4);
            // The peek position has already moved on, so this second peek reads bytes 8 to 11,
            // which follow the first compared word.
            defaultExtractorInput.peekFully(byteReader.getData(), 0, 4, false);
            if (byteReader.readInt() == 1751476579) {
                matches = true;
            } else {
                matches = false;
            }
            if (matches) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override // extractor.Extractor
    public final void init(ExtractorOutput extractorOutput) {
        this.mBmpExtractorCore.init(extractorOutput);
    }

    @Override // extractor.Extractor
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        return this.mBmpExtractorCore.read(extractorInput, positionHolder);
    }
}
