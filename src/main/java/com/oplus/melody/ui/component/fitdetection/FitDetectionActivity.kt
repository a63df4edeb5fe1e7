package com.oplus.melody.ui.component.fitdetection

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * Route screen (/ui/fit_detection): hosts the fit detection fragment with the launching intent's
 * extras as its arguments.
 */
class FitDetectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment found under this activity's tag is reused; otherwise a new one is built
        // through the fragment factory.
        var findFragmentByTag = supportFragmentManager.findFragmentByTag(getTag())
        if (findFragmentByTag == null) {
            val fragmentFactory = supportFragmentManager.fragmentFactory
            findFragmentByTag = fragmentFactory.instantiate(classLoader, FitDetectionFragment::class.java.name)
        }
        // Reassigned on every create, so a reused fragment also gets the current intent's extras.
        findFragmentByTag.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, findFragmentByTag, getTag())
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

    companion object {
        /** The fit detection page's flag, which Java callers read as FitDetectionActivity.fitFlag. */
        const val fitFlag = 0
    }
}
