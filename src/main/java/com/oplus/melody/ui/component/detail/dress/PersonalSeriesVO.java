/*
 * Carries one series' values as plain mutable state. Every field is private and reached only
 * through its getter and setter, which copy the value in or out without checks, so null strings
 * and any int or long pass through unchanged. Until set, the numbers read 0 and the strings read
 * null.
 */
package com.oplus.melody.ui.component.detail.dress;

/**
 * One dress series as the dress screens show it: its name and summary in the current language,
 * its banner and bottom colour, and where it sorts (a higher priority comes first).
 */
public class PersonalSeriesVO {
    /**
     * The numeric id and the string identifyId are set separately, and nothing here keeps them in
     * step.
     */
    private int id;
    private String identifyId;
    private String seriesName;
    private String summary;
    private int priority;
    /**
     * themeCount holds whatever its setter was given; it is not counted from any list.
     */
    private int themeCount;
    private String bannerImgUrl;
    private long createTime;
    private long updateTime;
    private String bottomColor;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdentifyId() {
        return this.identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getSeriesName() {
        return this.seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getThemeCount() {
        return this.themeCount;
    }

    public void setThemeCount(int themeCount) {
        this.themeCount = themeCount;
    }

    public String getBannerImgUrl() {
        return this.bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getBottomColor() {
        return this.bottomColor;
    }

    public void setBottomColor(String bottomColor) {
        this.bottomColor = bottomColor;
    }

    @Override
    public String toString() {
        // Prints only id, identifyId, seriesName, priority and themeCount. The summary, banner
        // URL, both times and the bottom colour stay out of the output, and null strings print as
        // "null".
        return "PersonalSeriesVO{id=" + id + ", identifyId=" + identifyId + ", seriesName=" + seriesName + ", priority=" + priority + ", themeCount=" + themeCount + "}";
    }
}
