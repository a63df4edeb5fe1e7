package media.bmp;

import extractor.PositionHolder;
import extractor.BmpExtractorCore;
import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;

import java.io.IOException;

public final class BmpExtractor implements Extractor {
    public final BmpExtractorCore extractor = new BmpExtractorCore(16973, 2, "image/bmp");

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
