/*
 * Mutable event data pairing a device address with a set-command status.
 */
package com.oplus.melody.model.repository.earphone

import com.oplus.melody.common.data.BtEventData

class EarphoneAddressStatus(var address: String? = null, var setCommandStatus: Int = -1) : BtEventData() {

}
