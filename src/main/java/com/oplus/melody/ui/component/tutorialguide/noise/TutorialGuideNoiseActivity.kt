package com.oplus.melody.ui.component.tutorialguide.noise

import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/noise": the tutorial pages GuideFragment shows. */
class TutorialGuideNoiseActivity : TutorialGuideHostActivity()
