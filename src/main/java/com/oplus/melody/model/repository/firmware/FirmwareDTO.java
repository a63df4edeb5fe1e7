/*
 * Carries one firmware offer as a mutable bean that setters or Gson fill in. Across processes it
 * travels as a single JSON string: writeToParcel turns the whole object into JSON with the shared
 * Gson, and CREATOR parses that string back. Any new instance field is therefore carried without
 * new parcel code. The static members (the Gson, CREATOR and serialVersionUID) stay out of the
 * JSON, since Gson skips static fields.
 */
package com.oplus.melody.model.repository.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The firmware file offered for one product: its name, version, update notes and download. It
 * crosses processes as its JSON text.
 */
public class FirmwareDTO implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * One Gson instance serves both parcel directions, writing and reading.
     */
    private static final Gson GSON = new Gson();

    public static final Creator<FirmwareDTO> CREATOR = new Creator<FirmwareDTO>() {
        @Override
        public FirmwareDTO createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote; a field absent from the JSON
            // keeps its default, null or 0.
            return GSON.fromJson(source.readString(), FirmwareDTO.class);
        }

        @Override
        public FirmwareDTO[] newArray(int size) {
            return new FirmwareDTO[size];
        }
    };

    private String productId;
    private String productName;
    private String name;
    private String updateInfo;
    private String downloadUrl;
    private long downloadSize;
    private String downloadSha256;
    private String softwareVersion;
    private String hardwareVersion;
    private String vendorCode;
    /** The app version code that this firmware needs (0: any); a lower installed app is reminded to update. */
    private long minAppVersion;

    /**
     * Leaves every field null or 0; Gson or the setters fill them afterwards.
     */
    public FirmwareDTO() {
    }

    public long getMinAppVersion() {
        return minAppVersion;
    }

    public void setMinAppVersion(long minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getDownloadSha256() {
        return downloadSha256;
    }

    public void setDownloadSha256(String downloadSha256) {
        this.downloadSha256 = downloadSha256;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are ignored. The whole object goes as one string, minAppVersion and update notes
        // included, and createFromParcel must read that string as its only value.
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public String toString() {
        // Shows identity, versions and size only; productName, the update notes, the download
        // link, its hash and minAppVersion are left out.
        return "FirmwareDTO{productId=" + productId + ", name=" + name + ", softwareVersion=" + softwareVersion
                + ", hardwareVersion=" + hardwareVersion + ", vendorCode=" + vendorCode + ", downloadSize=" + downloadSize + '}';
    }
}
