/*
 * Holds a target id and a mode for three callback interfaces, each of which uses the id in its own
 * way. accept passes the id to one of two methods on the target, chosen by mode. apply looks the
 * id up among a list of groups, and invoke hands the id to the callback.
 */
package androidx.media3.session

import app.dress.PersonalDressGroup

class L0_2(
    @JvmField val targetId: Int,
    @JvmField val mode: Int,
) : h0.k_2, androidx.arch.core.util.Function<Any?, Any?>, h0.q_2.a_2 {

    /**
     * Ignores source, first and second and sets mode to 3, so accept takes its non-zero branch.
     */
    constructor(
        source: n0.b_2.a_2,
        targetId: Int,
        first: e0.x_2.d_2,
        second: e0.x_2.d_2,
    ) : this(targetId, 3)

    override fun accept(target: Any?) {
        val controller = target as f1_2
        when (mode) {
            // Mode 0 calls l, and every other mode calls r, including 3 from the secondary
            // constructor.
            0 -> controller.l(targetId)
            else -> controller.r(targetId)
        }
    }

    // Returns the list of the first group whose series has the target id.
    override fun apply(objectArg: Any?): Any? {
        val groups = objectArg as List<*>
        val match = groups.firstOrNull {
            val series = (it as PersonalDressGroup).series
            // A group whose series is null never matches. The first match wins, and null is
            // returned when nothing matches or the match's dressList is null.
            series?.id == targetId
        } as PersonalDressGroup?
        return match?.dressList
    }

    override fun invoke(obj: Any?) {
        val cb = obj as n0.b_2
        cb.c(targetId)
    }
}
