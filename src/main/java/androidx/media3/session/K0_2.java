/*
 * Applies a list of items to an f1_2 at a stored index, resolved through the b1_2's e. Selector 0
 * picks w or p0 by list size; any other selector hands the list to O.
 */
package androidx.media3.session;

import java.util.List;

public final class K0_2 implements b1_2.c_2 {
    public final int c;
    public final int a;
    public final b1_2 b;

    public K0_2(b1_2 sessionStub, int index, int kind) {
        this.a = kind;
        this.b = sessionStub;
        this.c = index;
    }

    @Override
    public final void c(f1_2 target, f0_2.d_2 controller, List list) {
        switch (this.a) {
            case 0:
                b1_2 sessionStub = this.b;
                int size = list.size();
                int index = this.c;
                // One item replaces at the resolved index via w. Otherwise p0 gets the list with
                // the resolved ends index and index + 1, so index 2 yields e(…, 2) and e(…, 3).
                if (size == 1) {
                    target.w(sessionStub.e(controller, target, index), (e0.o_2) list.get(0));
                    return;
                } else {
                    target.p0(list, sessionStub.e(controller, target, index), sessionStub.e(controller, target, index + 1));
                    return;
                }
            default:
                target.O(this.b.e(controller, target, this.c), list);
                return;
        }
    }
}
