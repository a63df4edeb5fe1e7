/*
 * Same as the float version but for longs: a present cached value wins, otherwise the delegate's
 * long or the default is returned.
 */
package app.ai.helpers

class SharedLongDefault(private val prefs: CachedSharedPreferences, private val defaultValue: Long): (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?,arg2: Any?): Any? {
        val key = arg1 as String
        if (arg2 == null) {
            return prefs.delegate.getLong(key, defaultValue)
        }
        return arg2
    }
}
