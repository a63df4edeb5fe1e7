package com.oplus.melody.ui.component.tutorialguide

/**
 * The sound preview (audition) of the tutorial pages. [auditionFlag] is the preview state that
 * the pages share: 1 while a preview plays, 0 otherwise.
 */
class AuditionPreviewView {
    companion object {
        @JvmField
        var auditionFlag = 0
    }
}
