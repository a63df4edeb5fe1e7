package equalizer

import app.equalizer.EqData

/**
 * The equalizer state of one earphone as loaded for the detail row: its presets and the mode in use.
 */
class EqualizerData(
    @JvmField val address: String?,
    @JvmField val eqList: List<EqData>,
    @JvmField val mode: Int
)
