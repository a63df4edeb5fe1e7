/*
 * Holds the dresses offered for one product and colour; DressBySeriesDTO reuses PersonalDressData
 * to list the dresses of one series. Every field has a plain getter and setter with no checks,
 * copies or defaults, so unset strings read as null and unset numbers as zero. PersonalDressData
 * keeps most downloadable files as a URL with a SHA-256 string and a size, with light and dark
 * variants for the animation and its preview.
 */
package com.oplus.melody.model.repository.personaldress;

import java.util.List;

/** The personal dresses (themes with animations and tones) offered for one product and colour. */
public class PersonalDressDTO {
    /**
     * No constructor is declared, so instances start empty and are filled only through the
     * setters.
     */
    private String mProductId;
    private int mColor;
    /**
     * Stored by reference: changes to the list after setPersonalDressData show through
     * getPersonalDressData.
     */
    private List<PersonalDressData> mPersonalDressData;

    public String getProductId() {
        return this.mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public int getColor() {
        return this.mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public List<PersonalDressData> getPersonalDressData() {
        return this.mPersonalDressData;
    }

    public void setPersonalDressData(List<PersonalDressData> personalDressData) {
        this.mPersonalDressData = personalDressData;
    }

    /** One dress: its ids, texts, state and the files (animations, previews, tones, card zip) with sizes and SHA-256. */
    public static class PersonalDressData {
        /**
         * Two separate ids, the dress id and the theme id; toString prints both.
         */
        private String mId;
        private String mThemeId;
        private String mTitle;
        private String mSummary;
        /**
         * Kept as a raw int; this class maps no values to meanings.
         */
        private int mMaterialType;
        private int mAnimType;
        /**
         * The accessors are named getStatic and setStatic, with a parameter called value, because
         * static is a Java keyword and cannot be a name.
         */
        private int mStatic;
        /**
         * Publish status, priority and download count are stored as given; nothing here filters or
         * sorts by them.
         */
        private int mPublishStatus;
        private int mPriority;
        /**
         * All tags share one String; this class does not split it.
         */
        private String mTags;
        private int mDownloadCount;
        /**
         * Boolean, unlike mStatic, which is an int.
         */
        private boolean mActivity;
        /**
         * The light animation is the fullest group: URL, SHA-256 string, int size and long upload
         * time.
         */
        private String mAnimUrl;
        /**
         * Stored as text; this class neither checks its format nor compares it with any file.
         */
        private String mAnimSHA256;
        /**
         * Sizes are ints while upload times are longs.
         */
        private int mAnimSize;
        private long mAnimUploadTime;
        /**
         * The dark animation repeats the same four fields as the light one.
         */
        private String mDarkAnimUrl;
        private String mDarkAnimSHA256;
        private int mDarkAnimSize;
        private long mDarkAnimUploadTime;
        /**
         * Preview animations keep a URL, digest and size but no upload time.
         */
        private String mPreviewAnim;
        private String mPreviewAnimSHA256;
        private int mPreviewAnimSize;
        /**
         * Dark preview, paired with the light preview above.
         */
        private String mDarkPreviewAnim;
        private String mDarkPreviewAnimSHA256;
        private int mDarkPreviewAnimSize;
        /**
         * The two preview images have a URL only, with no digest or size.
         */
        private String mPreviewDetailImgUrl;
        private String mPreviewListImgUrl;
        /**
         * The tone keeps all four fields, like the animations.
         */
        private String mToneUrl;
        private String mToneSHA256;
        private int mToneSize;
        private long mToneUploadTime;
        /**
         * The tone preview has URL, digest and size but no upload time.
         */
        private String mTonePreviewUrl;
        private String mTonePreviewSHA256;
        private int mTonePreviewSize;
        /**
         * The card zip has a URL and digest but no size or upload time.
         */
        private String mCardZipUrl;
        private String mCardZipSHA256;

        public String getId() {
            return this.mId;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public String getThemeId() {
            return this.mThemeId;
        }

        public void setThemeId(String themeId) {
            this.mThemeId = themeId;
        }

        public String getTitle() {
            return this.mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public String getSummary() {
            return this.mSummary;
        }

        public void setSummary(String summary) {
            this.mSummary = summary;
        }

        public int getMaterialType() {
            return this.mMaterialType;
        }

        public void setMaterialType(int materialType) {
            this.mMaterialType = materialType;
        }

        public int getAnimType() {
            return this.mAnimType;
        }

        public void setAnimType(int animType) {
            this.mAnimType = animType;
        }

        public int getStatic() {
            return this.mStatic;
        }

        public void setStatic(int value) {
            this.mStatic = value;
        }

        public int getPublishStatus() {
            return this.mPublishStatus;
        }

        public void setPublishStatus(int publishStatus) {
            this.mPublishStatus = publishStatus;
        }

        public int getPriority() {
            return this.mPriority;
        }

        public void setPriority(int priority) {
            this.mPriority = priority;
        }

        public String getTags() {
            return this.mTags;
        }

        public void setTags(String tags) {
            this.mTags = tags;
        }

        public int getDownloadCount() {
            return this.mDownloadCount;
        }

        public void setDownloadCount(int downloadCount) {
            this.mDownloadCount = downloadCount;
        }

        /**
         * Reads the boolean mActivity; its name follows the is-prefix style of boolean getters.
         */
        public boolean isActivity() {
            return this.mActivity;
        }

        public void setActivity(boolean activity) {
            this.mActivity = activity;
        }

        public String getAnimUrl() {
            return this.mAnimUrl;
        }

        public void setAnimUrl(String animUrl) {
            this.mAnimUrl = animUrl;
        }

        public String getAnimSHA256() {
            return this.mAnimSHA256;
        }

        public void setAnimSHA256(String animSHA256) {
            this.mAnimSHA256 = animSHA256;
        }

        public int getAnimSize() {
            return this.mAnimSize;
        }

        public void setAnimSize(int animSize) {
            this.mAnimSize = animSize;
        }

        public long getAnimUploadTime() {
            return this.mAnimUploadTime;
        }

        public void setAnimUploadTime(long animUploadTime) {
            this.mAnimUploadTime = animUploadTime;
        }

        public String getDarkAnimUrl() {
            return this.mDarkAnimUrl;
        }

        public void setDarkAnimUrl(String darkAnimUrl) {
            this.mDarkAnimUrl = darkAnimUrl;
        }

        public String getDarkAnimSHA256() {
            return this.mDarkAnimSHA256;
        }

        public void setDarkAnimSHA256(String darkAnimSHA256) {
            this.mDarkAnimSHA256 = darkAnimSHA256;
        }

        public int getDarkAnimSize() {
            return this.mDarkAnimSize;
        }

        public void setDarkAnimSize(int darkAnimSize) {
            this.mDarkAnimSize = darkAnimSize;
        }

        public long getDarkAnimUploadTime() {
            return this.mDarkAnimUploadTime;
        }

        public void setDarkAnimUploadTime(long darkAnimUploadTime) {
            this.mDarkAnimUploadTime = darkAnimUploadTime;
        }

        public String getPreviewAnim() {
            return this.mPreviewAnim;
        }

        public void setPreviewAnim(String previewAnim) {
            this.mPreviewAnim = previewAnim;
        }

        public String getPreviewAnimSHA256() {
            return this.mPreviewAnimSHA256;
        }

        public void setPreviewAnimSHA256(String previewAnimSHA256) {
            this.mPreviewAnimSHA256 = previewAnimSHA256;
        }

        public int getPreviewAnimSize() {
            return this.mPreviewAnimSize;
        }

        public void setPreviewAnimSize(int previewAnimSize) {
            this.mPreviewAnimSize = previewAnimSize;
        }

        public String getDarkPreviewAnim() {
            return this.mDarkPreviewAnim;
        }

        public void setDarkPreviewAnim(String darkPreviewAnim) {
            this.mDarkPreviewAnim = darkPreviewAnim;
        }

        public String getDarkPreviewAnimSHA256() {
            return this.mDarkPreviewAnimSHA256;
        }

        public void setDarkPreviewAnimSHA256(String darkPreviewAnimSHA256) {
            this.mDarkPreviewAnimSHA256 = darkPreviewAnimSHA256;
        }

        public int getDarkPreviewAnimSize() {
            return this.mDarkPreviewAnimSize;
        }

        public void setDarkPreviewAnimSize(int darkPreviewAnimSize) {
            this.mDarkPreviewAnimSize = darkPreviewAnimSize;
        }

        public String getPreviewDetailImgUrl() {
            return this.mPreviewDetailImgUrl;
        }

        public void setPreviewDetailImgUrl(String previewDetailImgUrl) {
            this.mPreviewDetailImgUrl = previewDetailImgUrl;
        }

        public String getPreviewListImgUrl() {
            return this.mPreviewListImgUrl;
        }

        public void setPreviewListImgUrl(String previewListImgUrl) {
            this.mPreviewListImgUrl = previewListImgUrl;
        }

        public String getToneUrl() {
            return this.mToneUrl;
        }

        public void setToneUrl(String toneUrl) {
            this.mToneUrl = toneUrl;
        }

        public String getToneSHA256() {
            return this.mToneSHA256;
        }

        public void setToneSHA256(String toneSHA256) {
            this.mToneSHA256 = toneSHA256;
        }

        public int getToneSize() {
            return this.mToneSize;
        }

        public void setToneSize(int toneSize) {
            this.mToneSize = toneSize;
        }

        public long getToneUploadTime() {
            return this.mToneUploadTime;
        }

        public void setToneUploadTime(long toneUploadTime) {
            this.mToneUploadTime = toneUploadTime;
        }

        public String getTonePreviewUrl() {
            return this.mTonePreviewUrl;
        }

        public void setTonePreviewUrl(String tonePreviewUrl) {
            this.mTonePreviewUrl = tonePreviewUrl;
        }

        public String getTonePreviewSHA256() {
            return this.mTonePreviewSHA256;
        }

        public void setTonePreviewSHA256(String tonePreviewSHA256) {
            this.mTonePreviewSHA256 = tonePreviewSHA256;
        }

        public int getTonePreviewSize() {
            return this.mTonePreviewSize;
        }

        public void setTonePreviewSize(int tonePreviewSize) {
            this.mTonePreviewSize = tonePreviewSize;
        }

        public String getCardZipUrl() {
            return this.mCardZipUrl;
        }

        public void setCardZipUrl(String cardZipUrl) {
            this.mCardZipUrl = cardZipUrl;
        }

        public String getCardZipSHA256() {
            return this.mCardZipSHA256;
        }

        public void setCardZipSHA256(String cardZipSHA256) {
            this.mCardZipSHA256 = cardZipSHA256;
        }

        /**
         * Prints only id, themeId and materialType, so URLs and digests stay out of the output.
         */
        @Override
        public String toString() {
            return "PersonalDressData{id=" + this.mId + ", themeId=" + this.mThemeId + ", materialType=" + this.mMaterialType + '}';
        }
    }
}
