package app.guide

import android.bluetooth.BluetoothProfile
import android.os.Looper
import androidx.media3.session.J_2
import androidx.media3.session.f1_2
import androidx.media3.session.u_2
import app.async.MelodyThreads
import com.oplus.melody.common.util.DispatchMessageFromControllerRunnable
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeProgressRunnable
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenScenePlayer
import expandable.ExpandableAdapter
import app.hearing3.HearingEnhancementDetectingFragment
import app.guide.sound.GuidePageController
import bitmap.encode.ScenePost
import session.SessionCallbackHolder
import tasks.TaskRunnable
import androidx.media3.common.util.Assertions

/**
 * kind picks the branch and the cast applied to target; a target of the wrong type throws
 * ClassCastException when run. What argument means depends on kind.
 */
class DispatchRunnable(
    private val target: Any, private val argument: Int, private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val controlGuideFragment = this.target as ControlGuideFragment
                controlGuideFragment.onBeforeSwitchPage()
                val controlGuidePagerAdapter = controlGuideFragment.mAdapter
                // With no adapter or no list, the page switch is skipped after onBeforeSwitchPage
                // has already run.
                if (controlGuidePagerAdapter == null || controlGuidePagerAdapter.pages == null) {
                    return
                }
                val i = this.argument
                // Only indices 0 until size are applied; with size 3, values 0 to 2 switch pages
                // and anything else is ignored.
                if (i >= 0 && i < controlGuidePagerAdapter.pages.size) {
                    controlGuideFragment.mViewPager.setCurrentItem(this.argument, false)
                }
            }

            1 -> (this.target as GuidePageController).guideViewPager
                .setCurrentItem(this.argument, false)

            // argument is passed on as the profile id.
            2 -> (this.target as BluetoothProfile.ServiceListener).onServiceDisconnected(this.argument)
            3 -> {
                val repository = this.target as J_2
                val pending = repository.j_2
                val id = this.argument
                pending.remove(id)
                repository.l?.let {
                    // The delayed task is posted only once nothing is pending and it.a.e() is
                    // below 5, 500 ms later.
                    if (it.a.e() < 5 && pending.isEmpty()) {
                        repository.k.postDelayed(TaskRunnable(6, repository), 500L)
                    }
                }
            }
            4 -> {
                val sessionCallbackTarget = this.target as f1_2
                if (sessionCallbackTarget.a(25)
                    || sessionCallbackTarget.a(33)) {
                    if (sessionCallbackTarget.a(33)) {
                        sessionCallbackTarget.I(this.argument, 1)
                    } else {
                        sessionCallbackTarget.H(this.argument)
                    }
                }
            }

            5 -> {
                val fragment = this.target as ZenModeSceneFragment
                val manager = ZenModeSceneManager.SceneManagerHolder.instance
                // Nothing is done while the manager is disabled or the fragment is not added.
                if (!manager.enabled || !fragment.isAdded) {
                    return
                }
                // -2 pauses playback and 1 refreshes the list; other values do nothing.
                when (this.argument) {
                    -2 -> {
                        val player = ZenScenePlayer.PlayerHolder.instance
                        if (player.prepared) {
                            val mediaPlayer = player.mediaPlayer
                            // Only state 2 is paused, and the state becomes 3 before pause is
                            // called.
                            if (mediaPlayer != null && player.playState == 2) {
                                player.playState = 3
                                mediaPlayer.pause()
                            }
                        }
                    }
                    1 -> fragment.sceneList.adapter?.notifyDataSetChanged()
                }
            }
            6 -> (this.target as ZenModeProgressRunnable).state.apply { MelodyThreads.runOnMain(ScenePost(this, this@DispatchRunnable.argument, 4)) }
            7 -> (this.target as ExpandableAdapter.ItemListener).adapter.let {
                // An argument outside the items range throws here.
                val itemAt = it.items[this.argument]
                itemAt.pending = false
                // pending is always cleared, but a notification is sent only when dirty was false.
                if (!itemAt.dirty) {
                    itemAt.dirty = true
                    // deferred is one-shot: the first notification after it is set goes through
                    // notifyExpanded and clears it.
                    if (it.deferred) {
                        it.deferred = false
                        it.notifyExpanded(this.argument)
                    } else {
                        it.notifyItemChanged(this.argument)
                    }
                }
            }
            8 -> (this.target as SessionCallbackHolder).let {
                val callbackCounter = it.callback.outer.callbackCounter
                val sessionEvent = u_2(this.argument, 4)
                // This must run on the handler's looper; checkState fails on any other thread.
                Assertions.checkState(Looper.myLooper() == callbackCounter.handler.getLooper())
                callbackCounter.pendingCount++
                callbackCounter.post(DispatchMessageFromControllerRunnable(8, callbackCounter, sessionEvent))
                callbackCounter.update(this.argument)
            }
            else -> (this.target as HearingEnhancementDetectingFragment).dealHearingDetectingStatus(
                this.argument)
        }
    }
}
