/*
 * Nullable equalizer resources on the feature base, unset by default.
 */
package app.settings.resource

import com.oplus.melody.model.zipdata.MelodyResourceDO

class EqualizerResources : MelodyFeatureBase() {
    var equalizerDynaudio: MelodyResourceDO? = null
    var equalizerJoeHisaishi: MelodyResourceDO? = null
}
