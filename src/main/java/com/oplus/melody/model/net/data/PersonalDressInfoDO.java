/*
 * Carries one theme entry from the server's list. It has no setters or constructor arguments, so
 * its values come only from reflective field filling such as a JSON mapper does, and each getter
 * hands back its field unchanged with no default applied. Each hashed file is paired with a
 * SHA-256 field that a caller can check the fetched bytes against. Types, counts and sizes are
 * boxed and stay null when unset, while the three upload times are primitive longs that read 0.
 */
package com.oplus.melody.model.net.data;

/**
 * One personal dress (theme) as the server lists it: ids, texts, state, and its files (animations,
 * previews, tones, card zip) with sizes, upload times and SHA-256. Numbers the server leaves out are null.
 */
public class PersonalDressInfoDO {
    private String mId;
    private String mThemeIdentifier;
    private String mTitle;
    private String mSummary;
    private String mTags;
    private String mAnimUrl;
    /**
     * The hash belongs to the file at mAnimUrl; the dark, preview and tone entries below follow
     * the same URL-then-hash pairing.
     */
    private String mAnimSHA256;
    private String mDarkAnimUrl;
    private String mDarkAnimSHA256;
    /**
     * Paired with mPreviewAnimSHA256 and mPreviewAnimSize the same way the URL fields are.
     */
    private String mPreviewAnim;
    private String mPreviewAnimSHA256;
    private String mDarkPreviewAnim;
    private String mDarkPreviewAnimSHA256;
    /**
     * The two preview images have neither a hash nor a size field, so nothing here lets a caller
     * check them.
     */
    private String mPreviewDetailImgUrl;
    private String mPreviewListImgUrl;
    private String mToneUrl;
    private String mToneSHA256;
    private String mPreviewToneUrl;
    private String mPreviewToneSHA256;
    /**
     * The card zip has a hash but no size field.
     */
    private String mCardZipUrl;
    private String mCardZipSHA256;
    /**
     * Boxed, so a missing value stays null, and unboxing it into an int, as in int t =
     * getAnimType(), throws NullPointerException.
     */
    private Integer mAnimType;
    private Integer mMaterialType;
    private Integer mPublishStatus;
    private Integer mPriority;
    private Integer mDownloadCount;
    /**
     * One size per hashed file except the card zip; as Integer each stops at Integer.MAX_VALUE,
     * 2147483647.
     */
    private Integer mAnimSize;
    private Integer mDarkAnimSize;
    private Integer mPreviewAnimSize;
    private Integer mDarkPreviewAnimSize;
    private Integer mToneSize;
    private Integer mPreviewToneSize;
    /**
     * Primitive, so an absent time reads 0 and can't be told apart from a real 0.
     */
    private long mAnimUploadTime;
    private long mDarkAnimUploadTime;
    private long mToneUploadTime;
    /**
     * Three states: null when the server leaves it out, else true or false.
     */
    private Boolean mActivity;

    public String getId() {
        return this.mId;
    }

    public String getThemeIdentifier() {
        return this.mThemeIdentifier;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getSummary() {
        return this.mSummary;
    }

    public String getTags() {
        return this.mTags;
    }

    public String getAnimUrl() {
        return this.mAnimUrl;
    }

    public String getAnimSHA256() {
        return this.mAnimSHA256;
    }

    public String getDarkAnimUrl() {
        return this.mDarkAnimUrl;
    }

    public String getDarkAnimSHA256() {
        return this.mDarkAnimSHA256;
    }

    public String getPreviewAnim() {
        return this.mPreviewAnim;
    }

    public String getPreviewAnimSHA256() {
        return this.mPreviewAnimSHA256;
    }

    public String getDarkPreviewAnim() {
        return this.mDarkPreviewAnim;
    }

    public String getDarkPreviewAnimSHA256() {
        return this.mDarkPreviewAnimSHA256;
    }

    public String getPreviewDetailImgUrl() {
        return this.mPreviewDetailImgUrl;
    }

    public String getPreviewListImgUrl() {
        return this.mPreviewListImgUrl;
    }

    public String getToneUrl() {
        return this.mToneUrl;
    }

    public String getToneSHA256() {
        return this.mToneSHA256;
    }

    public String getPreviewToneUrl() {
        return this.mPreviewToneUrl;
    }

    public String getPreviewToneSHA256() {
        return this.mPreviewToneSHA256;
    }

    public String getCardZipUrl() {
        return this.mCardZipUrl;
    }

    public String getCardZipSHA256() {
        return this.mCardZipSHA256;
    }

    public Integer getAnimType() {
        return this.mAnimType;
    }

    public Integer getMaterialType() {
        return this.mMaterialType;
    }

    public Integer getPublishStatus() {
        return this.mPublishStatus;
    }

    public Integer getPriority() {
        return this.mPriority;
    }

    public Integer getDownloadCount() {
        return this.mDownloadCount;
    }

    public Integer getAnimSize() {
        return this.mAnimSize;
    }

    public Integer getDarkAnimSize() {
        return this.mDarkAnimSize;
    }

    public Integer getPreviewAnimSize() {
        return this.mPreviewAnimSize;
    }

    public Integer getDarkPreviewAnimSize() {
        return this.mDarkPreviewAnimSize;
    }

    public Integer getToneSize() {
        return this.mToneSize;
    }

    public Integer getPreviewToneSize() {
        return this.mPreviewToneSize;
    }

    public long getAnimUploadTime() {
        return this.mAnimUploadTime;
    }

    public long getDarkAnimUploadTime() {
        return this.mDarkAnimUploadTime;
    }

    public long getToneUploadTime() {
        return this.mToneUploadTime;
    }

    public Boolean getActivity() {
        return this.mActivity;
    }

    @Override
    public String toString() {
        // Prints just the id, theme identifier and publish status, leaving out the URLs and
        // hashes.
        return "PersonalDressInfoDO{id=" + this.mId + ", themeIdentifier=" + this.mThemeIdentifier + ", publishStatus=" + this.mPublishStatus + '}';
    }
}
