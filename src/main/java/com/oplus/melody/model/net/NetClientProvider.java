package com.oplus.melody.model.net;

import okhttp3.OkHttpClient;

/** The one HTTP client of the net layer, made on first use. */
public final class NetClientProvider {
    private NetClientProvider() {
    }

    private static final class Holder {
        static final OkHttpClient CLIENT = new OkHttpClient();
    }

    public static OkHttpClient getClient() {
        return Holder.CLIENT;
    }
}
