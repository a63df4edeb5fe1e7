/*
 * One scene row's state: scene data, active, playing and downloaded flags, and download progress.
 */
package zenmode.scene

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.net.data.ZenModeInfoDO

data class ZenModeItem2(val data: ZenModeInfoDO, val active: Boolean, val playing: Boolean, val downloaded: Boolean, val downloadProgress: Int) : BtEventData()
