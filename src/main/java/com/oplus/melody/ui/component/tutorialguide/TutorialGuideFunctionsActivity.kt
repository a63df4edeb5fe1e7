package com.oplus.melody.ui.component.tutorialguide

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import app.callback2.ResultDispatcher
import app.download.DownloadRepository
import carousel.dress.ui.CarouselLambda
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.ui.base.BaseActivity

/**
 * Route screen: fetches the product's tutorial resource into the view model, then hosts
 * TutorialGuideFunctionsFragment (added by ResultDispatcher kind 20, whatever the fetch gave), which
 * lists the tutorials that the resource describes.
 */
class TutorialGuideFunctionsActivity : BaseActivity() {
    // The same activity-scoped instance that the hosted fragment reads.
    val mViewModel: TutorialGuideFunctionsViewModel by lazy {
        ViewModelProvider(this)[TutorialGuideFunctionsViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

    /** Shows the fragment's list only in state 1. */
    fun setViewState(state: Int) {
        shownState = state
        findViewById<View>(R.id.main_fragment_container)?.visibility =
            if (state == 1) View.VISIBLE else View.GONE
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
