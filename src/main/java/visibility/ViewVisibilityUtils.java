package visibility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Fades the views of a dialog step in or out. The returned future completes once the fade has
 * ended, so the next step can be chained on it.
 */
public final class ViewVisibilityUtils {
    private static final long FADE_DURATION = 300L;

    private ViewVisibilityUtils() {
    }

    /**
     * Fades the views to the given visibility and completes with state: View.VISIBLE fades them in
     * from transparent, any other value fades them out and then applies it.
     */
    public static CompletableFuture<Integer> animateVisibility(int state, int visibility, View... views) {
        List<View> targets = views != null ? Arrays.asList(views) : new ArrayList<>();
        return fade(targets, visibility, FADE_DURATION, state);
    }

    /**
     * Fades the views in over the given time and completes with 0.
     */
    public static CompletableFuture<Integer> animateAlpha(long duration, List<? extends View> views) {
        return fade(views != null ? views : new ArrayList<>(), View.VISIBLE, duration, 0);
    }

    /**
     * Shows the view at once; a text view takes the text, any other view takes it as its content
     * description. A null text leaves what the view shows as it is.
     */
    public static void showWithText(View view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);
        if (text != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else {
                view.setContentDescription(text);
            }
        }
    }

    /** Hides the view at once (View.GONE). */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Fades the view in; onEnd, when given, runs once the fade is done. */
    public static CompletableFuture<Integer> startAnimation(View view, Runnable onEnd) {
        CompletableFuture<Integer> future = animateVisibility(0, View.VISIBLE, view);
        return onEnd == null ? future : future.whenComplete((state, error) -> onEnd.run());
    }

    private static CompletableFuture<Integer> fade(List<? extends View> views, int visibility, long duration, int result) {
        List<View> targets = new ArrayList<>();
        for (View view : views) {
            if (view != null) {
                targets.add(view);
            }
        }
        CompletableFuture<Integer> future = new CompletableFuture<>();
        // With nothing to fade the step is already done.
        if (targets.isEmpty()) {
            future.complete(result);
            return future;
        }
        boolean show = visibility == View.VISIBLE;
        if (show) {
            for (View view : targets) {
                view.setAlpha(0.0f);
                view.setVisibility(View.VISIBLE);
            }
        }
        ValueAnimator animator = show ? ValueAnimator.ofFloat(0.0f, 1.0f) : ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(duration);
        animator.setInterpolator(show ? new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f) : new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f));
        animator.addUpdateListener(animation -> {
            float alpha = (Float) animation.getAnimatedValue();
            for (View view : targets) {
                view.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View view : targets) {
                    view.setAlpha(show ? 1.0f : 0.0f);
                    view.setVisibility(visibility);
                }
                future.complete(result);
            }
        });
        animator.start();
        return future;
    }
}
