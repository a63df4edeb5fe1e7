package app.soundcategory

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.net.data.ZenModeInfoDO

/**
 * Immutable row state. submitList builds new copies; downloadProgress -1 means no progress
 * recorded.
 */
data class SoundItem2(
    @get:JvmName("soundInfo")
    val soundInfoDO: ZenModeInfoDO,
    val isCurrentPlayMusic: Boolean,
    val playing: Boolean,
    val downloaded: Boolean,
    val downloadProgress: Int
) : BtEventData() {
    /** The row's sound, as the download step reads it. */
    fun getSoundInfoDO(): ZenModeInfoDO = soundInfoDO
}
