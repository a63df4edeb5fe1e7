/*
 * Cross-fades an image into a view adapter: it stacks the view's current drawable under the new
 * one in a two-layer TransitionDrawable, sets that on the adapter, starts the fade and returns
 * true.
 */
package predicate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition.ViewAdapter;

/**
 * Fades the new drawable in over what the view shows (transparent when it shows nothing), over
 * duration milliseconds.
 */
public final class CrossFadePredicate<R> implements Predicate2<R> {
    public final int duration;

    public CrossFadePredicate(int duration) {
        this.duration = duration;
    }

    @Override
    public final boolean test(Object value, ViewAdapter context) {
        Drawable previous = context.getCurrentDrawable();
        if (previous == null) {
            // A transparent first layer stands in for an empty view, so the fade always has two
            // layers.
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{previous, (Drawable) value});
        // Without cross-fade the old layer stays opaque underneath instead of fading out.
        transition.setCrossFadeEnabled(true);
        transition.startTransition(this.duration);
        context.setDrawable(transition);
        return true;
    }
}
