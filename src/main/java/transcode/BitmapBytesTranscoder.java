/*
 * Converts a Glide bitmap resource into a byte-array resource by compressing it in memory as JPEG
 * at quality 100. JPEG has no alpha channel, so transparency is not kept.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    public BitmapBytesTranscoder() {
    }

    @Override // transcode.ResourceTranscoder
    public final Resource<byte[]> transcode(Resource<Bitmap> resource2, Options cacheKey) {
        Bitmap bitmap = resource2.get();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(this.format, this.quality, byteArrayOutputStream);
        // The input resource is released only after compression has copied the pixels into the
        // stream, so it must not be used after this call.
        resource2.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }
}
