/*
 * Groups eight optional media resources, in m4a and mp4 variants, on top of MelodyFeatureBase.
 * Every slot starts null until callers set it.
 */
package app.hearing2

import app.settings.resource.MelodyFeatureBase
import com.oplus.melody.model.zipdata.MelodyResourceDO

class MelodyResourceSet : MelodyFeatureBase() {
    var m4aClosed: MelodyResourceDO? = null
    var m4aFixed: MelodyResourceDO? = null
    var m4aFixedV2: MelodyResourceDO? = null
    var m4aHeader: MelodyResourceDO? = null
    var m4aHeaderV2: MelodyResourceDO? = null
    var mp4Closed: MelodyResourceDO? = null
    var mp4Fixed: MelodyResourceDO? = null
    var mp4Header: MelodyResourceDO? = null
}
