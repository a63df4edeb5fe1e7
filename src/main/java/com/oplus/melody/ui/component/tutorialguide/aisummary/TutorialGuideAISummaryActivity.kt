package com.oplus.melody.ui.component.tutorialguide.aisummary

import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/ai_summary": the tutorial pages GuideFragment shows. */
class TutorialGuideAISummaryActivity : TutorialGuideHostActivity()
