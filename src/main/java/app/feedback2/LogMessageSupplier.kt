/*
 * Builds a log line only when get is called, reading the two boolean refs at that moment. Kind 0
 * gives the feedback-page text and any other kind gives the worn text.
 */
package app.feedback2

import java.util.function.Supplier
import kotlin.jvm.internal.Ref

class LogMessageSupplier(private val networkFlag: Ref.BooleanRef, private val imageFlag: Ref.BooleanRef, private val kind: Int) : Supplier<Any> {
	override fun get(): Any = when (kind) {
		0 -> "openFeedbackPage networkAccess = ${networkFlag.element}, imageAccess = ${imageFlag.element}"
		else -> "isTwsWeared: ${networkFlag.element} ${imageFlag.element}"
	}
}
