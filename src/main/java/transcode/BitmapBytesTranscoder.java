package transcode;

import load.CachePolicy;

import engine.Resource2;

import bytes.BytesResource;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    public BitmapBytesTranscoder() {
    }

    @Override // transcode.ResourceTranscoder
    public final Resource2<byte[]> transcode(Resource2<Bitmap> resource2, CachePolicy cacheKey) {
        Bitmap bitmap = resource2.get();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(this.format, this.quality, byteArrayOutputStream);
        // The source is recycled only after compress has written every byte, since the bitmap is
        // not read again.
        resource2.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }
}
