/*
 * Wraps another OkHttp request body so its bytes are gzip-compressed while being written, keeping
 * the wrapped body's media type.
 */
package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(final RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final long contentLength() {
        // Compressed size is unknown until writing, so -1 reports an unknown length.
        return -1L;
    }

    @Override
    public final void writeTo(final BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        this.delegate.writeTo(gzipSink);
        // Closing writes the gzip trailer.
        gzipSink.close();
    }
}
