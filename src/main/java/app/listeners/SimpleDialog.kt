package app.listeners

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A popup list shown below an anchor view. Its rows come from [setItems] ([SimpleDialogItem]) or
 * [setItemList] ([PopupMenuItem]); a tap on an enabled row goes to [itemClickListener].
 */
class SimpleDialog(private val context: Context?) : PopupWindow(context) {
    private val listView = ListView(context)
    private var rows: List<Row> = emptyList()
    var itemClickListener: AdapterView.OnItemClickListener? = null

    private class Row(
        val title: String?,
        val enabled: Boolean,
        val bold: Boolean,
        val textSizeRes: Int,
        val gravity: Int,
        val textColors: android.content.res.ColorStateList?,
        val icon: android.graphics.drawable.Drawable?
    )

    init {
        contentView = listView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.WHITE))
        listView.setOnItemClickListener { parent, view, position, id ->
            if (rows.getOrNull(position)?.enabled == true) {
                itemClickListener?.onItemClick(parent, view, position, id)
            }
        }
    }

    companion object {
        /**
         * Binds a row view made outside the list to the dialog's row at [position]: the view takes
         * the row's enabled state, and a tap on an enabled row goes to the dialog's item listener.
         */
        @JvmStatic
        fun bindItemView(dialog: SimpleDialog, view: View, position: Int) {
            val row = dialog.rows.getOrNull(position) ?: return
            view.isEnabled = row.enabled
            view.setOnClickListener {
                if (row.enabled) {
                    dialog.itemClickListener?.onItemClick(dialog.listView, it, position, position.toLong())
                }
            }
        }
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setItems(items: List<SimpleDialogItem?>) {
        setRows(items.filterNotNull().map {
            Row(it.title, it.isEnabled, it.isBold, it.textSizeRes, it.gravity, it.textColors, it.icon)
        })
    }

    fun setItemList(items: List<PopupMenuItem?>) {
        setRows(items.filterNotNull().map {
            val icon = it.icon ?: if (it.iconResId != -1) context?.getDrawable(it.iconResId) else null
            Row(it.title, it.isEnabled, false, -1, -1, null, icon)
        })
    }

    private fun setRows(list: List<Row>) {
        rows = list
        val ctx = context ?: return
        listView.adapter = object : ArrayAdapter<Row>(ctx, android.R.layout.simple_list_item_1, list) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val textView = super.getView(position, convertView, parent) as TextView
                val row = list[position]
                textView.text = row.title
                textView.isEnabled = row.enabled
                textView.setTypeface(null, if (row.bold) Typeface.BOLD else Typeface.NORMAL)
                if (row.textSizeRes != -1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimension(row.textSizeRes))
                }
                if (row.gravity != -1) {
                    textView.gravity = row.gravity
                }
                row.textColors?.let { textView.setTextColor(it) }
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(row.icon, null, null, null)
                return textView
            }

            override fun isEnabled(position: Int): Boolean = list[position].enabled
        }
    }

    /** Shows the list below anchor; Int.MIN_VALUE for an offset keeps the default place. */
    fun show(anchor: View, xOffset: Int, yOffset: Int) {
        if (xOffset == Int.MIN_VALUE || yOffset == Int.MIN_VALUE) {
            showAsDropDown(anchor)
        } else {
            showAsDropDown(anchor, xOffset, yOffset)
        }
    }

    fun showAt(anchor: View, xOffset: Int, yOffset: Int) = show(anchor, xOffset, yOffset)

    /** Holds the dialog for a task that works on it later. */
    class ClickOwner(@JvmField val outer: SimpleDialog)
}
