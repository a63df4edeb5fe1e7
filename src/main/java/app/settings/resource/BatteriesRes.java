package app.settings.resource;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

/**
 * How a dress's popup draws the battery group: text size and colours (as the resource config
 * writes them; the foreground (level) colour on top of the resource's own) and where the group
 * sits (a Gravity value and margins in px).
 */
public class BatteriesRes extends MelodyResourceDO {
    private String foregroundColor;
    private String foregroundColorNight;
    private int gravity;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    public String getForegroundColor() {
        return this.foregroundColor;
    }

    public String getForegroundColorNight() {
        return this.foregroundColorNight;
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
