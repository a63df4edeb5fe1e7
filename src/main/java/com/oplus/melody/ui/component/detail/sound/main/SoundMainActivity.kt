package com.oplus.melody.ui.component.detail.sound.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.action.MultiCaseBiFunction
import app.action.ResultConsumer
import app.async.MelodyThreads
import com.oplus.melody.common.util.NumberUtils
import com.oplus.melody.model.repository.zenmode.ZenModeInfoFinder
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction

/**
 * Route screen: hosts SoundMainFragment with the launching intent's extras as its arguments.
 */
class SoundMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The product's sounds are fetched and the first one made ready (ZenModeInfoFinder 0); with
        // the resources the player connects to the media session and SoundMainFragment is shown
        // (MultiCaseBiFunction 1, ContinuationLambda 1); without them the page shows state 3.
        val productId = intent.getStringExtra("product_id")
        val repository = ZenModeRepository.getInstance()
        repository.fetchZenModeList(NumberUtils.toInt(-1, intent.getStringExtra("product_color")), productId)
            .thenCompose(ZenModeInfoFinder(repository, 0))
            .thenApply(ZenModeResultFunction(0))
            .whenCompleteAsync(ResultConsumer(0, MultiCaseBiFunction(1, this, intent.getStringExtra("device_mac_info"), productId)),
                MelodyThreads.MainThread.mainExecutor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The page state resource loading sets: 1 shows the content; any other state keeps it hidden. */
    var loadState = 1
        private set

    fun setLoadState(state: Int) {
        loadState = state
        findViewById<View>(R.id.melody_ui_common_fragment_container_view)?.visibility =
            if (state == 1) View.VISIBLE else View.INVISIBLE
    }

    fun updateState(state: Int) {
        setLoadState(state)
    }

    companion object {
        const val PAGE_TYPE = 0
        const val DEFAULT_VALUE = 0
    }
}
