package app.reddot.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import soundplay.PanelState;
import soundplaying.SoundPlayingFragment;

/**
 * End of a panel motion, picked by kind. Kind 2: the timer panel of the sound playing page has
 * finished opening, so it counts as OPENED and its cover takes taps again. A cancelled motion ends
 * the same way, so the panel never stays in OPENING.
 */
public final class RedDotAnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public RedDotAnimationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 2: {
                SoundPlayingFragment panel = (SoundPlayingFragment) this.target;
                panel.setPanelState(PanelState.OPENED);
                View contentView = panel.getContentView();
                if (contentView != null) {
                    contentView.setEnabled(true);
                }
                return;
            }
            default:
                throw new IllegalArgumentException("RedDotAnimationListener kind " + this.kind);
        }
    }
}
