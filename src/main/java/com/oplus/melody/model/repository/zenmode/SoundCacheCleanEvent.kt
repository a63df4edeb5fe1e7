/*
 * Parcelable pair of an integer event id and an integer clean state.
 */
package com.oplus.melody.model.repository.zenmode

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SoundCacheCleanEvent(val eventId: Int, val cleanState: Int) : Parcelable
