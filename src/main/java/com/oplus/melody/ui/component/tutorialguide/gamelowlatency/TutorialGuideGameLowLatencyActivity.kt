package com.oplus.melody.ui.component.tutorialguide.gamelowlatency

import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/game_low_latency": the tutorial pages GuideFragment shows. */
class TutorialGuideGameLowLatencyActivity : TutorialGuideHostActivity()
