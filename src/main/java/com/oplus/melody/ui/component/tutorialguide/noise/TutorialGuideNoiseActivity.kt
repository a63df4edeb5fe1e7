/*
 * Fills in the real-time noise reduction tutorial for TutorialGuideHostActivity: a fixed string
 * resource as title, and a poster and summary from the feature config, the summary taken from its
 * introduction field.
 */
package com.oplus.melody.ui.component.tutorialguide.noise

import app.featureinfo.MelodyFeatureInfo
import com.oplus.melody.R
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/noise": the real-time noise reduction's poster and introduction. */
class TutorialGuideNoiseActivity : TutorialGuideHostActivity() {
    override fun getTutorialTitle(): String? = getString(R.string.noise_realtime_title)

    override fun getPosterImage(config: MelodyFeatureInfo): String? = config.realtimeNoisePosterImage

    override fun getSummary(config: MelodyFeatureInfo): String? = config.realtimeNoiseFunctionIntroduce
}
