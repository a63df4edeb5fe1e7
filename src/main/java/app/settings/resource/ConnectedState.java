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
}
