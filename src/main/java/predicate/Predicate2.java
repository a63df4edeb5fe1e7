/*
 * Tests a value, using a Glide transition view adapter as context.
 */
package predicate;

import com.bumptech.glide.request.transition.Transition.ViewAdapter;

public interface Predicate2<R> {
    boolean test(Object value, ViewAdapter context);
}
