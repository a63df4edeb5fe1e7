/*
 * Mutable codec choice and hi-res flag, defaulting to codec 0 with hi-res off.
 */
package lorvetro

data class CodecStatus (var codec: Int = 0, var hiResOpened: Boolean = false)
