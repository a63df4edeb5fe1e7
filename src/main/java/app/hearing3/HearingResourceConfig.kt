/*
 * Target type for ZipConfigUtils.parseConfig. HearingVideoFunction loads bgMp4 from under its
 * rootPath, and each entry is nullable.
 */
package app.hearing3

import app.settings.resource.MelodyFeatureBase
import com.oplus.melody.model.zipdata.MelodyResourceDO

class HearingResourceConfig : MelodyFeatureBase() {

    var auditionMp3: MelodyResourceDO? = null

    var bgMp4: MelodyResourceDO? = null

    var goldHearingBg: MelodyResourceDO? = null

    var goldHearingBgNight: MelodyResourceDO? = null
}
