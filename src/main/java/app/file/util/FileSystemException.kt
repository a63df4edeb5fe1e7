/*
 * Base I/O error whose message is put together before the superclass call: the file, then " ->
 * other" when a second file is given, then ": reason". For example, a.txt, b.txt and "denied" give
 * "a.txt -> b.txt: denied".
 */
package app.file.util

import java.io.File
import java.io.IOException

open class FileSystemException(file: File, other: File?, reason: String) : IOException(buildMessage(file, other, reason))
{
	companion object
	{

		private fun buildMessage(file: File, other: File?, reason: String): String
		{
			val sb = StringBuilder(file.toString())
			if (other != null)
			{
				sb.append(" -> ").append(other)
			}
			sb.append(": ").append(reason)
			return sb.toString()
		}
	}
}
