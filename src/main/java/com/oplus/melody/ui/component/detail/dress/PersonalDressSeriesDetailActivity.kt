/*
 * Hosts PersonalDressListFragment in the common fragment container, reusing the fragment found
 * under getTag() or creating one, and handing it the intent extras as arguments. It then observes
 * the earphone of "device_mac_info" through EarphoneRepository2. Each non-null earphone's
 * connection state is forwarded to a ViewEventAdapter bound to this activity and its
 * onConnectionStateChanged. Up in the action bar acts as a back press.
 */
package com.oplus.melody.ui.component.detail.dress

import android.os.Bundle
import android.view.MenuItem
import app.melody.dispatch.ViewEventAdapter
import com.oplus.melody.R
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseActivity

/**
 * The dresses of one series: hosts PersonalDressListFragment with the intent extras as its
 * arguments, and closes when the earphone of "device_mac_info" disconnects (state 3).
 */
class PersonalDressSeriesDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var findFragmentByTag = supportFragmentManager.findFragmentByTag(getTag())
        if (findFragmentByTag == null) {
            val fragmentFactory = supportFragmentManager.fragmentFactory
            findFragmentByTag = fragmentFactory.instantiate(classLoader, PersonalDressListFragment::class.java.name)
        }
        findFragmentByTag.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, findFragmentByTag, getTag())
            .commit()
        // Without an address the list is still shown, but no earphone is observed.
        val address = intent.getStringExtra("device_mac_info") ?: return
        val connectionCallback = ViewEventAdapter(
            1, this, PersonalDressSeriesDetailActivity::class.java, "onConnectionStateChanged",
            "onConnectionStateChanged(I)V", 0, 3
        )
        EarphoneRepository2.getInstance().getEarphoneLiveData(address).observe(this) {
            // Null earphone values are skipped, so only real connection states reach the callback.
            if (it != null) {
                connectionCallback.invoke(it.connectionState)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routed through the back dispatcher so registered back callbacks run, as for the back
            // key.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
