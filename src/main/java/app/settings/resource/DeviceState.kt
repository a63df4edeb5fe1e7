package app.settings.resource

import com.oplus.melody.model.zipdata.MelodyResourceDO

/**
 * The device's control-source resources (config.json of the control source zip): the images of
 * the device and its box, the ear images, and the lottie and video resources of the guides. Every
 * resource may be absent.
 */
class DeviceState : MelodyFeatureBase() {
    var detailImageRes: MelodyResourceDO? = null
    var boxImageRes: MelodyResourceDO? = null
    var leftImageRes: MelodyResourceDO? = null
    var rightImageRes: MelodyResourceDO? = null
    var hearingEnhancementRes: MelodyResourceDO? = null
    var capsuleVideoRes: MelodyResourceDO? = null
    var lottieRes: List<MelodyResourceDO>? = null
    var leftLottieRes: List<MelodyResourceDO>? = null
}
