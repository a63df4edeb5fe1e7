/*
 * Mutable holder for a background's type, path, blur progress and luminance, each null until set.
 */
package app.dress.create

import app.dress.PersonalDressItem2

class DressBackgroundState : PersonalDressItem2() {
    var mBgType: String? = null
    var mBgPath: String? = null
    var mBlurProgress: Int? = null
    var mBgLuminance: Double? = null
}
