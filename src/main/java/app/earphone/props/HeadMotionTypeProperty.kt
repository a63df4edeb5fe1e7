package app.earphone.props

import com.oplus.melody.model.repository.earphone.EarphoneDTO

object HeadMotionTypeProperty {
    /**
     * Property reference to EarphoneDTO.headMotionType, usable as a getter function.
     */
    val HEAD_MOTION_TYPE = EarphoneDTO::headMotionType
}
