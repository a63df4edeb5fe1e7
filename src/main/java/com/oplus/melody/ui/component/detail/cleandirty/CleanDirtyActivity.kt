/*
 * Shows the clean guide as swipeable pages in a ViewPager2 under a toolbar with an up button, with
 * a spinner visible while loading. The CleanDirtyViewModel comes from ViewModelProvider, so it
 * survives recreation of the activity. The activity observes its guidePages, which replace the
 * adapter's list whole, and its loadState, which toggles the spinner. It asks for a load only on a
 * fresh start or when no pages were kept.
 */
package com.oplus.melody.ui.component.detail.cleandirty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.melody.guide.AnimationCard
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.widget.MelodyCompatToolbar

/**
 * Route screen "/ui/clean_dirty": the pages of the clean guide, one title and summary each, paged
 * through; a loading spinner shows until they are read.
 */
class CleanDirtyActivity : BaseActivity() {

    lateinit var viewModel: CleanDirtyViewModel
    private val pageAdapter = PageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melody_ui_activity_clean_dirty)
        setSupportActionBar(findViewById<MelodyCompatToolbar>(R.id.tool_bar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.melody_ui_discovery_clean_headset_tip)
        findViewById<ViewPager2>(R.id.clean_dirty_pager)?.adapter = pageAdapter
        val loading = findViewById<View>(R.id.clean_dirty_loading)
        viewModel = ViewModelProvider(this)[CleanDirtyViewModel::class.java]
        viewModel.guidePages.observe(this) { pages ->
            pageAdapter.pages = pages?.filterNotNull() ?: emptyList()
            // Every page is rebound, since the list is replaced whole rather than edited.
            pageAdapter.notifyDataSetChanged()
        }
        // Only state 0 shows the spinner; 1, 3 or any other value hides it.
        viewModel.loadState.observe(this) { state ->
            loading?.visibility = if (state == 0) View.VISIBLE else View.GONE
        }
        // After a recreation that kept pages in the view model the load is skipped; if no pages
        // had arrived yet, it runs again.
        if (savedInstanceState == null || viewModel.guidePages.value == null) {
            val productId = IntentExtras.getStringExtra(intent, "product_id").orEmpty()
            // A missing or non-numeric color, such as "abc", becomes -1; a missing product id
            // becomes an empty string.
            val colorId = IntentExtras.getStringExtra(intent, "product_color")?.toIntOrNull() ?: -1
            viewModel.loadData(productId, colorId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are nullable, so a page layout without them is bound without text.
         */
        val titleView: TextView? = view.findViewById(R.id.control_guide_page_title)
        val summaryView: TextView? = view.findViewById(R.id.control_guide_page_content)
    }

    private class PageAdapter : RecyclerView.Adapter<PageHolder>() {
        var pages: List<AnimationCard> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            return PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.melody_ui_item_control_guide_page, parent, false))
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            holder.titleView?.text = pages[position].title
            holder.summaryView?.text = pages[position].summary
        }

        override fun getItemCount(): Int = pages.size
    }
}
