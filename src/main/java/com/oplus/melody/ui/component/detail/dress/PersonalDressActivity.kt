package com.oplus.melody.ui.component.detail.dress

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.oplus.melody.ui.widget.MelodyErrorLayout
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.RouteBuilder
import app.dress.PersonalDressFragment

/**
 * Route screen "/ui/dress": hosts PersonalDressFragment with the intent extras as its arguments.
 */
class PersonalDressActivity : BaseActivity() {

    /** Laid over the content: loading, empty and failed states. */
    lateinit var mErrorLayout: MelodyErrorLayout

    /** PersonalDressFragment titles the screen's own action bar and fades it in with the scroll. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mErrorLayout = MelodyErrorLayout(this)
        mErrorLayout.visibility = View.GONE
        addContentView(mErrorLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // A fragment found under this activity's tag is reused; otherwise a new one is built
        // through the fragment factory.
        var findFragmentByTag = supportFragmentManager.findFragmentByTag(getTag())
        if (findFragmentByTag == null) {
            val fragmentFactory = supportFragmentManager.fragmentFactory
            findFragmentByTag = fragmentFactory.instantiate(classLoader, PersonalDressFragment::class.java.name)
        }
        findFragmentByTag.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, findFragmentByTag, getTag())
            .commit()
    }

    /** Shows the loading state over the content, or hides the state layout. */
    fun showLoading(show: Boolean) {
        if (show) {
            mErrorLayout.showLoading()
        } else {
            mErrorLayout.visibility = View.GONE
        }
    }

    /**
     * Opens a dress page (a route such as "/ui/carousel_dress") for this screen's earphone: the
     * earphone extras this screen was started with go along.
     */
    fun openPage(route: String) {
        val builder = RouteBuilder.create(route)
        for (key in arrayOf("device_mac_info", "product_id", "device_name", "product_color")) {
            builder.addExtra(key, intent.getStringExtra(key))
        }
        builder.addExtra("route_from", "PersonalDressActivity")
        builder.navigate(this)
    }

    /** The retry button: loads the dress series again. */
    fun onRetryClick() {
        showLoading(true)
        ViewModelProvider(this)[PersonalDressViewModel::class.java].reloadSeries()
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
