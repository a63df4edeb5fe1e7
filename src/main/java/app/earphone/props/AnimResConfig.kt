/*
 * Feature config holding two nullable animation resource strings, both null until assigned.
 */
package app.earphone.props

import app.settings.resource.MelodyFeatureBase

class AnimResConfig : MelodyFeatureBase() {
    var nodAnimRes: String? = null
    var shakeAnimRes: String? = null
}
