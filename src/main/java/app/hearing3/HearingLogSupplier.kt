/*
 * Builds fragment-state log text on request: mode 0 describes onStop, and any other mode describes
 * onStart. Mode 0 reads only currentFragment, while other modes read mAnimView, which
 * onViewCreated must have set first.
 */
package app.hearing3

import java.util.function.Supplier

class HearingLogSupplier(val fragment: GoldHearingDetectFragment, val mode: Int) : Supplier<String> {

    override fun get(): String {
        val goldHearingDetectFragment = fragment
        when (mode) {
            0 -> return "onStop, mCurrentFragment = " + goldHearingDetectFragment.currentFragment
            else -> {
                val isPlaying = goldHearingDetectFragment.mAnimView.isPlaying()
                val isStopped = goldHearingDetectFragment.stopped
                val currentFragment = goldHearingDetectFragment.currentFragment
                return "onStart, isPlaying = $isPlaying, isStopped = $isStopped, currentFragment = $currentFragment"
            }
        }
    }
}
