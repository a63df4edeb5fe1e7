/*
 * Shows a row of linked-device battery entries in a `RecyclerView` inside a `FrameLayout`. The
 * constructor inflates the layout and reads the item spacing. `onFinishInflate` wires the layout
 * manager, adapter and item decoration. `showLinked` replaces the adapter's `b` list and refreshes
 * it. `onMeasure` reapplies padding and notifies items whenever the entry count or the measured
 * width changes. If `showLinked` runs before `onFinishInflate`, the list is only stored in
 * `linkInfos` and is not copied into the adapter.
 */
package com.oplus.melody.onespace.items.battery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2

class MelodyBatteryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val logTag = "MelodyBatteryView"
    var adapter: a_2? = null
    /**
     * `lastCount` and `lastWidth` cache the values from the last layout pass, so `onMeasure` only
     * reworks items when one of them changes.
     */
    var lastCount = 0
    var lastWidth = 0
    var recyclerView: RecyclerView? = null
    var itemSpacing: Int = 0
    var linkInfos: ArrayList<Any> = ArrayList<Any>()

    init {
        View.inflate(context, R.layout.melody_common_view_battery, this)
        this.itemSpacing = getResources().getDimensionPixelOffset(R.dimen.melody_common_item_12_horizontal_space)
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, t3.a_2.a)
        // Attribute index 0 of the styleable overrides the spacing; when it is absent the same
        // dimension resource is used.
        this.itemSpacing = obtainStyledAttributes.getDimensionPixelOffset(0, getResources().getDimensionPixelOffset(R.dimen.melody_common_item_12_horizontal_space))
        obtainStyledAttributes.recycle()
    }

    fun showLinked(arrayList: ArrayList<Any>) {
        this.linkInfos = arrayList
        LogUtil2.d(this.logTag, "showLinked linkInfos size = " + arrayList.size)
        val aVar = this.adapter
        if (aVar != null) {
            val arrayList2 = this.linkInfos
            // The adapter keeps its own list, created in `onFinishInflate`, so it is cleared and
            // refilled from `linkInfos` rather than replaced.
            aVar.b.clear()
            aVar.b.addAll(arrayList2)
            aVar.notifyDataSetChanged()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.recyclerView = findViewById<RecyclerView>(R.id.melody_common_item_linked_battery)
        val linearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManager.r1(0)
        val recyclerView2 = this.recyclerView
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(linearLayoutManager)
        }
        val batteryAdapter = a_2()
        batteryAdapter.a = getContext()
        batteryAdapter.b = ArrayList<Any>()
        this.adapter = batteryAdapter
        val recyclerView3 = this.recyclerView
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(batteryAdapter)
        }
        val recyclerView4 = this.recyclerView
        if (recyclerView4 != null) {
            recyclerView4.addItemDecoration(p3.a_2(this.itemSpacing))
        }
    }

    override fun onMeasure(i: Int, i2: Int) {
        super.onMeasure(i, i2)
        // Skipped for an empty list and for repeated measure passes with the same count and width,
        // which avoids notifying on every layout.
        if (this.linkInfos.size > 0 && (this.lastCount != this.linkInfos.size || this.lastWidth != getMeasuredWidth())) {
            this.lastWidth = getMeasuredWidth()
            this.lastCount = this.linkInfos.size
            // Spacing is removed on both sides to match the horizontal padding applied below.
            val measuredWidth = getMeasuredWidth() - (this.itemSpacing * 2)
            val recyclerView = this.recyclerView
            if (recyclerView != null) {
                val i3 = this.itemSpacing
                recyclerView.setPadding(i3, 0, i3, 0)
            }
            val aVar = this.adapter
            if (aVar != null) {
                val size = this.linkInfos.size
                if (measuredWidth > 0 && size > 0) {
                    // Example: width 1000 and spacing 24 give 952; with 3 items, (952 − 2·24) / 3
                    // = 301.
                    val itemWidth = (measuredWidth - ((size - 1) * this.itemSpacing)) / size
                } else {
                    aVar.a.resources.getDimensionPixelSize(R.dimen.melody_common_icon_size_linked_battery)
                }
            }
            val aVar2 = this.adapter
            if (aVar2 != null) {
                // Every current item is told to rebind after the size change.
                aVar2.notifyItemRangeChanged(0, this.lastCount)
            }
        }
    }
}
