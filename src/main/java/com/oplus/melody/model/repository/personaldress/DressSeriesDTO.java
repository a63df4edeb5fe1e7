/*
 * Pairs a product and colour with its list of series. Each SeriesData holds language-keyed name
 * and summary maps, numeric ordering data, a banner and the ids of its themes. Both types are
 * plain mutable holders with no-argument constructors; their setters store what they receive as
 * given, with no checks and no copies.
 */
package com.oplus.melody.model.repository.personaldress;

import java.util.List;
import java.util.Map;

/**
 * The personal dress series offered for one product and color. Series names and summaries are
 * keyed by language.
 */
public class DressSeriesDTO {
    private String productId;
    private int color;
    /**
     * Stays null until setSeriesList is called; toString then prints null.
     */
    private List<SeriesData> seriesList;

    public DressSeriesDTO() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<SeriesData> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesData> seriesList) {
        this.seriesList = seriesList;
    }

    @Override
    public String toString() {
        // The list's own toString calls SeriesData.toString for each element, so names, summaries
        // and banners never appear in this output.
        return "DressSeriesDTO{productId=" + productId + ", color=" + color + ", seriesList=" + seriesList + '}';
    }

    /** One series: its ids, texts, order, banner and the themes in it. */
    public static class SeriesData {
        /**
         * primaryId and id are separate fields set independently; toString shows only id.
         */
        private int primaryId;
        private int id;
        private String identifyId;
        /**
         * Keyed by language; a language absent from the map gives null from get, and the class
         * offers no fallback.
         */
        private Map<String, String> seriesName;
        private Map<String, String> summary;
        /**
         * Stored as given; nothing in this class orders series by it.
         */
        private int priority;
        /**
         * Kept apart from themeIdList and never derived from its size here, so the two can
         * disagree.
         */
        private int themeCount;
        private String bannerImgUrl;
        private long createTime;
        private long updateTime;
        private String bottomColor;
        private List<String> themeIdList;

        public SeriesData() {
        }

        public int getPrimaryId() {
            return primaryId;
        }

        public void setPrimaryId(int primaryId) {
            this.primaryId = primaryId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIdentifyId() {
            return identifyId;
        }

        public void setIdentifyId(String identifyId) {
            this.identifyId = identifyId;
        }

        public Map<String, String> getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(Map<String, String> seriesName) {
            this.seriesName = seriesName;
        }

        public Map<String, String> getSummary() {
            return summary;
        }

        public void setSummary(Map<String, String> summary) {
            this.summary = summary;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getThemeCount() {
            return themeCount;
        }

        public void setThemeCount(int themeCount) {
            this.themeCount = themeCount;
        }

        public String getBannerImgUrl() {
            return bannerImgUrl;
        }

        public void setBannerImgUrl(String bannerImgUrl) {
            this.bannerImgUrl = bannerImgUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getBottomColor() {
            return bottomColor;
        }

        public void setBottomColor(String bottomColor) {
            this.bottomColor = bottomColor;
        }

        public List<String> getThemeIdList() {
            return themeIdList;
        }

        public void setThemeIdList(List<String> themeIdList) {
            this.themeIdList = themeIdList;
        }

        @Override
        public String toString() {
            // Leaves out primaryId, names, summaries, banner, bottom colour and both times.
            return "SeriesData{id=" + id + ", identifyId=" + identifyId + ", priority=" + priority + ", themeCount=" + themeCount
                    + ", themeIdList=" + themeIdList + '}';
        }
    }
}
