package app.random

import java.io.InvalidObjectException
import java.io.Serializable

/**
 * This class implements a pseudorandom number generator using the xorwow algorithm.
 *
 * **Note**: This PRNG is not quite recommended for security-sensitive
 * or cryptographic purposes.
 */
class XorWowRandom : RandomSource(), Serializable {
	@JvmField
	var x: Int = 0
	@JvmField
	var y: Int = 0
	@JvmField
	var z: Int = 0
	@JvmField
	var w: Int = 0
	@JvmField
	var v: Int = 0
	@JvmField
	var counter: Int = 0
	
	/**
	 * All-zero is a fixed point: shifts and xors of zero stay zero, so only the counter would
	 * move.
	 */
	fun checkNonZeroState() {
		require(x or y or z or w or v != 0) { "Initial state must have at least one non-zero element." }
	}
	
	fun nextInt(): Int {
		val t = x xor (x ushr 2)
		x = y
		y = z
		z = w
		w = v
		v = v xor (v shl 4) xor (t xor (t shl 1))
		// Counter wraps on overflow; adding it keeps output changing even if the xor part repeats.
		counter += 362437
		return v + counter
	}
	
	/**
	 * A deserialized state is rechecked; all-zero fails as InvalidObjectException with the
	 * original error as cause.
	 */
	private fun readResolve(): Any = try {
		checkNonZeroState()
		this
	} catch (e: Throwable) {
		throw InvalidObjectException(e.message).initCause(e)
	}
	
	companion object {
		
		private const val serialVersionUID = 0L
	}
}
