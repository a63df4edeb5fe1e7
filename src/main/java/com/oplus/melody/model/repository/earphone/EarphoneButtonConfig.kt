/*
 * Event data holding device type, action, function and button as mutable integers.
 */
package com.oplus.melody.model.repository.earphone

import com.oplus.melody.common.data.BtEventData

data class EarphoneButtonConfig(
    var deviceType: Int, var action: Int, var function: Int, var button: Int
) : BtEventData()
