package com.oplus.melody.ui.component.tutorialguide.aisummary

import app.featureinfo.MelodyFeatureInfo
import com.oplus.melody.R
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/ai_summary": the AI summary's summary (the resource names no poster for it). */
class TutorialGuideAISummaryActivity : TutorialGuideHostActivity() {
    override fun getTutorialTitle(): String? = getString(R.string.function_ai_summary)

    override fun getPosterImage(config: MelodyFeatureInfo): String? = null

    override fun getSummary(config: MelodyFeatureInfo): String? = config.aiSummaryFunctionSummary
}
