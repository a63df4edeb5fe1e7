/*
 * A mutable holder with a no-argument constructor and a setter for each of its three fields, so it
 * can be built field by field or filled by a mapper; version is a primitive long, so an unset
 * version reads 0.
 */
package com.oplus.melody.model.net.data;

/** The server's answer about the device whitelist: its version, where to download it and the file's SHA-256. */
public class WhitelistInfoDO {
    private long version;
    private String downloadUrl;
    private String sha256;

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

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    @Override
    public String toString() {
        // Prints the download URL and hash in full.
        return "WhitelistInfoDO{" + "version=" + version + ", " + "downloadUrl=" + downloadUrl + ", sha256=" + sha256 + '}';
    }
}
