/*
 * Creates a Predicate2 for a given Glide data source.
 */
package predicate;

public interface PredicateFactory<R> {
    Predicate2 create(com.bumptech.glide.load.DataSource mode);
}
