package app.settings.resource;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

/**
 * One state of the discovery dialog as read from the resource config: its title (plain or as a
 * resource), the earbud and case images, and the segment of the dialog video it plays. Times are
 * video positions in ms; a null time is not given. animation holds flags (2: seek with
 * animation).
 */
public class ConnectedState {
    private int animation;
    private MelodyResourceDO boxImageRes;
    private MelodyResourceDO budsImageRes;
    private Integer continueTime;
    private Integer endTime;
    private Integer loopTime;
    private Integer sameLoopTime;
    private Boolean showCancelBesidePrimary;
    private Integer startTime;
    private String title;
    private MelodyResourceDO titleRes;
    /** Whether the state shows its image area, the earphone images and the batteries (null: config default). */
    private Boolean showImageRes;
    private Boolean showEarphoneImageRes;
    private Boolean showBatteryRes;
    /** Text and colors of the battery groups. */
    private BatteriesRes batteriesRes;
    /** Foreground animation drawn over the earphones. */
    private MelodyResourceDO fgAnimRes;
    /** The image of a whitelisted earphone. */
    private MelodyResourceDO imageRes;
    // The popup built from a custom dress: its background, mask, delays and battery layout.
    private MelodyResourceDO bgImageRes;
    private MelodyResourceDO bgVideoRes;
    private String maskColor;
    private Long closeDelay;
    private Long infoFadeInDelay;
    private Long resShowDelay;
    private Boolean showTitleRes;
    private Integer batteryGroupStyle;

    public int getAnimation() {
        return this.animation;
    }

    public MelodyResourceDO getBoxImageRes() {
        return this.boxImageRes;
    }

    public MelodyResourceDO getBudsImageRes() {
        return this.budsImageRes;
    }

    public Integer getContinueTime() {
        return this.continueTime;
    }

    public Integer getEndTime() {
        return this.endTime;
    }

    public Integer getLoopTime() {
        return this.loopTime;
    }

    public Integer getSameLoopTime() {
        return this.sameLoopTime;
    }

    public Boolean getShowCancelBesidePrimary() {
        return this.showCancelBesidePrimary;
    }

    public Integer getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        return this.title;
    }

    public MelodyResourceDO getTitleRes() {
        return this.titleRes;
    }

    public void setTitleRes(MelodyResourceDO titleRes) {
        this.titleRes = titleRes;
    }

    public Boolean getShowImageRes() {
        return this.showImageRes;
    }

    public Boolean getShowEarphoneImageRes() {
        return this.showEarphoneImageRes;
    }

    public Boolean getShowBatteryRes() {
        return this.showBatteryRes;
    }

    public BatteriesRes getBatteriesRes() {
        return this.batteriesRes;
    }

    public MelodyResourceDO getFgAnimRes() {
        return this.fgAnimRes;
    }

    public MelodyResourceDO getImageRes() {
        return this.imageRes;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public void setShowEarphoneImageRes(Boolean showEarphoneImageRes) {
        this.showEarphoneImageRes = showEarphoneImageRes;
    }

    public void setShowBatteryRes(Boolean showBatteryRes) {
        this.showBatteryRes = showBatteryRes;
    }

    public void setBatteriesRes(BatteriesRes batteriesRes) {
        this.batteriesRes = batteriesRes;
    }

    public MelodyResourceDO getBgImageRes() {
        return this.bgImageRes;
    }

    public void setBgImageRes(MelodyResourceDO bgImageRes) {
        this.bgImageRes = bgImageRes;
    }

    public MelodyResourceDO getBgVideoRes() {
        return this.bgVideoRes;
    }

    public void setBgVideoRes(MelodyResourceDO bgVideoRes) {
        this.bgVideoRes = bgVideoRes;
    }

    public String getMaskColor() {
        return this.maskColor;
    }

    public void setMaskColor(String maskColor) {
        this.maskColor = maskColor;
    }

    public Long getCloseDelay() {
        return this.closeDelay;
    }

    public void setCloseDelay(Long closeDelay) {
        this.closeDelay = closeDelay;
    }

    public Long getInfoFadeInDelay() {
        return this.infoFadeInDelay;
    }

    public void setInfoFadeInDelay(Long infoFadeInDelay) {
        this.infoFadeInDelay = infoFadeInDelay;
    }

    public Long getResShowDelay() {
        return this.resShowDelay;
    }

    public void setResShowDelay(Long resShowDelay) {
        this.resShowDelay = resShowDelay;
    }

    public Boolean getShowTitleRes() {
        return this.showTitleRes;
    }

    public void setShowTitleRes(Boolean showTitleRes) {
        this.showTitleRes = showTitleRes;
    }

    public Integer getBatteryGroupStyle() {
        return this.batteryGroupStyle;
    }

    public void setBatteryGroupStyle(Integer batteryGroupStyle) {
        this.batteryGroupStyle = batteryGroupStyle;
    }

    /** The battery groups' text size and colors; the foreground (level) color comes on top of the resource's own. */
    public static class BatteriesRes extends MelodyResourceDO {
        private String foregroundColor;
        private String foregroundColorNight;

        public String getForegroundColor() {
            return this.foregroundColor;
        }

        public String getForegroundColorNight() {
            return this.foregroundColorNight;
        }

        // Where a custom dress puts the group: a Gravity value and margins in px.
        private int gravity;
        private int leftMargin;
        private int topMargin;
        private int rightMargin;
        private int bottomMargin;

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
}
