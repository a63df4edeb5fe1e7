package app.control;

import S3.q_2$a;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Kind selects the element type and ordering. Each kind casts its arguments, so comparing the
 * wrong types throws ClassCastException.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                WhitelistConfigDTO.ControlList controlList = (WhitelistConfigDTO.ControlList) obj;
                // Subtracting the first version from the second puts higher versions first, e.g.
                // versions 3 and 5 give 2, so 5 sorts before 3.
                return ((WhitelistConfigDTO.ControlList) obj2).getVersion() - controlList.getVersion();
            case 1:
                c1.b_2.a_2 item = (c1.b_2.a_2) obj;
                // Arguments are swapped, so larger b values sort first.
                return Integer.compare(((c1.b_2.a_2) obj2).b, item.b);
            case 2:
                WhitelistConfigDTO.GameMode gameMode = (WhitelistConfigDTO.GameMode) obj;
                return ((WhitelistConfigDTO.GameMode) obj2).getVersion() - gameMode.getVersion();
            case 3:
                q0.b_2 first = (q0.b_2) obj;
                q0.b_2 second = (q0.b_2) obj2;
                // Ascending by c, with ties broken by the natural order of b.
                int compare = Integer.compare(first.c, second.c);
                return compare == 0 ? first.b.compareTo(second.b) : compare;
            case 4:
                List list = (List) obj;
                List list2 = (List) obj2;
                return q_2$a.f(z0.e_2.i_2.c((z0.e_2.i_2) Collections.max(list, new SortComparator(5)), (z0.e_2.i_2) Collections.max(list2, new SortComparator(5)))).a(list.size(), list2.size()).b((z0.e_2.i_2) Collections.max(list, new A0.n_2(8)), (z0.e_2.i_2) Collections.max(list2, new A0.n_2(8)), new A0.n_2(8)).e();
            default:
                return z0.e_2.i_2.c((z0.e_2.i_2) obj, (z0.e_2.i_2) obj2);
        }
    }
}
