package app.sections

import com.oplus.melody.common.util.SectionInfo
import java.io.DataInputStream
import java.io.FileInputStream

/**
 * The lazy loaders of a [SectionIndex]. Kind 0 reads the section table at the head of the file;
 * kind 1 reads the whole file into memory once.
 *
 * The section table is laid out as big-endian ints: the protocol version, the section count, then
 * the compressed size of each section.
 */
public class DeviceCommandTask(public val index: SectionIndex, public val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> readSectionInfo()
            else -> index.file.readBytes()
        }
    }

    private fun readSectionInfo(): SectionInfo {
        val info = SectionInfo()
        DataInputStream(FileInputStream(index.file).buffered()).use { input ->
            info.protocolVersion = input.readInt()
            val count = input.readInt()
            val sections = ArrayList<SectionInfo.Section>(maxOf(count, 0))
            for (i in 0 until count) {
                val section = SectionInfo.Section()
                section.sizeCompress = input.readInt()
                sections.add(section)
            }
            info.sectionList = sections
        }
        return info
    }
}
