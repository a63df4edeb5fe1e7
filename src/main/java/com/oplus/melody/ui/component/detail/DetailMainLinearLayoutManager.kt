package com.oplus.melody.ui.component.detail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import log.Logger

/**
 * Vertical, non-reversed list whose lifecycle and layout callbacks are logged.
 */
class DetailMainLinearLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    override fun onAttachedToWindow(view: RecyclerView?) {
        Logger.d("DetailMainLinearLayoutManager", "onAttachedToWindow")
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        Logger.d("DetailMainLinearLayoutManager", "onDetachedFromWindow")
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The log runs after super so it marks the end of the layout pass.
        super.onLayoutChildren(recycler, state)
        Logger.d("DetailMainLinearLayoutManager", "onLayoutChildren")
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        Logger.d("DetailMainLinearLayoutManager", "onLayoutCompleted")
    }
}
