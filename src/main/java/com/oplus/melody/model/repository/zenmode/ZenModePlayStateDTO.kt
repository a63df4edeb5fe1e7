/*
 * Parcelable record of an address, a resource id and an integer state, extending BtEventData.
 */
package com.oplus.melody.model.repository.zenmode

import android.os.Parcelable

import com.oplus.melody.common.data.BtEventData

import kotlinx.parcelize.Parcelize

@Parcelize
data class ZenModePlayStateDTO(val address: String, val resId: String, val state: Int) :
    BtEventData(), Parcelable
