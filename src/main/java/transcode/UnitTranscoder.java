package transcode;

import load.CachePolicy;

import engine.Resource2;

public final class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * Holds no state, so one shared instance serves every type Z.
     */
    public static final UnitTranscoder<?> instance = new UnitTranscoder<>();

    @Override // transcode.ResourceTranscoder
    public final Resource2<Z> transcode(Resource2<Z> toTranscode, CachePolicy cacheKey) {
        // Returns the same resource unchanged; cacheKey is ignored.
        return toTranscode;
    }
}
