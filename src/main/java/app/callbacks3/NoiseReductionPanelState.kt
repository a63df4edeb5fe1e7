package app.callbacks3

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import app.base.ValueHolder
import app.widget2.TextOptionAdapter
import com.coui.appcompat.panel.COUIPanelFragment
import com.oplus.melody.R

/**
 * The bottom-sheet page that lists the noise reduction child modes: one row per entry, the
 * selected one checked. A tap posts a [SelectEvent] tagged with [eventTag] on the EventBus.
 */
class NoiseReductionPanelState : COUIPanelFragment() {
    var title: CharSequence? = null
    var titleView: TextView? = null
    var summaryView: TextView? = null
    var iconView: ImageView? = null
    var eventTag: String? = null

    /** When true the sheet closes after a choice. */
    var autoDismiss = true
    var adapter: OptionAdapter? = null
    var entries: Array<CharSequence>? = null
    var entryValues: Array<CharSequence>? = null
    var summaries: Array<String>? = null

    /** 0 for an ordinary row, 1 for the last row (no divider below it). */
    var itemTypes: IntArray? = null
    var iconResIds: IntArray? = null
    var selectedValue: CharSequence? = null

    /** The label of the current mode, shown under the title. */
    var label: String? = null
        set(value) {
            field = value
            summaryView?.text = value
        }

    /** Posted when a row is tapped; value is the entry value of that row. */
    class SelectEvent(
        val changed: Boolean,
        entry: String,
        val tag: String?,
        val panel: NoiseReductionPanelState,
    ) : ValueHolder<String>(entry)

    override fun initView(view: View) {
        val context = requireContext()
        val content = contentView as ViewGroup
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val header = TextView(context)
        header.text = title
        header.gravity = Gravity.CENTER
        titleView = header
        column.addView(header)
        val summary = TextView(context)
        summary.text = label
        summary.gravity = Gravity.CENTER
        summaryView = summary
        column.addView(summary)
        val icon = ImageView(context)
        icon.visibility = View.GONE
        iconView = icon
        column.addView(icon)
        val optionAdapter = OptionAdapter(this, context, entries, entryValues, summaries?.map { it as CharSequence }?.toTypedArray())
        optionAdapter.autoDismiss = autoDismiss
        optionAdapter.selectedValue = selectedValue
        adapter = optionAdapter
        val list = ListView(context)
        list.adapter = optionAdapter
        column.addView(list)
        content.addView(column)
        selectedValue?.let { updateIcon(it.toString()) }
    }

    private fun indexOf(entry: String): Int {
        val values = entryValues ?: return -1
        return values.indexOfFirst { TextUtils.equals(it, entry) }
    }

    /** Keeps the title and lets accessibility read the chosen entry with it. */
    fun updateTitle(entry: String) {
        titleView?.text = title
        titleView?.contentDescription = "$title, $entry"
    }

    /** Shows the summary of the chosen entry, when it has one, as the label. */
    fun updateSummary(entry: String) {
        val index = indexOf(entry)
        val list = summaries
        if (list != null && index >= 0 && index < list.size) {
            label = list[index]
        }
    }

    /** Shows the chosen entry's icon, or hides the icon when that entry has none. */
    fun updateIcon(entry: String) {
        val index = indexOf(entry)
        val icons = iconResIds
        val resId = if (icons != null && index >= 0 && index < icons.size) icons[index] else 0
        if (resId != 0) {
            iconView?.setImageResource(resId)
            iconView?.visibility = View.VISIBLE
        } else {
            iconView?.visibility = View.GONE
        }
    }

    /** Checks the row of [entry] and unchecks the others. */
    fun updateCheckState(entry: String) {
        selectedValue = entry
        adapter?.selectedValue = entry
        adapter?.notifyDataSetChanged()
    }

    /** The rows of the panel; each row is tagged with its entry value for the click handler. */
    class OptionAdapter(
        panel: NoiseReductionPanelState,
        context: Context,
        titles: Array<CharSequence>?,
        values: Array<CharSequence>?,
        descriptions: Array<CharSequence>?,
    ) : TextOptionAdapter(context, titles, values, descriptions) {
        var autoDismiss = true
        var selectedValue: CharSequence? = null

        init {
            changeListener = panel
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = (convertView as? LinearLayout) ?: LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val texts = LinearLayout(context)
                texts.orientation = LinearLayout.VERTICAL
                texts.addView(TextView(context))
                texts.addView(TextView(context))
                addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                val check = RadioButton(context)
                check.id = R.id.multi_select_check_box
                check.isClickable = false
                addView(check)
            }
            val texts = row.getChildAt(0) as LinearLayout
            (texts.getChildAt(0) as TextView).text = titles!![position]
            val description = descriptions?.getOrNull(position)
            val summaryText = texts.getChildAt(1) as TextView
            summaryText.text = description
            summaryText.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
            val value = getItem(position)?.toString()
            row.setTag(R.id.item_data_tag, value)
            row.findViewById<RadioButton>(R.id.multi_select_check_box)!!.isChecked =
                TextUtils.equals(value, selectedValue)
            row.setOnClickListener(clickListener)
            return row
        }
    }
}
