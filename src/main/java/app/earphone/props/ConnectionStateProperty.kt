package app.earphone.props

import com.oplus.melody.model.repository.earphone.EarphoneDTO

object ConnectionStateProperty {
    /**
     * Reference to the getter of EarphoneDTO.connectionState.
     */
    val CONNECTION_STATE = EarphoneDTO::getConnectionState
}
