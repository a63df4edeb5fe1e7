package com.oplus.melody.ui.component.tutorialguide

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import app.callback2.ResultDispatcher
import app.download.DownloadRepository
import carousel.dress.ui.CarouselLambda
import com.oplus.melody.R
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.widget.MelodyErrorLayout

/**
 * Route screen: fetches the product's tutorial resource into the view model, then hosts
 * TutorialGuideFunctionsFragment (added by ResultDispatcher kind 20, whatever the fetch gave), which
 * lists the tutorials that the resource describes. Until then, and when there is nothing to list,
 * the page shows its own bar and its loading or empty state.
 */
class TutorialGuideFunctionsActivity : BaseActivity() {
    // The same activity-scoped instance that the hosted fragment reads.
    val mViewModel: TutorialGuideFunctionsViewModel by lazy {
        ViewModelProvider(this)[TutorialGuideFunctionsViewModel::class.java]
    }

    private lateinit var stateToolbar: COUIToolbar
    private lateinit var stateLayout: MelodyErrorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list brings its own bar; this one stands while the list isn't shown.
        stateToolbar = COUIToolbar(this)
        stateLayout = MelodyErrorLayout(this)
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.addView(stateToolbar)
        column.addView(stateLayout)
        findViewById<ViewGroup>(R.id.view_holder).addView(column)
        setViewState(DEFAULT_VALUE)
        val productId = IntentExtras.getStringExtra(intent, "product_id")
        val colorId = IntentExtras.getStringExtra(intent, "product_color")?.toIntOrNull() ?: 0
        // CarouselLambda kind 14 sets the unzipped resource as the view model's config file.
        DownloadRepository.getInstance().fetchResource(colorId, FETCH_TUTORIAL_GUIDE, productId)
            .thenApply { CarouselLambda(14, this).invoke(it) }
            .whenCompleteAsync(MicDispatchConsumer(28, ResultDispatcher(20, this)), MelodyThreads.MainThread.mainExecutor)
    }

    /** 0 while loading, 1 with the function list shown, 3 when there is nothing to show. */
    var shownState = DEFAULT_VALUE

    /** Shows the fragment's list only in state 1; else the page's bar over its loading or empty state. */
    fun setViewState(state: Int) {
        shownState = state
        findViewById<View>(R.id.main_fragment_container)?.visibility =
            if (state == 1) View.VISIBLE else View.GONE
        (stateToolbar.parent as View).visibility = if (state == 1) View.GONE else View.VISIBLE
        if (state != 1) {
            setSupportActionBar(stateToolbar)
            supportActionBar?.setTitle(R.string.melody_ui_tutorial_guide_function_title)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            if (state == 3) stateLayout.showEmpty() else stateLayout.showLoading()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_VALUE = 0
        const val stableFlags = 0
        /** The resource kind of the tutorial guide for DownloadRepository.fetchResource (chosen; no file gives it). */
        const val FETCH_TUTORIAL_GUIDE = 15
    }
}
