package app.settings.resource;

/**
 * How a dress's popup draws the battery group: text size and colours (as the resource config
 * writes them) and where the group sits (a Gravity value and margins in px).
 */
public class BatteriesRes {
    private String textSize;
    private String textColor;
    private String textColorNight;
    private int gravity;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    public String getTextSize() {
        return this.textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColorNight() {
        return this.textColorNight;
    }

    public void setTextColorNight(String textColorNight) {
        this.textColorNight = textColorNight;
    }

    public int getGravity() {
        return this.gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getRightMargin() {
        return this.rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin() {
        return this.bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }
}
