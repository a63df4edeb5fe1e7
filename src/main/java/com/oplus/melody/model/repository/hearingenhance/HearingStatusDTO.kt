/*
 * Parcelable Bluetooth event holding a device address plus hearing type and status codes, both
 * defaulting to zero.
 */
package com.oplus.melody.model.repository.hearingenhance

import android.os.Parcelable
import com.oplus.melody.common.data.BtEventData
import kotlinx.parcelize.Parcelize

@Parcelize
data class HearingStatusDTO(
    var address: String? = null,
    var hearingType: Int = 0,
    var status: Int = 0
) : BtEventData(), Parcelable
