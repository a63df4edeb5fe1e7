/*
 * A vertical, non-reversed linear layout manager that adds debug logging at its lifecycle points.
 * The attach and detach overrides only log. The two layout callbacks run the base implementation
 * first and log after it returns.
 */
package com.oplus.melody.ui.component.detail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.melody.common.util.LogUtil

class DetailMainLinearLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    override fun onAttachedToWindow(view: RecyclerView?) {
        LogUtil.d("DetailMainLinearLayoutManager", "onAttachedToWindow")
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        LogUtil.d("DetailMainLinearLayoutManager", "onDetachedFromWindow")
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The log call comes after the base call, so each entry marks a finished child layout pass
        // rather than its start.
        super.onLayoutChildren(recycler, state)
        LogUtil.d("DetailMainLinearLayoutManager", "onLayoutChildren")
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        LogUtil.d("DetailMainLinearLayoutManager", "onLayoutCompleted")
    }
}
