package app.random

import java.util.Random

/**
 * One [Random] per thread, created on the thread's first access.
 */
class RandomHolder : ThreadLocal<Random>() {
	override fun initialValue(): Random = Random()
}
