package kotlin.ranges

/** Limits [l] to the range from -4611686018427387903 to 4611686018427387903. */
public fun clampToSafeLong(l: Long): Long = when {
    l < -4611686018427387903L -> -4611686018427387903L
    l > 4611686018427387903L -> 4611686018427387903L
    else -> l
}

/**
 * Returns a progression that goes over the same range with the given [step].
 */
public fun IntRange.withStep(step: Int): IntProgression {
    if (step <= 0) { throw IllegalArgumentException("Step must be positive, was: $step.") }
    val stepValue = _step
    // The new step keeps this range's direction: a descending range gets the step negated.
    val rangeStep = if (stepValue > 0) step else -step
    return IntProgression(first, last, rangeStep)
}

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 *
 * If the [to] value is less than or equal to this value, then the returned range is empty.
 */
infix fun Int.until(to: Int): IntRange {
    // Int.MIN_VALUE - 1 would overflow, and no Int is below it anyway. Otherwise 3 until 3 gives
    // 3..2, which is empty.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1, 1)
}
