package com.oplus.melody.model.repository.zenmode;

import app.settings.resource.DeviceState;
import app.settings.resource.MelodyFeatureBase;

import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

/** The zen mode resources of a product: the default scene, the control source and the guide video. */
public class ResourceConfig extends MelodyFeatureBase {
    private ZenModeInfoDO mDefaultSceneV2;
    private DeviceState mControlSourceV2;
    private MelodyResourceDO mGuideVideo;
    private MelodyResourceDO mDefaultWhiteNoise;
    private MelodyResourceDO mDefaultMusic;

    public ZenModeInfoDO getDefaultSceneV2() {
        return this.mDefaultSceneV2;
    }

    public void setDefaultSceneV2(ZenModeInfoDO defaultSceneV2) {
        this.mDefaultSceneV2 = defaultSceneV2;
    }

    public DeviceState getControlSourceV2() {
        return this.mControlSourceV2;
    }

    public void setControlSourceV2(DeviceState controlSourceV2) {
        this.mControlSourceV2 = controlSourceV2;
    }

    public MelodyResourceDO getGuideVideo() {
        return this.mGuideVideo;
    }

    public void setGuideVideo(MelodyResourceDO guideVideo) {
        this.mGuideVideo = guideVideo;
    }

    /** The white noise and the music of the default scene, copied to the earphone with it. */
    public MelodyResourceDO getDefaultWhiteNoise() {
        return this.mDefaultWhiteNoise;
    }

    public MelodyResourceDO getDefaultMusic() {
        return this.mDefaultMusic;
    }
}
