/*
 * Applies one of two functions to a captured list. Kind 0 ignores its Void input and maps every
 * element through TaggedFunction(7) into a new list. Any other kind returns the position of the
 * given string in the list.
 */
package app.callbacks3;

import app.callbacks.TaggedFunction;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class ListMapper implements Function {
    public final int kind;
    public final List list;

    public ListMapper(int kind, List list) {
        this.kind = kind;
        this.list = list;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        List list = this.list;
        switch (this.kind) {
            case 0:
                Void voidInput = (Void) input;
                return (List) list.stream().map(new TaggedFunction(7)).collect(Collectors.toList());
            default:
                // indexOf compares with equals and returns -1 when the string is absent; for
                // example, "b" in [a, b] gives 1.
                return Integer.valueOf(list.indexOf((String) input));
        }
    }
}
