package transcode;

import load.CachePolicy;

import engine.Resource2;

public interface ResourceTranscoder<Z, R> {
    /**
     * Converts a Z resource into an R resource, given the cache policy.
     */
    Resource2<R> transcode(Resource2<Z> toTranscode, CachePolicy cacheKey);
}
