/*
 * Animation update listener whose target depends on kind. Kind 0 passes each value to
 * PressFeedbackHelper.setScale; any other kind passes the target, animation, value and velocity to
 * COUIBottomSheetDialog.c. The target must match the kind, or the cast fails.
 */
package ui.animation;

import com.coui.appcompat.panel.COUIBottomSheetDialog;

import dynamicanimation.DynamicAnimation;

public final class PanelAnimationListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final int kind;
    public final Object target;

    public PanelAnimationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation dynamicAnimation, float value, float velocity) {
        switch (kind) {
            case 0:
                ((PressFeedbackHelper) target).setScale(value);
                return;
            default:
                COUIBottomSheetDialog.c((COUIBottomSheetDialog) target, dynamicAnimation, value, velocity);
                return;
        }
    }
}
