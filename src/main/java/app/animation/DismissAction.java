/*
 * Accessibility command that dismisses a view for a SwipeDismissBehavior, and only when the
 * behavior's a(view) returns true. It slides the view one full width sideways and makes it
 * transparent, then reports whether it acted.
 */
package app.animation;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class DismissAction implements AccessibilityViewCommand {
    public final SwipeDismissBehavior behavior;

    public DismissAction(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        boolean canDismiss = swipeDismissBehavior.a(view);
        int dismissToLeft = 0;
        if (canDismiss) {
            boolean isRtl = view.getLayoutDirection() == 1;
            int direction = swipeDismissBehavior.c;
            // Example: c 0 in a right-to-left layout, or c 1 in a left-to-right one, moves the
            // view by minus its width; every other case moves it by plus its width.
            if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) {
                dismissToLeft = 1;
            }
            view.offsetLeftAndRight((dismissToLeft != 0 ? -1 : 1) * view.getWidth());
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }
}
