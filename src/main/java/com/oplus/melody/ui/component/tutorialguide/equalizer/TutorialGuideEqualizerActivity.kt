/*
 * Fills in the equalizer tutorial for TutorialGuideHostActivity: a title built from the launching
 * intent, and a poster and summary read from the feature config the host supplies.
 */
package com.oplus.melody.ui.component.tutorialguide.equalizer

import app.equalizer2.EqualizerNameHelper
import app.featureinfo.MelodyFeatureInfo
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/equalizer": the equalizer's poster and summary. */
class TutorialGuideEqualizerActivity : TutorialGuideHostActivity() {
    /**
     * The title depends on the product_id and device_name extras rather than a fixed string.
     */
    override fun getTutorialTitle(): String? = EqualizerNameHelper.getTitle(
        this,
        IntentExtras.getStringExtra(intent, "product_id"),
        IntentExtras.getStringExtra(intent, "device_name")
    )

    override fun getPosterImage(config: MelodyFeatureInfo): String? = config.equalizerPosterImage

    override fun getSummary(config: MelodyFeatureInfo): String? = config.equalizerFunctionSummary
}
