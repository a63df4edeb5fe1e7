package app.fallback

import app.random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * [RandomBase] over the platform's [ThreadLocalRandom] of the calling thread.
 */
class FallbackRandom : RandomBase() {
	override val random: Random
		get() = ThreadLocalRandom.current()
}
