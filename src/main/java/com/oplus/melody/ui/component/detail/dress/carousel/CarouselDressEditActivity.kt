/*
 * Hosts a screen for editing a carousel dress: it reads device details from the launch intent into
 * a CarouselDressEditViewModel, then asks the view model to load data. Two LiveData sources drive
 * one visibility switch: the earphone's connection state from EarphoneRepository2 and the view
 * model's error state. Whichever source emits last decides whether the content and bottom views or
 * the error layout are shown. One menu item id is routed through the MenuProvider to the
 * back-press dispatcher.
 */
package com.oplus.melody.ui.component.detail.dress.carousel

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider
import app.ui.click.ClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodyErrorLayout
import app.async.LiveDataHelper
import androidx.lifecycle.LiveData
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import app.devicecard4.WhitelistRepository

class CarouselDressEditActivity : BaseActivity(), MenuProvider {

    /**
     * The JvmName keeps this property's generated setter from clashing with
     * Activity.setContentView(View), which has the same JVM signature.
     */
    @set:JvmName("setContentViewField")
    var contentView: View? = null
    var bottomView: View? = null
    var errorLayout: MelodyErrorLayout? = null
    var viewModel: CarouselDressEditViewModel? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.melody_ui_activity_carousel_dress_edit)
        this.setContainerViewMargin(R.id.panel_content)
        val melodyCompatToolbar = findViewById<MelodyCompatToolbar>(R.id.tool_bar)
        setSupportActionBar(melodyCompatToolbar)
        val supportActionBar = getSupportActionBar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(R.string.melody_ui_dress_edit)
        addMenuProvider(this, this)
        errorLayout = findViewById<MelodyErrorLayout>(R.id.error_layout)
        contentView = findViewById<View>(R.id.content_view)
        bottomView = findViewById<View>(R.id.bottom_view)
        findViewById<MelodyCompatButton>(R.id.delete_dress)?.setOnClickListener(
            ClickDispatcher(
                20, this
            )
        )
        // The view model comes from the activity's ViewModelStore, so the same instance survives
        // configuration changes and already holds the intent values on recreation.
        viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        ).get(CarouselDressEditViewModel::class.java)
        val address = IntentExtras.getStringExtra(intent, "device_mac_info") ?: ""
        val pid = IntentExtras.getStringExtra(intent, "product_id") ?: ""
        val name = IntentExtras.getStringExtra(intent, "device_name") ?: ""
        val productColor = IntentExtras.getStringExtra(intent, "product_color")?.toInt() ?: -1
        // A missing or non-numeric dress id falls back to -1, so "abc" gives -1; the string extras
        // default to an empty string only when missing.
        val dressIndex = IntentExtras.getStringExtra(
            intent,
            "carousel_dress_id"
        )?.toIntOrNull() ?: -1
        // Fields are copied only while productId is still empty, so a retained view model keeps
        // its values instead of being overwritten on recreation.
        if (TextUtils.isEmpty(viewModel?.productId)) {
            viewModel?.apply {
                macAddress = address
                productId = pid
                deviceName = name
                toneId = productColor
                dressId = dressIndex //当前皮肤id
            }
        }
        // With an empty address no connection state is observed, which leaves visibility to the
        // error state alone.
        if (!TextUtils.isEmpty(address)) {
            if (BooleanUtils.isTrue(
                    WhitelistRepository.getInstance().matchConfig(pid, name) != null
                )
            ) {
                viewModel?.let {
                    // Each EarphoneDTO is mapped to its connectionState and repeats are dropped,
                    // so visibility changes only when the state value actually changes.
                    LiveDataHelper.distinctUntilChanged(
                        LiveDataHelper.map(EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<EarphoneDTO>) { earphoneDTO ->
                            earphoneDTO.connectionState
                        }
                    ).observe(this, ::onConnectionStateChange)
                }

            } else {
                viewModel?.let {
                    LiveDataHelper.distinctUntilChanged(
                        LiveDataHelper.map(EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<EarphoneDTO>) { earphoneDTO ->
                            earphoneDTO.connectionState
                        }
                    ).observe(this, ::onConnectionStateChange)
                }
            }
        }
        viewModel?.let {
            it.errorLiveData?.observe(this, ::dealErrorState)
        }
        // Loading starts only after the view model fields have been filled from the intent.
        viewModel?.let { CarouselDressEditViewModel.initData(it) }
    }

    override fun shouldExcludeNavigation(): Boolean {
        return true
    }

    /**
     * No items are inflated; the provider only handles item selection.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Any other item id returns false, which lets other handlers process it.
        if (menuItem.itemId != 16908332) {
            return false
        }
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    private fun onConnectionStateChange(connectionState: Int?) {
        // Only state 2 shows the content; any other value, including null, shows the error layout,
        // so a state of 1 hides the content.
        setContentVisible(connectionState == 2)
    }

    private fun dealErrorState(errorState: Int) {
        // Error state 0 shows the content; any non-zero value shows the error layout.
        setContentVisible(errorState == 0)
    }

    /**
     * The error layout and the content/bottom pair are always toggled in opposite directions, so
     * exactly one side is visible when all three views exist.
     */
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            errorLayout?.visibility = View.GONE
            contentView?.visibility = View.VISIBLE
            bottomView?.visibility = View.VISIBLE
            return
        }
        errorLayout?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
        bottomView?.visibility = View.GONE
    }
}
