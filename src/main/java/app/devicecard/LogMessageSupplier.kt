/*
 * Builds a log message from an integer id and an optional list, and only builds the text when get
 * is called.
 */
package app.devicecard

import app.mapper2.DataMapper
import carousel.dress.ui.ThemeInfo
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.widget.MelodyDraggableListPreference
import java.util.function.Supplier
import java.util.stream.Collectors

class LogMessageSupplier constructor(
    private val id: Int,
    private val list: List<*>?
) : Supplier<Any> {
    override fun get(): Any {
        val list = this.list
        // The id picks the message; ids 1, 3, 4, 6, 7 and any unmatched id dereference the list
        // with !!, so a null list throws there, while 0, 2, 5, 9 and 10 accept null.
        when (id) {
            0 -> {
                return "onDatabaseChange DELETE, deviceIdList = " + list
            }
            1 -> {
                return "itemsChanged size:" + list!!.size
            }
            2 -> {
                return "syncHostScreenOnInfo multi headsets is null? = " + (list == null) + " return"
            }
            3 -> {
                return "addAnimationFrames size=" + list!!.size
            }
            4 -> {
                return "setAnimationPathList first " + list!!.size
            }
            5 -> {
                return "mClickChangeConsumer, value:" + list
            }
            6 -> {
                // Each element goes through DataMapper(3), then toString, and is joined with
                // commas inside brackets, so two elements a and b give [a,b].
                return "filterBluetoothData multi devices connect, connectList:[" + list!!.stream().map(DataMapper(3)).map { it.toString() }.collect(Collectors.joining(",")) + ']'
            }
            7 -> {
                val themes = list!! as Iterable<ThemeInfo>
                return "selectedThemes changed: " + themes.map { it.id }
            }
            8 -> {
                val items = list as Iterable<MelodyDraggableListPreference.Item>
                return "onItemsChanged: " + items.map { it.key }
            }
            9 -> {
                return "onDetectionStatusChanged, detectionList: " + list
            }
            10 -> {
                return LogUtil2.toLogString(list)
            }
            else -> {
                // Fallback for every id not matched above, including negative ones.
                return "onBatchScanResults size= " + list!!.size
            }
        }
    }
}
