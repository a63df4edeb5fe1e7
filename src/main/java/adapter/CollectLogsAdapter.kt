package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArraySet
import app.adapter.BaseListAdapter
import app.adapter.ItemViewHolder
import app.collectlogs.CollectLogsCheckListener
import com.coui.appcompat.checkbox.COUICheckBox
import com.oplus.melody.R

/**
 * Rows of the collected log files. Mode 1 only lists them; mode 2 shows a checkbox on each row
 * and keeps the checked names in [selectedItems], telling [listener] after each change.
 */
class CollectLogsAdapter : BaseListAdapter<Any?>() {

    var mode = 1
    internal var listener: CollectLogsCheckListener? = null
    val selectedItems = ArraySet<Any?>()

    /** The checked file names, the rows a share or delete acts on. */
    val currentCheckSet: Set<String>
        get() = selectedItems.filterIsInstance<String>().toSet()

    val list: List<Any?>?
        get() = items as List<Any?>?

    // Only String rows can be picked, as the select-all state counts only those.
    fun setAllChecked(checked: Boolean) {
        selectedItems.clear()
        if (checked) {
            list?.filterIsInstance<String>()?.let { selectedItems.addAll(it) }
        }
        notifyDataSetChanged()
        listener?.updateChooseState(selectedItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent, R.layout.melody_app_collect_logs_item, viewType, this)
    }

    override fun bindItem(itemViewHolder: ItemViewHolder, item: Any?, position: Int) {
        val name = itemViewHolder.findView<TextView>(R.id.collect_logs_item_name)
        val checkBox = itemViewHolder.findView<COUICheckBox>(R.id.collect_logs_item_check)
        name.text = item?.toString() ?: ""
        checkBox.setOnStateChangeListener(null)
        checkBox.visibility = if (mode == 2) 0 else 8
        checkBox.setState(if (selectedItems.contains(item)) 2 else 0)
        checkBox.setOnStateChangeListener { _, state ->
            if (state == 2) selectedItems.add(item) else selectedItems.remove(item)
            listener?.updateChooseState(selectedItems)
        }
    }
}
