package com.oplus.melody.ui.component.detail.about

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * Route screen /ui/about/privacy: the about page opens it with "privacy_type" (e.g. "open_source")
 * and it shows the statement of that type under its title.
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
        val text = TextView(this)
        text.text = title
        findViewById<android.view.ViewGroup>(R.id.view_holder).addView(text)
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
