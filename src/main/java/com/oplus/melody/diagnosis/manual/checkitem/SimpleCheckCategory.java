/*
 * Plain holder for a check category's key, title, icon and timeout, with getters, setters and a
 * one-line toString for logs.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

public class SimpleCheckCategory {
    protected int mCategoryIcon;
    protected String mCategoryTitle;
    protected String mKey;
    protected int mTimeOut;

    /**
     * Only the key is set here; the title stays null and icon and timeout stay 0 until their
     * setters run.
     */
    public SimpleCheckCategory(String key) {
        this.mKey = key;
    }

    public int getCategoryIcon() {
        return this.mCategoryIcon;
    }

    public String getCategoryTitle() {
        return this.mCategoryTitle;
    }

    public String getKey() {
        return this.mKey;
    }

    public int getTimeOut() {
        return this.mTimeOut;
    }

    public void setCategoryIcon(int categoryIcon) {
        this.mCategoryIcon = categoryIcon;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.mCategoryTitle = categoryTitle;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setTimeOut(int timeOut) {
        this.mTimeOut = timeOut;
    }

    @Override
    public String toString() {
        return "key = " + this.mKey + ", title = " + this.mCategoryTitle + ", icon = " + this.mCategoryIcon + ", timeOut = " + this.mTimeOut;
    }
}
