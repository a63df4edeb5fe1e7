/*
 * Fills in the game low latency tutorial for TutorialGuideHostActivity: a fixed string resource as
 * title, and a poster and summary read from the feature config the host supplies.
 */
package com.oplus.melody.ui.component.tutorialguide.gamelowlatency

import app.featureinfo.MelodyFeatureInfo
import com.oplus.melody.R
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/game_low_latency": the game low latency's poster and summary. */
class TutorialGuideGameLowLatencyActivity : TutorialGuideHostActivity() {
    override fun getTutorialTitle(): String? = getString(R.string.function_game_low_latency)

    override fun getPosterImage(config: MelodyFeatureInfo): String? = config.gameLowLatencyPosterImage

    override fun getSummary(config: MelodyFeatureInfo): String? = config.gameLowLatencySummary
}
