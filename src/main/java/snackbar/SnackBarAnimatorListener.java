/*
 * Listens to an Animator for one snack bar and acts only when an animation ends, by calling the
 * bar's c method; start, repeat and cancel are no-ops.
 */
package snackbar;

import android.animation.Animator;

import com.coui.appcompat.snackbar.COUINotificationSnackBar;

public final class SnackBarAnimatorListener implements Animator.AnimatorListener {
    public final COUINotificationSnackBar snackBar;

    public SnackBarAnimatorListener(COUINotificationSnackBar snackBar) {
        this.snackBar = snackBar;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so c runs for canceled animations too.
        this.snackBar.c();
    }
}
