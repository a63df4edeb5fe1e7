package app.melody.sound

import android.view.View
import app.ai.helpers.OperatorUtils
import app.soundcategory.SoundItem2
import app.soundcategory.SoundItemAdapter
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import player.PlayerController

/**
 * A tap on a sound row. Kind 1, the sound list: a downloaded sound is played, any other one is
 * downloaded into the sound folder; its progress reaches the list through the download states
 * the adapter follows. Taps that come too fast after the last one are ignored.
 */
internal class SoundItemClickListener(
    private val kind: Int,
    private val adapter: SoundItemAdapter,
    private val item: SoundItem2
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil2.w("SoundItemAdapter", "item click too frequently, return")
            return
        }
        val info = item.soundInfoDO
        if (item.downloaded) {
            PlayerController.PlayerControllerHolder.getInstance().playingItem.value = adapter.category
            SoundItemAdapter.playSound(info)
        } else if (info.resId != null && !adapter.downloadProgressMap.containsKey(info.resId)) {
            LogUtil2.d("SoundItemAdapter", "download sound resId=" + info.resId + ", kind=" + kind)
            ZenModeRepository.getInstance().download(info, "melody-model-sound", null)
        }
    }
}
