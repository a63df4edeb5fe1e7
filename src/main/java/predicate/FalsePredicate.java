package predicate;

import cache.CacheMode;
import context.TestContext;

/**
 * A predicate that rejects every value; one stateless shared instance serves all callers.
 */
public final class FalsePredicate<R> implements Predicate2<R> {
    public static final FalsePredicate<?> FALSE_PREDICATE = new FalsePredicate<>();
    public static final FalsePredicateFactory FACTORY = new FalsePredicateFactory();

    @Override
    public final boolean test(Object value, TestContext context) {
        return false;
    }

    public static final class FalsePredicateFactory<R> implements PredicateFactory<R> {
        @Override
        public final Predicate2 create(CacheMode mode) {
            // Every cache mode gets the same shared instance.
            return FalsePredicate.FALSE_PREDICATE;
        }
    }
}
