/*
 * Exception for a missing file, with the same message format as its base.
 */
package app.file.util

import java.io.File

class NoSuchFileException(file: File,
                          other: File?,
                          reason: String) : FileSystemException(file, other, reason)
