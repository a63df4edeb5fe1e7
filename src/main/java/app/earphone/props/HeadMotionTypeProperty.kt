package app.earphone.props

import com.oplus.melody.model.repository.earphone.EarphoneDTO

object HeadMotionTypeProperty {
    /**
     * Reference to the getter of EarphoneDTO.headMotionType.
     */
    val HEAD_MOTION_TYPE = EarphoneDTO::getHeadMotionType
}
