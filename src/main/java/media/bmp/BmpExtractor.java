/*
 * Media3 extractor for BMP images that forwards init, read, seek and sniff to a
 * SingleSampleExtractor, which hands the input on as a single sample. release does nothing here,
 * and nothing in this class releases the delegate.
 */
package media.bmp;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;

import java.io.IOException;

public final class BmpExtractor implements Extractor {
    /**
     * Built with fixed constructor arguments; the last one sets the MIME type of the emitted
     * sample to image/bmp.
     */
    public final SingleSampleExtractor extractor = new SingleSampleExtractor(16973, 2, "image/bmp");

    @Override
    public final void init(ExtractorOutput extractorOutput) {
        extractor.init(extractorOutput);
    }

    @Override
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        return extractor.read(extractorInput, positionHolder);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        extractor.seek(position, timeUs);
    }

    @Override
    public final boolean sniff(ExtractorInput extractorInput) throws IOException {
        return extractor.sniff(extractorInput);
    }
}
