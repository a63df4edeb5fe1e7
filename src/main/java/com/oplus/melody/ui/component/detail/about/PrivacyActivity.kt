package com.oplus.melody.ui.component.detail.about

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * Route screen /ui/about/privacy: the about page opens it with "privacy_type" (e.g. "open_source")
 * and it shows the title of that type. The router opens it only where a WebView can be made; no
 * text or address of its statement is given (README), so the page holds its title alone.
 */
class PrivacyActivity : BaseActivity() {

    /** The page title goes to the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra("privacy_type")
        val title = getString(if (type == "open_source") R.string.melody_privacy_open_source_title else R.string.melody_privacy_title)
        setTitle(title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
