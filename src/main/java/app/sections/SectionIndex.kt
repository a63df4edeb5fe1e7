/*
 * Gives indexed access to the sections of a lazily loaded SectionInfo and derives its protocol
 * version and section count through cached lazy delegates. Each supplier reads sectionInfo, so
 * whichever accessor runs first triggers the load.
 */
package app.sections

import com.oplus.melody.common.util.SectionInfo
import java.io.File

public class SectionIndex(@JvmField public val file: File, @JvmField public val version: Int) {
    public val sectionInfo: Lazy<Any?> = lazy(DeviceCommandTask(this, 0))

    public val protocolVersionDelegate: Lazy<Any?> = lazy(DispatchSupplier(0, this))

    public val sectionCountDelegate: Lazy<Any?> = lazy(ProviderSupplier(0, this))

    public val lazyCacheDelegate: Lazy<Any?> = lazy(DeviceCommandTask(this, 1))

    public fun getProtocolVersion(): Int {
        return (protocolVersionDelegate.value as Number).toInt()
    }

    public fun getSection(idx: Int): SectionInfo.Section? {
        // Bounds use the cached count. With three sections, idx 3 or -1 returns null without
        // touching the list.
        if (idx >= 0 && idx < getSectionCount()) {
            val sectionList = (sectionInfo.value as SectionInfo).sectionList
            if (sectionList != null) {
                return sectionList[idx]
            }
        }
        return null
    }

    public fun getSectionCount(): Int {
        return (sectionCountDelegate.value as Number).toInt()
    }

    public fun getTotalCompressedSize(): Int {
        // A missing list sums to 0. For sections whose sizeCompress values are 100 and 250, the
        // result is 350.
        val sectionList = (sectionInfo.value as SectionInfo).sectionList ?: emptyList()
        var sizeCompress = 0
        for (section in sectionList) {
            sizeCompress += section.sizeCompress
        }
        return sizeCompress
    }
}
