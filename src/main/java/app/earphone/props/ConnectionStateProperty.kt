package app.earphone.props

import com.oplus.melody.model.repository.earphone.EarphoneDTO

object ConnectionStateProperty {
    /**
     * Property reference to EarphoneDTO.connectionState, usable as a getter function.
     */
    val CONNECTION_STATE = EarphoneDTO::connectionState
}
