/*
 * Holds the resource links of a product detail page as plain mutable fields, each written through
 * a setter that checks nothing.
 */
package com.oplus.melody.model.db;

/** Where a product's detail page resources (3D model, picture, guides) are, with their checksums and sizes. */
public class DetailSourceEntity {
    private String mBizVersion;
    private String mAutoUrl;
    private String mManualUrl;
    /**
     * The model file's URL, its MD5 and its size belong together; an unset size is zero.
     */
    private String mModelUrl;
    private String mModelMd5;
    private long mModelSize;
    /**
     * The same trio for the picture.
     */
    private String mPicUrl;
    private String mPicMd5;
    private long mPicSize;
    private long mVersionCode;

    public void setBizVersion(String bizVersion) {
        this.mBizVersion = bizVersion;
    }

    public void setAutoUrl(String autoUrl) {
        this.mAutoUrl = autoUrl;
    }

    public void setManualUrl(String manualUrl) {
        this.mManualUrl = manualUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.mModelUrl = modelUrl;
    }

    public void setModelMd5(String modelMd5) {
        this.mModelMd5 = modelMd5;
    }

    /**
     * Stored as given; a zero or negative size isn't rejected here.
     */
    public void setModelSize(long modelSize) {
        this.mModelSize = modelSize;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public void setPicMd5(String picMd5) {
        this.mPicMd5 = picMd5;
    }

    public void setPicSize(long picSize) {
        this.mPicSize = picSize;
    }

    public void setVersionCode(long versionCode) {
        this.mVersionCode = versionCode;
    }
}
