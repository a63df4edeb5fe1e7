package com.oplus.melody.model.net.data;

/** A resource the server describes: its file URL, the URL of its animation and its SHA-256. */
public class ResourceInfoDO {
    private String mUrl;
    private String mAnimUrl;
    private String mSha256;

    public String getUrl() {
        return this.mUrl;
    }

    public String getAnimUrl() {
        return this.mAnimUrl;
    }

    public String getSha256() {
        return this.mSha256;
    }
}
