package app.random

import java.util.Random

/**
 * [Random] source that hands out the instance kept by its [RandomHolder].
 */
class ThreadLocalRandomSource : RandomBase() {
	private val randomHolder: RandomHolder = RandomHolder()
	
	/**
	 * Fetched from the holder on every access rather than kept in a field.
	 */
	override val random: Random
		get() = randomHolder.get()
}
