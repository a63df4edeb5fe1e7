/*
 * Contract for turning a Glide Resource of one type into a Resource of another, given load
 * options.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTranscoder<Z, R> {
    Resource<R> transcode(Resource<Z> toTranscode, Options cacheKey);
}
