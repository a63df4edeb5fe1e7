/*
 * Keeps the rows in items, the one list that the inner Adapter reads, that setItems replaces and
 * that drags reorder in place. The RecyclerView and ItemTouchHelper are wired up only on bind, and
 * the end of each drag sends a copy of items to itemsChangedCallback.
 */
package com.oplus.melody.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks3.DragTouchListener
import app.callbacks3.SwitchingClickListener
import app.di.modules.CoreModuleDefinitions
import app.dress.SwitchedUiCallback
import com.oplus.melody.R
import java.util.Collections

/**
 * A preference holding a list the user reorders by dragging a row's handle and shortens with a
 * row's delete button; every change is reported with the list in its new order.
 */
class MelodyDraggableListPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    /** One row: its key, the text shown and what it stands for. */
    open class Item(val key: String, val title: String?, val payload: Any?)

    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView? = view.findViewById(R.id.draggable_item_title)
        val deleteView: View? = view.findViewById(R.id.draggable_item_delete)
    }

    class DragViewHolder(view: View) : ItemViewHolder(view) {
        val handleView: View? = view.findViewById(R.id.draggable_item_handle)
    }

    /**
     * Inner so it reads the preference's items directly; it holds no copy, so any change to items
     * needs a matching notify call.
     */
    inner class Adapter : RecyclerView.Adapter<DragViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragViewHolder {
            val holder = DragViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.melody_ui_item_draggable_list, parent, false))
            // Listeners are set once per holder, when it is created and not in each bind, so
            // recycled rows keep them.
            holder.deleteView?.setOnClickListener(SwitchingClickListener(0, holder, this@MelodyDraggableListPreference))
            holder.handleView?.setOnTouchListener(DragTouchListener(this@MelodyDraggableListPreference, holder))
            return holder
        }

        override fun onBindViewHolder(holder: DragViewHolder, position: Int) {
            holder.titleView?.text = items[position].title
        }

        override fun getItemCount(): Int = items.size
    }

    @JvmField
    val items = ArrayList<Item>()
    @JvmField
    var adapter: Adapter? = null
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var itemTouchHelper: ItemTouchHelper? = null
    /** Told of a row about to be deleted, with its position. */
    @JvmField
    var itemRemovedCallback: CoreModuleDefinitions? = null
    /** Told of the list after every change. */
    @JvmField
    var itemsChangedCallback: SwitchedUiCallback? = null

    init {
        layoutResource = R.layout.melody_ui_preference_draggable_list
    }

    /**
     * Works before the list is bound: adapter is null then, so only items changes, and the rows
     * appear on the first bind.
     */
    fun setItems(newItems: List<Item>) {
        items.clear()
        items.addAll(newItems)
        adapter?.notifyDataSetChanged()
        onItemsChanged()
    }

    /** The list grew or shrank: the rows are laid out again. */
    fun onItemsChanged() {
        recyclerView?.requestLayout()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The list is either the preference's whole view or a child with id draggable_list;
        // without either, nothing is wired.
        val list = holder.itemView as? RecyclerView ?: holder.findViewById(R.id.draggable_list) as? RecyclerView ?: return
        // A rebind to the same list stops here, so a second ItemTouchHelper is not attached to it.
        if (recyclerView === list) {
            return
        }
        recyclerView = list
        val listAdapter = adapter ?: Adapter().also { adapter = it }
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = listAdapter
        val helper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                val fromPos = from.bindingAdapterPosition
                val toPos = to.bindingAdapterPosition
                // A holder with no position (NO_POSITION, -1) would make the swap throw, so the
                // move is refused.
                if (fromPos < 0 || toPos < 0) {
                    return false
                }
                // E.g. items A, B, C with A dragged down one row: swap(0, 1) gives B, A, C, and
                // the row moves from 0 to 1.
                Collections.swap(items, fromPos, toPos)
                listAdapter.notifyItemMoved(fromPos, toPos)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // A long press starts no drag; a drag starts only through startDrag on
            // itemTouchHelper.
            override fun isLongPressDragEnabled(): Boolean = false

            override fun clearView(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(rv, viewHolder)
                // clearView runs when a drag ends, so the callback gets the order once per drag
                // rather than on each step; ArrayList(items) hands over a copy.
                itemsChangedCallback?.invoke(ArrayList(items))
            }
        })
        helper.attachToRecyclerView(list)
        itemTouchHelper = helper
    }
}
