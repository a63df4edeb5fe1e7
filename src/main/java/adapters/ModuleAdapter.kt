package adapters

import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.oplus.melody.collectlogs.CollectLogsViewModel
import com.oplus.melody.collectlogs.model.FeatureInfoDTO
import earbuds.FeatureInfoUtils

/**
 * The feature switch list of the collect-logs screen: one row a feature, titled by its type; turning a
 * row on or off marks the feature selected and sends it to the earphone through the view model.
 */
class ModuleAdapter(var items: MutableList<FeatureInfoDTO?>) : RecyclerView.Adapter<ModuleAdapter.ItemHolder>() {
    var viewModel: CollectLogsViewModel? = null

    class ItemHolder(val switchView: SwitchCompat) : RecyclerView.ViewHolder(switchView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val switchView = SwitchCompat(parent.context)
        switchView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ItemHolder(switchView)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val info = items[position]
        val switchView = holder.switchView
        switchView.setOnCheckedChangeListener(null)
        if (info == null) {
            switchView.text = null
            switchView.isChecked = false
            return
        }
        val titleResId = FeatureInfoUtils.getTypeTitleResId(info)
        switchView.text = if (titleResId != 0) switchView.context.getString(titleResId) else info.type.toString()
        switchView.isChecked = info.selected
        switchView.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            info.selected = checked
            viewModel?.repository?.sendFeatureInfo(info.address, info)
        }
    }

    override fun getItemCount(): Int = items.size
}
