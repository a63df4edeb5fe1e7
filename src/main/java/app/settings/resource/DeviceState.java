package app.settings.resource;

import java.util.List;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import app.guide.GuideCardInfo;

/**
 * The device resource config of an unzipped earphone resource: the images and videos the pages
 * show for the device, each resolved against rootPath. Any of them may be absent (null).
 */
public class DeviceState extends MelodyFeatureBase {
    private MelodyResourceDO boxImageRes;
    private MelodyResourceDO detailImageRes;
    private MelodyResourceDO leftImageRes;
    private MelodyResourceDO rightImageRes;
    private MelodyResourceDO capsuleVideoRes;
    private MelodyResourceDO hearingEnhancementRes;
    private MelodyResourceDO lottieRes;
    private List<MelodyResourceDO> leftLottieRes;
    /** The wearing guide card (title, summaries, image), if the resource publishes one. */
    private GuideCardInfo wearGuide;

    public GuideCardInfo getWearGuide() {
        return wearGuide;
    }

    public void setWearGuide(GuideCardInfo wearGuide) {
        this.wearGuide = wearGuide;
    }

    public MelodyResourceDO getBoxImageRes() {
        return boxImageRes;
    }

    public MelodyResourceDO getDetailImageRes() {
        return detailImageRes;
    }

    public MelodyResourceDO getLeftImageRes() {
        return leftImageRes;
    }

    public MelodyResourceDO getRightImageRes() {
        return rightImageRes;
    }

    public MelodyResourceDO getCapsuleVideoRes() {
        return capsuleVideoRes;
    }

    public MelodyResourceDO getHearingEnhancementRes() {
        return hearingEnhancementRes;
    }

    public MelodyResourceDO getLottieRes() {
        return lottieRes;
    }

    /** The lottie animations of the left ear, in play order. */
    public List<MelodyResourceDO> getLeftLottieRes() {
        return leftLottieRes;
    }
}
