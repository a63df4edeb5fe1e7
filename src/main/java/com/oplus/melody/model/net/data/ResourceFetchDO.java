package com.oplus.melody.model.net.data;

/** A resource file the server points to: its URL and SHA-256. */
public class ResourceFetchDO {
    private String mResourceUrl;
    private String mSha256;

    public String getResourceUrl() {
        return this.mResourceUrl;
    }

    public String getSha256() {
        return this.mSha256;
    }
}
