/*
 * Seek bar listener for HearingEnhancementDetectingFragment2 that turns the slider position into
 * an index in DETECT_NODES and asks the fragment's handler, through message 101, to apply it.
 * Changes during a drag collapse into one pending message, while lifting the finger applies the
 * final node directly. The first touch also fades out the guide animation, and lastDetectTime and
 * isTracking are shared with the fragment.
 */
package app.hearing3;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;
import com.coui.appcompat.seekbar.COUISeekBar;
import com.oplus.melody.common.util.LogUtil2;

public final class SeekBarListener implements COUISeekBar.OnSeekBarChangeListener {
    public final HearingEnhancementDetectingFragment2 fragment;

    public SeekBarListener(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2) {
        this.fragment = hearingEnhancementDetectingFragment2;
    }

    // Tracking stopped: apply the node the user ended on
    @Override
    public final void onStopTrackingTouch(COUISeekBar seekBar) {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = this.fragment;
        hearingEnhancementDetectingFragment2.isTracking = false;
        // The pending message is dropped because setDetectNode below applies the final index at
        // once; left queued, message 101 would still arrive after the node is already set.
        hearingEnhancementDetectingFragment2.handler.removeMessages(101);
        HearingEnhancementDetectingFragment2.setDetectNode(hearingEnhancementDetectingFragment2, hearingEnhancementDetectingFragment2.nodeIndex);
    }

    // Progress changed: map it to a node and throttle updates to one per 300 ms
    @Override
    public final void onProgressChanged(COUISeekBar seekBar, int i, boolean z) {
        // Scales progress to a node index by integer division. Example: 5 nodes and a range of 0
        // to 100 turn progress 60 into 60 * 4 / 100 = 2, and only progress 100 reaches index 4.
        int size = (i * (HearingEnhancementDetectingFragment2.DETECT_NODES.size() - 1)) / (this.fragment.seekBar.getMax() - this.fragment.seekBar.getMin());
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = this.fragment;
        // Nothing is sent while the index stays the same, so moves within one node cost nothing.
        if (size != hearingEnhancementDetectingFragment2.nodeIndex) {
            hearingEnhancementDetectingFragment2.nodeIndex = size;
            long currentTimeMillis = System.currentTimeMillis() - this.fragment.lastDetectTime;
            HearingEnhancementDetectingFragment2 currentFragment = this.fragment;
            // Both paths first remove any queued 101, so at most one is pending; within 300 ms of
            // lastDetectTime the send waits 300 ms, and otherwise it goes out now.
            if (currentTimeMillis >= 300) {
                currentFragment.handler.removeMessages(101);
                this.fragment.handler.sendEmptyMessage(101);
            } else {
                currentFragment.handler.removeMessages(101);
                this.fragment.handler.sendEmptyMessageDelayed(101, 300);
            }
        }
    }

    // Tracking started: fade out the guide animation if it is still playing
    @Override
    public final void onStartTrackingTouch(COUISeekBar seekBar) {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = this.fragment;
        LottieAnimationView lottieAnimationView = hearingEnhancementDetectingFragment2.animationView;
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            LogUtil2.debug("HearingEnhancementDetectingFragmentV2", "onStartTrackingTouch, mGuideView fade out");
            this.fragment.animationView.cancelAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public final void onAnimationStart(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public final void onAnimationEnd(Animation animation) {
                    // The view is read again from the fragment when the fade ends, because it may
                    // have been cleared meanwhile; setting it to null keeps later touches from
                    // fading it again.
                    LottieAnimationView lottieAnimationView2 = SeekBarListener.this.fragment.animationView;
                    if (lottieAnimationView2 != null) {
                        lottieAnimationView2.setVisibility(View.GONE);
                        SeekBarListener.this.fragment.animationView = null;
                    }
                }
            });
            this.fragment.animationView.startAnimation(alphaAnimation);
        }
        // Recording the touch-down time sends a node change made within the next 300 ms down the
        // delayed path.
        this.fragment.lastDetectTime = System.currentTimeMillis();
        this.fragment.isTracking = true;
    }
}
