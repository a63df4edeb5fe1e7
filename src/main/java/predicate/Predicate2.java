package predicate;

import context.TestContext;

public interface Predicate2<R> {
    /**
     * Returns whether the value passes, judged in the given test context.
     */
    boolean test(Object value, TestContext context);
}
