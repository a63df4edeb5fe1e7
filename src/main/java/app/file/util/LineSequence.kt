/*
 * Presents a buffered reader as a lazy sequence of its lines. hasNext reads one line ahead and
 * caches it, and next hands it out and clears the cache. Every iterator reads from the same
 * reader.
 */
package app.file.util

import java.io.BufferedReader
import java.util.NoSuchElementException

/**
 * A sequence of lines of a text from a [reader].
 */
class LineSequence(@JvmField val reader: BufferedReader) : Sequence<String>
{
	public override fun iterator(): Iterator<String> = object : Iterator<String>
	{
		private var nextValue: String? = null

		private var done = false

		override fun hasNext(): Boolean
		{
			if (nextValue == null && !done)
			{
				nextValue = reader.readLine()
				// After readLine returns null, the reader is never read again.
				if (nextValue == null) done = true
			}
			return nextValue != null
		}

		override fun next(): String
		{
			if (!hasNext())
			{
				throw NoSuchElementException()
			}
			val answer = nextValue
			nextValue = null
			return answer!!
		}
	}
}
