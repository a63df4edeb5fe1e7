/*
 * Immutable holder for one value of any type, whose toString prints the runtime class name and the
 * value in braces.
 */
package app.base;

public abstract class ValueHolder<T> {
    public final T value;

    @Override // java.lang.Object
    public final String toString() {
        return getClass().getName() + "{" + this.value + '}';
    }

    public ValueHolder(T value) {
        this.value = value;
        System.nanoTime();
    }

    public ValueHolder() {
        this(null);
    }
}
