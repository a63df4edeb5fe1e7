package com.oplus.melody.ui.component.detail.dress.custom

import android.webkit.MimeTypeMap
import java.net.URLConnection

/** What the custom dress knows of media types: "image" or "video" from a mime type or a path. */
object DressConstants {

    @JvmField
    val MimeTypeParser = com.oplus.melody.ui.component.detail.dress.custom.MimeTypeParser

    /** The media category ("image", "video", ...) of a mime type, a path or a URL. */
    @JvmStatic
    fun getMimeType(value: String?): String? = MimeTypeParser.categoryOf(value)
}

object MimeTypeParser {

    /** The part of a mime type before the slash: "image/gif" gives "image". */
    @JvmStatic
    fun getMainType(mimeType: String?): String? {
        val slash = mimeType?.indexOf('/') ?: -1
        return if (slash > 0) mimeType!!.substring(0, slash) else null
    }

    /** The file extension of a path or URL, lower case, or "" when it has none. */
    @JvmStatic
    fun extensionOf(path: String?): String {
        if (path.isNullOrEmpty()) {
            return ""
        }
        val fromUrl = MimeTypeMap.getFileExtensionFromUrl(path)
        if (!fromUrl.isNullOrEmpty()) {
            return fromUrl.lowercase()
        }
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot >= 0) name.substring(dot + 1).lowercase() else ""
    }

    /** The category of a mime type ("video/mp4") or of a path by its extension. */
    @JvmStatic
    fun categoryOf(value: String?): String? {
        if (value.isNullOrEmpty()) {
            return null
        }
        if (MIME_PATTERN.matches(value)) {
            return getMainType(value)
        }
        val extension = extensionOf(value)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: URLConnection.guessContentTypeFromName("file.$extension")
        return getMainType(mimeType)
    }

    private val MIME_PATTERN = Regex("^[a-z]+/[a-z0-9.+-]+$")
}
