package com.oplus.melody.ui.component.tutorialguide.spatialaudio

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.download.DownloadRepository
import app.melody.dispatch.SwitchFunction
import app.melody.settings.ActionDispatcher
import app.touch.ValueSupplier
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseActivity

/**
 * The spatial audio tutorial: fetches the tutorial resource of the product and colour, then shows
 * it in TutorialGuideZendeDexFragment (added under R.id.container once the resource is parsed),
 * or the error layout when it could not be had.
 */
class TutorialGuideSpatialAudioActivity : BaseActivity() {

    private var loadingView: View? = null
    private var errorView: View? = null
    private var containerView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melody_ui_activity_tutorial_guide_spatial_audio)
        containerView = findViewById(R.id.container)
        loadingView = findViewById(R.id.tutorial_loading)
        errorView = findViewById(R.id.error_layout)
        setLoadState(DEFAULT_STATE)
        val productId = IntentExtras.getStringExtra(intent, "product_id") ?: ""
        val color = IntentExtras.getStringExtra(intent, "product_color")?.toIntOrNull() ?: -1
        LogUtil2.debug(TAG, ValueSupplier(productId, color, 0))
        DownloadRepository.getInstance().fetchResource(color, PAGE_TYPE, productId)
            .thenAccept { ActionDispatcher(2, this).invoke(it) }
            .exceptionally(SwitchFunction(1, this))
    }

    /** 0 loading, 1 shown, 3 failed. */
    fun setLoadState(state: Int) {
        loadingView?.visibility = if (state == DEFAULT_STATE) View.VISIBLE else View.GONE
        containerView?.visibility = if (state == 1) View.VISIBLE else View.GONE
        errorView?.visibility = if (state == 3) View.VISIBLE else View.GONE
    }

    fun updateState(state: Int) {
        setLoadState(state)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val TAG = "TutorialGuideSpatialAudioActivity"
        const val DEFAULT_STATE = 0
        /** The resource kind of the spatial audio tutorial for DownloadRepository.fetchResource. */
        const val PAGE_TYPE = 13
    }
}
