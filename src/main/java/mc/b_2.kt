/*
 * Declares b_2 as a Qb.a_2 built from v_2.a_2.a that also implements v_2.
 */
package mc

import lc.v_2

class b_2 : Qb.a_2(v_2.a_2.a), v_2 {
    @Volatile private var _preHandler: Any = this
}
