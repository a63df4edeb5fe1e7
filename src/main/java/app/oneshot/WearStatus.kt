package app.oneshot

import com.oplus.melody.model.repository.earphone.EarStatusDTO

/**
 * Whether the earphone is worn, as sent to the wake-up and speech-assist services: the device
 * (address, or the device id while it is stored) and its ear status. Equal values count as no
 * change.
 */
data class WearStatus(var address: String?, val earStatus: EarStatusDTO?)
