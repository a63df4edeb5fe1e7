package com.oplus.melody.ui.component.detail.autovolume

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.map
import androidx.lifecycle.LiveData
import app.action.MessageSupplier
import app.control.CheckedChangeListener
import app.melody.dispatch.CallbackDispatcher
import com.coui.appcompat.couiswitch.COUISwitch
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseActivity
import java.util.concurrent.CompletableFuture
import velrivio.EarphoneSnapshot

/**
 * Route screen for the auto volume switch: the switch follows the earphone's auto volume state
 * while it is connected and sends command 28 when the user toggles it.
 */
class ControlAutoVolumeActivity : BaseActivity() {
    lateinit var velriVioSwitch: COUISwitch
    var mAddress: String? = null
    var mProductId: String? = null

    /** The last switch command; a new toggle cancels it. */
    var mSwitchFuture: CompletableFuture<*>? = null

    /** The earphone of this page as the switch needs it; built on first use. */
    val mVelriVioVM: LiveData<EarphoneSnapshot> by lazy {
        @Suppress("UNCHECKED_CAST")
        (EarphoneRepository2.getInstance().getEarphoneLiveData(mAddress) as LiveData<EarphoneDTO>).map {
            EarphoneSnapshot(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil2.debugLazy(getTag(), MessageSupplier(13))
        mAddress = intent.getStringExtra("device_mac_info")
        mProductId = intent.getStringExtra("product_id")
        title = getString(R.string.melody_ui_adaptive_volume_title)
        // The switch row goes into the view holder: the fragment container beside it takes fragments only.
        val container = findViewById<android.view.ViewGroup>(R.id.view_holder)
        layoutInflater.inflate(R.layout.melody_ui_activity_control_auto_volume, container, true)
        velriVioSwitch = findViewById(R.id.melody_ui_auto_volume_switch)
        // Disabled until the first earphone state says it is connected.
        velriVioSwitch.isEnabled = false
        val onEarphoneChanged = CallbackDispatcher(
            1, this, ControlAutoVolumeActivity::class.java, "onEarphoneChanged",
            "onEarphoneChanged(Lvelrivio/EarphoneSnapshot;)V", 0, 2
        )
        mVelriVioVM.observe(this) { snapshot: EarphoneSnapshot -> onEarphoneChanged.invoke(snapshot) }
        velriVioSwitch.setOnCheckedChangeListener(CheckedChangeListener(1, this))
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
    }
}
