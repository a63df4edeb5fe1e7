package com.oplus.melody.model.net;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Sends requests to the resource server. */
public interface RequestSender {
    /** Downloads url with the extra headers; the future gives the downloaded text. */
    CompletableFuture<String> download(String url, Map<String, String> headers);
}
