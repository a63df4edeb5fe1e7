package com.oplus.melody.model.net.data;

/** The server's answer about the device whitelist: its version and where to download it. */
public class WhitelistInfoDO {
    private long version;
    private String downloadUrl;

    public WhitelistInfoDO() {
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        return "WhitelistInfoDO{" + "version=" + version + ", " + "downloadUrl=" + downloadUrl + '}';
    }
}
