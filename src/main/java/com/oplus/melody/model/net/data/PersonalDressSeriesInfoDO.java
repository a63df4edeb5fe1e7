package com.oplus.melody.model.net.data;

/**
 * One dress series as the server lists it: its ids, name and summary in the requested language,
 * order, theme count, banner, bottom colour and times. Numbers the server leaves out are null.
 */
public class PersonalDressSeriesInfoDO {
    private Integer mId;
    private String mIdentifyId;
    private String mSeriesName;
    private String mSummary;
    private Integer mPriority;
    private Integer mThemeCount;
    private String mBannerImgUrl;
    private long mCreateTime;
    private long mUpdateTime;
    private String mBottomColor;

    public Integer getId() {
        return this.mId;
    }

    public String getIdentifyId() {
        return this.mIdentifyId;
    }

    public String getSeriesName() {
        return this.mSeriesName;
    }

    public String getSummary() {
        return this.mSummary;
    }

    /** A missing priority sorts as 0. */
    public int getPriority() {
        return this.mPriority == null ? 0 : this.mPriority;
    }

    /** A missing count is 0. */
    public int getThemeCount() {
        return this.mThemeCount == null ? 0 : this.mThemeCount;
    }

    public String getBannerImgUrl() {
        return this.mBannerImgUrl;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public long getUpdateTime() {
        return this.mUpdateTime;
    }

    public String getBottomColor() {
        return this.mBottomColor;
    }

    @Override
    public String toString() {
        return "PersonalDressSeriesInfoDO{id=" + mId + ", identifyId=" + mIdentifyId + ", priority=" + mPriority
                + ", themeCount=" + mThemeCount + ", updateTime=" + mUpdateTime + '}';
    }
}
