package com.oplus.melody.model.zipdata;

/**
 * One resource entry of a product's resource zip config: a file path inside the zip, or a text; with
 * optional text size and colours (day and night) and edges (dp or percent of the parent) for placing it.
 */
public class MelodyResourceDO {
    private String mPath;
    private String mText;
    private String mTextSize;
    private String mTextColor;
    private String mTextColorNight;
    private String mBackgroundColor;
    private String mBackgroundColorNight;
    private String mLeft;
    private String mTop;
    private String mRight;
    private String mBottom;

    public String getPath() {
        return this.mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getText() {
        return this.mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getTextSize() {
        return this.mTextSize;
    }

    public String getTextColor() {
        return this.mTextColor;
    }

    public String getTextColorNight() {
        return this.mTextColorNight;
    }

    public String getBackgroundColor() {
        return this.mBackgroundColor;
    }

    public String getBackgroundColorNight() {
        return this.mBackgroundColorNight;
    }

    public String getLeft() {
        return this.mLeft;
    }

    public String getTop() {
        return this.mTop;
    }

    public String getRight() {
        return this.mRight;
    }

    public String getBottom() {
        return this.mBottom;
    }

    @Override
    public String toString() {
        return "MelodyResourceDO{path=" + this.mPath + ", text=" + this.mText + '}';
    }
}
