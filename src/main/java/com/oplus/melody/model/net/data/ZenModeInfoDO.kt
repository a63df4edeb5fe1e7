package com.oplus.melody.model.net.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One zen mode scene (a sound to play) as the server lists it: id, name, description, pictures and
 * the audio file with its SHA-256. Parcelable: the zen mode player service gets it in its intent.
 */
@Parcelize
data class ZenModeInfoDO(
    val resId: String? = null,
    val name: String? = null,
    val description: String? = null,
    val imgUrl: String? = null,
    val backgroundUrl: String? = null,
    val audioUrl: String? = null,
    val audioSha256: String? = null
) : Parcelable
