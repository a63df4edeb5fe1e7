/*
 * Nullable 3D and webp model resources, unset by default.
 */
package app.settings.resource

import com.oplus.melody.model.zipdata.MelodyResourceDO

class ModelResources : MelodyFeatureBase() {
    var model3D: MelodyResourceDO? = null
    var modelWebp: MelodyResourceDO? = null
}
