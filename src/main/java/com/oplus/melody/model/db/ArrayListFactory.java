/*
 * Returns a new empty ArrayList on each call; the input must be a String and is otherwise ignored.
 */
package com.oplus.melody.model.db;

import java.util.ArrayList;
import java.util.function.Function;

public final class ArrayListFactory implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        obj = (String) obj;
        return new ArrayList();
    }
}
