/*
 * Three nullable mic tone resources for failed, off and on states.
 */
package app.settings.resource

import com.oplus.melody.model.zipdata.MelodyResourceDO

class MicToneResources : MelodyFeatureBase() {
    var micToneFailed: MelodyResourceDO? = null
    var micToneOff: MelodyResourceDO? = null
    var micToneOn: MelodyResourceDO? = null
}
