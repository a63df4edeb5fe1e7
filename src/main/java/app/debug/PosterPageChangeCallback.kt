package app.debug

import androidx.viewpager2.widget.ViewPager2

/**
 * Keeps the voice assist tutorial's page indicator on the poster the pager shows.
 */
class PosterPageChangeCallback(val fragment: TutorialGuideVoiceAssistFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.pageIndicator?.setCurrentPosition(position)
    }
}
