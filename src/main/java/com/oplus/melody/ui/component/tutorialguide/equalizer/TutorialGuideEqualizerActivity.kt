package com.oplus.melody.ui.component.tutorialguide.equalizer

import com.oplus.melody.ui.component.tutorialguide.TutorialGuideHostActivity

/** Route screen "/ui/tutorial_guide/equalizer": the tutorial pages GuideFragment shows. */
class TutorialGuideEqualizerActivity : TutorialGuideHostActivity()
