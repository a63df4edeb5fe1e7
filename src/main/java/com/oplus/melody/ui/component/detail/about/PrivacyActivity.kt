package com.oplus.melody.ui.component.detail.about

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebView
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * Route screen /ui/about/privacy: the about page opens it with "privacy_type" (e.g. "open_source")
 * and it shows the title of that type. The router opens it only where a WebView can be made; the
 * open source page shows in one the licences of the libraries the app ships (its asset). No text or
 * address of the privacy statement is given, so that page holds its title alone.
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
        if (type == "open_source") {
            findViewById<ViewGroup>(R.id.view_holder).addView(WebView(this).apply { loadUrl("file:///android_asset/open_source_licences.html") })
        }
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
