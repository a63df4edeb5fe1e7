package fontscale

/**
 * Text sizes that follow the user's font scale only up to a cap: level 1 keeps the standard size,
 * each level above lets the text grow 15% further, so level 5 grows at most to 1.6 times.
 */
object FontScaleUtils {
    private const val STEP = 0.15f

    /**
     * textSize is the size at fontScale (as a scaled-pixel dimension is read); the result is the
     * same text at the scale capped for the level.
     */
    @JvmStatic
    fun getSuitableFontSize(textSize: Float, fontScale: Float, level: Int): Float {
        if (fontScale <= 0f) {
            return textSize
        }
        val maxScale = 1f + STEP * (level.coerceAtLeast(1) - 1)
        return textSize / fontScale * minOf(fontScale, maxScale)
    }
}
