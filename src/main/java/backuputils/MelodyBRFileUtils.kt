package backuputils

import android.os.Bundle
import com.oplus.melody.common.util.LogUtil2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/*
 * Files of the backup and restore plugins: the json record, the zipped resource folders and the
 * error code handed back to the backup host.
 */

private const val TAG = "MelodyBRFileUtils"

fun openFileStream(path: String): FileInputStream = FileInputStream(path)

/** Creates the parent folders first, so the record can be written into a fresh backup folder. */
fun openFileOutputStream(path: String): FileOutputStream {
    File(path).parentFile?.mkdirs()
    return FileOutputStream(path)
}

fun putErrorCode(errorCode: Int, bundle: Bundle) {
    bundle.putInt("error_code", errorCode)
}

/**
 * Zips the given folders with their contents into zipPath, each entry named relative to the
 * folder's parent. No folders gives an empty archive. Returns 0, or 102 when writing failed.
 */
fun zipFiles(zipPath: String, files: Array<File>?): Int {
    return try {
        File(zipPath).parentFile?.mkdirs()
        ZipOutputStream(FileOutputStream(zipPath)).use { out ->
            files?.forEach { addToZip(out, it, it.name) }
        }
        0
    } catch (e: IOException) {
        LogUtil2.error(TAG, "zipFiles $zipPath", e)
        102
    }
}

private fun addToZip(out: ZipOutputStream, file: File, name: String) {
    if (file.isDirectory) {
        out.putNextEntry(ZipEntry("$name/"))
        out.closeEntry()
        file.listFiles()?.forEach { addToZip(out, it, name + "/" + it.name) }
    } else {
        out.putNextEntry(ZipEntry(name))
        FileInputStream(file).use { it.copyTo(out) }
        out.closeEntry()
    }
}

/**
 * Unpacks the archive at zipPath into destDir. Returns 0, or 202 when the archive could not be
 * read or a file could not be written.
 */
fun unzipFile(zipPath: String, destDir: File): Int {
    return try {
        ZipInputStream(FileInputStream(zipPath)).use { input ->
            var entry = input.nextEntry
            while (entry != null) {
                val target = File(destDir, entry.name)
                if (!target.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    throw IOException("Entry outside destination: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { input.copyTo(it) }
                }
                entry = input.nextEntry
            }
        }
        0
    } catch (e: IOException) {
        LogUtil2.error(TAG, "unzipFile $zipPath", e)
        202
    }
}
