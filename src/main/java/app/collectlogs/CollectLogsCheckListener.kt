/*
 * Keeps a select-all checkbox and the fragment's adapter in step: a box change checks or clears
 * every item, and updateChooseState derives the box state back from the selection.
 */
package app.collectlogs

import androidx.collection.ArraySet
import com.coui.appcompat.checkbox.COUICheckBox
import com.oplus.melody.common.util.LogUtil2

internal class CollectLogsCheckListener(private val fragment: CollectLogsFragment) :
	COUICheckBox.OnStateChangeListener {
	override fun onStateChanged(checkBox: COUICheckBox, state: Int) {
		LogUtil2.dLazy("CollectLogsFragment") { "onStateChanged, cb: $checkBox, state: $state" }
		if (!fragment.isSelectionMode()) {
			return
		}
		LogUtil2.dLazy("CollectLogsFragment") { "on parent state change, state: $state" }
		// State 2 checks all items and 0 clears them; any other state changes nothing.
		if (state == 2) {
			fragment.adapter.setAllChecked(true)
		}
		if (state == 0) {
			fragment.adapter.setAllChecked(false)
		}
	}
	
	@JvmName("updateChooseState")
	fun updateChooseState(selected: ArraySet<*>?) {
		fragment.chooseNum.text = fragment.getSelectedCountText()
		val adapter = fragment.adapter
		val list = adapter.list
		if (list != null) {
			var allSelected = true
			for (o in list) {
				if (o is String && !adapter.selectedItems.contains(o)) {
					allSelected = false
					break
				}
			}
			// Only String items are checked, so an empty list also yields state 2.
			if (allSelected) {
				fragment.setSelectAllState(2)
				return
			}
		}
		if (selected != null && !selected.isEmpty()) {
			fragment.setSelectAllState(1)
			return
		}
		fragment.setSelectAllState(0)
	}
}
