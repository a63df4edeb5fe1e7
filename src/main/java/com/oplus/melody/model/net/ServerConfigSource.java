package com.oplus.melody.model.net;

import kotlin.Pair;

/** Supplies the server base URL and the key the requests are signed with. */
public interface ServerConfigSource {
    Pair<String, String> getServerConfig();
}
