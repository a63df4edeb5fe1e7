/*
 * Watches window insets on the feedback page to tell when the soft keyboard is up, tells the web
 * page about changes, and pads the content view to match. The baseline bottom inset and the last
 * keyboard state live in static FeedbackHelper fields, so they are shared by every listener
 * instance. The container's navigation bar spacer is then sized from the bottom inset.
 */
package app.feedback;

import android.view.View;
import android.view.WindowInsets;

import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.customer.feedback.sdk.widget.ContainerView;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final FeedbackActivity activity;

    public final ContainerView containerView;

    public final boolean showNavigationBar;

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int systemWindowInsetBottom = windowInsets.getSystemWindowInsetBottom();
        FeedbackActivity feedbackActivity = this.activity;
        // A bottom inset no larger than the navigation bar is taken as the keyboard-free baseline.
        // For example, with a 120 px bar, an inset of 120 sets the baseline to 120. A later inset
        // of 900 then gives 780 > 0, which counts as keyboard shown.
        if (systemWindowInsetBottom <= FeedbackHelper.getNavigationBarHeight(feedbackActivity)) {
            FeedbackHelper.baseBottomInset = systemWindowInsetBottom;
        }
        // A bottom inset above the baseline means the input method is showing.
        boolean inputShown = systemWindowInsetBottom - FeedbackHelper.baseBottomInset > 0;
        // The page's setWebInputState script runs only when the state flips, not on every inset
        // pass.
        if (FeedbackHelper.inputShown != inputShown) {
            feedbackActivity.setWebEvaluateJS("javascript:setWebInputState(" + inputShown + ")");
        }
        FeedbackHelper.inputShown = inputShown;
        if (inputShown) {
            // When side insets are ignored, left and right padding are forced to zero. Otherwise
            // the system's left and right insets are used. Bottom padding is always zero, because
            // the spacer takes that space.
            if (FeedbackHelper.shouldIgnoreSideInsets(feedbackActivity)) {
                view.setPadding(0, view.getPaddingTop(), 0, 0);
            } else {
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), view.getPaddingTop(), windowInsets.getSystemWindowInsetRight(), 0);
            }
            this.containerView.setNavigationBarViewHeight(systemWindowInsetBottom);
            return windowInsets;
        } else if (FeedbackHelper.shouldIgnoreSideInsets(feedbackActivity)) {
            view.setPadding(0, view.getPaddingTop(), 0, 0);
            ContainerView containerView = this.containerView;
            // With the keyboard hidden and the navigation bar not to be shown, the spacer
            // collapses to zero height.
            if (!this.showNavigationBar) {
                systemWindowInsetBottom = 0;
            }
            containerView.setNavigationBarViewHeight(systemWindowInsetBottom);
            return windowInsets;
        } else {
            view.setPadding(windowInsets.getSystemWindowInsetLeft(), view.getPaddingTop(), windowInsets.getSystemWindowInsetRight(), 0);
            this.containerView.setNavigationBarViewHeight(systemWindowInsetBottom);
            return windowInsets;
        }
    }

    public InsetsListener(FeedbackActivity feedbackActivity, ContainerView containerView, boolean showNavigationBar) {
        this.activity = feedbackActivity;
        this.containerView = containerView;
        this.showNavigationBar = showNavigationBar;
    }
}
