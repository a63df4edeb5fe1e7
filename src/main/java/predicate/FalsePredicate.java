/*
 * A Glide-typed predicate that rejects every value, plus a factory that hands out its one shared
 * instance for any data source.
 */
package predicate;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition.ViewAdapter;

public final class FalsePredicate<R> implements Predicate2<R> {
    public static final FalsePredicate<?> FALSE_PREDICATE = new FalsePredicate<>();
    public static final FalsePredicateFactory FACTORY = new FalsePredicateFactory();

    @Override
    public final boolean test(Object value, ViewAdapter context) {
        return false;
    }

    public static final class FalsePredicateFactory<R> implements PredicateFactory<R> {
        @Override
        public final Predicate2 create(DataSource mode) {
            return FalsePredicate.FALSE_PREDICATE;
        }
    }
}
