/*
 * Memoizes the Java class name of each KClass in a concurrent map, computing it on first lookup.
 */
package app.classname

import app.callbacks.AppUtils
import kotlin.reflect.KClass
import java.util.concurrent.ConcurrentHashMap

object ClassNameCache {
	private val cache = ConcurrentHashMap<KClass<*>,String>()
	
	@JvmStatic
	val KClass<*>.className : String
		get() = cache[this] ?: AppUtils.getJavaClass(this).name.also { cache[this] = it }
	
}
