/*
 * Compares sound rows for the list differ. Rows count as the same item when TextUtils.equals
 * matches their resIds, so two null resIds match. Contents are equal only when all flags, the
 * progress and the sound info are equal.
 */
package app.soundcategory

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

internal class SoundItemDiffCallback : DiffUtil.ItemCallback<SoundItem2>() {
    override fun areContentsTheSame(p1: SoundItem2, p2: SoundItem2): Boolean {
        return p1.playing == p2.playing && p1.isCurrentPlayMusic == p2.isCurrentPlayMusic
                    && p1.downloaded == p2.downloaded && p1.downloadProgress == p2.downloadProgress
                    && p1.soundInfoDO == p2.soundInfoDO
    }

    override fun areItemsTheSame(p1: SoundItem2, p2: SoundItem2): Boolean {
        return TextUtils.equals(p1.soundInfoDO.resId, p2.soundInfoDO.resId)
    }
}
