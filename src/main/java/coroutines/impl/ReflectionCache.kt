/*
 * Holds one settable group of three reflected methods, plus a shared all-null group.
 */
package coroutines.impl

import java.lang.reflect.Method

object ReflectionCache {
    val EMPTY_CACHE = MethodSet(null, null, null)
    var cache: MethodSet? = null

    class MethodSet(val moduleMethod: Method?, val descriptorMethod: Method?, val lineNumberMethod: Method?)
}
