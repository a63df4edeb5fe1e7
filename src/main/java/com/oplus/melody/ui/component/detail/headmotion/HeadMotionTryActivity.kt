package com.oplus.melody.ui.component.detail.headmotion

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.earphone.props.HeadMotionTryFragment

/**
 * Route screen: hosts HeadMotionTryFragment with the launching intent's extras as its arguments.
 */
class HeadMotionTryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already registered under this activity's tag is reused; otherwise a new one
        // is built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag("HeadMotionTryFragment")
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, HeadMotionTryFragment::class.java.name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, "HeadMotionTryFragment")
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The page state callbacks set: 1 shows the content; any other state keeps it hidden. */
    var viewState = 1
        private set

    fun setViewState(state: Int) {
        viewState = state
        findViewById<View>(R.id.melody_ui_common_fragment_container_view)?.visibility =
            if (state == 1) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        /** Read by the Java callbacks that this screen's results go through. */
        const val stableFlags = 0
    }
}
