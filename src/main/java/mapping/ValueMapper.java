package mapping;

/**
 * Maps one value to another, e.g. an earphone DTO to the view state shown for it.
 */
public interface ValueMapper {
    Object apply(Object value);
}
