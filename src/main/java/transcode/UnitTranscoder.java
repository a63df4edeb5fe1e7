/*
 * Identity transcoder that returns its input unchanged, for when source and target types are the
 * same, shared through one static instance.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public final class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final UnitTranscoder<?> instance = new UnitTranscoder<>();

    @Override // transcode.ResourceTranscoder
    public final Resource<Z> transcode(Resource<Z> toTranscode, Options cacheKey) {
        return toTranscode;
    }
}
