package app.guide;

import app.settings.resource.MelodyFeatureBase;

import java.util.List;

/**
 * The control guide of a device (config.json of its control resource): the pages that teach each
 * key action, and the cards of the pairing and long-press guides. Any part may be absent.
 */
public class GuideInfo extends MelodyFeatureBase {
    private List<GuidePageInfo> mControlPages;
    private GuideCardInfo mPairDeviceGuide;
    private GuideCardInfo mLongPressGuide;

    public List<GuidePageInfo> getControlPages() {
        return mControlPages;
    }

    public void setControlPages(List<GuidePageInfo> controlPages) {
        mControlPages = controlPages;
    }

    public GuideCardInfo getPairDeviceGuide() {
        return mPairDeviceGuide;
    }

    public void setPairDeviceGuide(GuideCardInfo pairDeviceGuide) {
        mPairDeviceGuide = pairDeviceGuide;
    }

    public GuideCardInfo getLongPressGuide() {
        return mLongPressGuide;
    }

    public void setLongPressGuide(GuideCardInfo longPressGuide) {
        mLongPressGuide = longPressGuide;
    }
}
