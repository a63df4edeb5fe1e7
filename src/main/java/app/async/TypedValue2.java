/*
 * Pairs a class with a value of that type.
 */
package app.async;

public final class TypedValue2<T> {

    public final Class<T> type;
    public final T value;

    public TypedValue2(Class<T> cls, T value) {
        this.type = cls;
        this.value = value;
    }

    public static TypedValue2[] pair(Class<?>[] clsArr, Object[] objArr) {
        // Pairing stops at the shorter array. For example, 3 classes and 2 values give 2 pairs,
        // and an empty array gives an empty result.
        int min = Math.min(clsArr.length, objArr.length);
        TypedValue2[] typedValue2Arr = new TypedValue2[min];
        for (int i = 0; i < min; i++) {
            typedValue2Arr[i] = new TypedValue2(clsArr[i], objArr[i]);
        }
        return typedValue2Arr;
    }
}
