package app.random

import java.util.Random

/**
 * A [RandomSource] backed by a [java.util.Random] supplied by the subclass.
 */
abstract class RandomBase : RandomSource() {
	abstract val random: Random
}
