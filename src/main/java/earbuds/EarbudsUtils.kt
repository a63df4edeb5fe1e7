/*
 * Helpers for earbud log handling and status: a downloads temp path, a localized type label, an
 * uneven-battery check against the earphone repository, and listing or creating a directory. LOCK
 * is a shared monitor object; none of the functions here take it.
 */
package earbuds

import android.os.Environment
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContextHolder
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import text.StringConcat
import java.io.File

object EarbudsUtils {
    /** Guards the log files that collection writes and packs. */
    @JvmField
    val LOCK = Any()

    /**
     * Joins the external storage root, Downloads and earbuds/temp with the separator, and ends
     * with one so file names can be appended directly.
     */
    fun getDownloadTempPath(): String = buildString { append(Environment.getExternalStorageDirectory());append(File.separator);append(Environment.DIRECTORY_DOWNLOADS);append(File.separator);append("earbuds/temp");append(File.separator) }
    /**
     * Types 1 to 3 each pick a label string; any other type passes an empty string as the first
     * argument of the concat.
     */
    fun getTypeLabel(type: Int): String? = StringConcat.concat((when (type) {
        1 -> AppContextHolder.context.getString(R.string.melody_common_device_font_list)
        2 -> AppContextHolder.context.getString(R.string.melody_common_device_font_management)
        3 -> AppContextHolder.context.getString(R.string.melody_common_device_font_delete_fail)
        else -> ""
    }), AppContextHolder.context.getString(R.string.melody_common_quantity_string_earbuds_k9p1_high_memory_other_pages))

    @JvmStatic fun hasUnevenBattery(address: String?): Boolean {
        // True only when the earphone is found, its connection state is 2, and one side reads
        // above zero while the other reads zero. For example, left 40 and right 0 gives true, and
        // both 0 gives false; an unknown address gives false.
        return EarphoneRepository2.getInstance().getEarphoneByAddress(address)?.let { earphoneDTO ->
            if (earphoneDTO.isSupportSpp) {
                earphoneDTO.connectionState == 2 && (earphoneDTO.leftBattery > 0 && earphoneDTO.rightBattery == 0 || earphoneDTO.leftBattery == 0 && earphoneDTO.rightBattery > 0)
            } else {
                earphoneDTO.headsetConnectionState == 2 && (earphoneDTO.headsetLeftBattery > 0 && earphoneDTO.headsetRightBattery == 0 || earphoneDTO.headsetLeftBattery == 0 && earphoneDTO.headsetRightBattery > 0)
            }
        } ?: false
    }

    fun listOrCreateFiles(path: String): Array<File?>? {
        val file = File(path)
        // The directory is listed if it exists or mkdirs succeeds, and otherwise an empty array is
        // returned; listFiles can still return null when the path is a regular file.
        return if (file.exists() || file.mkdirs()) {
            file.listFiles()
        } else arrayOfNulls<File>(0)
    }
}
