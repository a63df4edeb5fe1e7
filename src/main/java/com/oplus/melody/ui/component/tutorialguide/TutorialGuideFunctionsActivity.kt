package com.oplus.melody.ui.component.tutorialguide

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.featureinfo.TutorialGuideFunctionsFragment

/**
 * Route screen: hosts TutorialGuideFunctionsFragment with the launching intent's extras as its arguments.
 */
class TutorialGuideFunctionsActivity : BaseActivity() {
    // The same activity-scoped instance that the hosted fragment reads.
    val mViewModel: TutorialGuideFunctionsViewModel by lazy {
        ViewModelProvider(this)[TutorialGuideFunctionsViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already registered under this activity's tag is reused; otherwise a new one
        // is built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag(getTag())
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, TutorialGuideFunctionsFragment::class.java.name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, getTag())
            .commit()
    }

    /** 0 while loading, 1 with the function list shown, 3 when there is nothing to show. */
    var shownState = DEFAULT_VALUE

    /** Shows the fragment's list only in state 1. */
    fun setViewState(state: Int) {
        shownState = state
        findViewById<View>(R.id.melody_ui_common_fragment_container_view)?.visibility =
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
    }
}
