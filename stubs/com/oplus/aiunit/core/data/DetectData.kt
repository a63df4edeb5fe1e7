// Stand-in for the AI unit SDK's DetectData (vendor SDK, not served): what the AI service reports about one unit.
package com.oplus.aiunit.core.data

class DetectData @JvmOverloads constructor(val unitName: String, var supported: Boolean = false) {
    var state: Int = 0
    var available: Boolean = false
    // 1 runs the unit on the device, 0 in the cloud.
    var runType: Int = 0
    var configList: List<AIConfig> = emptyList()

    fun isLocalRun(): Boolean = runType == 1

    override fun toString(): String =
        "DetectData(unitName=$unitName, supported=$supported, state=$state, available=$available, runType=$runType, configList=$configList)"
}
