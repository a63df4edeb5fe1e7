/*
 * Exception for a denied file access, with the same message format as its base.
 */
package app.file.util

import java.io.File

class AccessDeniedException(file: File,
                            other: File?,
                            reason: String) : FileSystemException(file, other, reason)
