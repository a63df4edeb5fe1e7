/*
 * Runs one deferred action that passes an int argument to a target, and kind decides the target's
 * type. The target is cast in each branch, so a mismatched kind and target throw
 * ClassCastException when run. Kinds 0 and 1 move a view pager to the page numbered by argument
 * without smooth scrolling. Kind 2 passes argument as the profile to onServiceDisconnected. Kind 5
 * acts on the zen-mode scene screen, and kinds 3, 4 and all others go to the hearing detecting
 * fragment.
 */
package app.guide

import android.bluetooth.BluetoothProfile
import app.async.MelodyThreads
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenScenePlayer
import app.hearing3.HearingEnhancementDetectingFragment
import app.guide.sound.GuidePageController

class DispatchRunnable(
    private val target: Any, private val argument: Int, private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val controlGuideFragment = this.target as ControlGuideFragment
                // This runs even when the adapter or its pages are missing and the page does not
                // change.
                controlGuideFragment.onBeforeSwitchPage()
                val controlGuidePagerAdapter = controlGuideFragment.mAdapter
                if (controlGuidePagerAdapter == null || controlGuidePagerAdapter.pages == null) {
                    return
                }
                val i = this.argument
                // Out-of-range indexes are ignored. With 3 pages, argument 2 selects the last
                // page, and 3 or -1 does nothing.
                if (i >= 0 && i < controlGuidePagerAdapter.pages.size) {
                    controlGuideFragment.mViewPager.setCurrentItem(this.argument, false)
                }
            }

            // Argument goes straight to setCurrentItem here, with no range check like the one in
            // kind 0.
            1 -> (this.target as GuidePageController).guideViewPager
                .setCurrentItem(this.argument, false)

            2 -> (this.target as BluetoothProfile.ServiceListener).onServiceDisconnected(this.argument)
            5 -> {
                val fragment = this.target as ZenModeSceneFragment
                val manager = ZenModeSceneManager.SceneManagerHolder.instance
                // Nothing happens if the manager is disabled or the fragment is no longer added,
                // so a late run after the fragment is removed has no effect.
                if (!manager.enabled || !fragment.isAdded) {
                    return
                }
                // Only -2 and 1 are handled, and any other argument is ignored.
                when (this.argument) {
                    -2 -> {
                        val player = ZenScenePlayer.PlayerHolder.INSTANCE
                        if (player.prepared) {
                            val mediaPlayer = player.mediaPlayer
                            // Playback is paused only when a media player exists and playState is
                            // 2. The state is set to 3 before pause is called.
                            if (mediaPlayer != null && player.playState == 2) {
                                player.playState = 3
                                mediaPlayer.pause()
                            }
                        }
                    }
                    // This refreshes every row the adapter shows.
                    1 -> fragment.adapter.notifyDataSetChanged()
                }
            }
            else -> (this.target as HearingEnhancementDetectingFragment).dealHearingDetectingStatus(
                this.argument)
        }
    }
}
