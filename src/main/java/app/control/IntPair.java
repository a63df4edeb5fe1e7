/*
 * An immutable pair of int values with no other behavior.
 */
package app.control;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
