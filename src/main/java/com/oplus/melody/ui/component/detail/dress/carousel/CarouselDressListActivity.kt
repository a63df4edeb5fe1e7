/*
 * Sets up the carousel dress list screen: it inflates the layout, puts a toolbar with an Up arrow
 * in place, wires the go-to button and gets a CarouselDressListViewModel. It then copies the
 * device mac, product id, name and color from the launching intent into that view model. When a
 * mac is present, it observes that earphone's mapped, de-duplicated live data, choosing the
 * handler object by whether the whitelist matches. Last, it observes the view model's mUiCanClick,
 * and the menu provider handles only Up navigation.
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
import com.oplus.melody.R
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import androidx.lifecycle.LiveData
import app.melody.dispatch.ViewEventAdapter
import app.guide.DeviceUiCallback
import carousel.dress.ui.CarouselLambda
import app.listeners.ClickDispatcher
import app.async.LiveDataHelper
import app.devicecard4.WhitelistRepository

class CarouselDressListActivity : BaseActivity(), MenuProvider {

    /**
     * Assigned once in onCreate, before any intent value is copied into it; the null checks below
     * only guard the observer setup.
     */
    var viewModel: CarouselDressListViewModel? = null
    private var containerView: View? = null

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.melody_ui_activity_carousel_dress_list)
        setContainerViewMargin(R.id.melody_ui_layout_carousel_dress_list)
        setSupportActionBar(findViewById<MelodyCompatToolbar>(R.id.melody_common_toolbar))
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(R.string.melody_ui_biometric_carousel_zone_exercise_tips)
        addMenuProvider(this, this)
        this.containerView = findViewById<View?>(R.id.carousel_dress_container)
        findViewById<MelodyCompatButton?>(R.id.carousel_dress_goto_btn)?.setOnClickListener(
            ClickDispatcher(16, this)
        )
        // Built from the activity's own store and default factory, so the same instance is
        // returned again after a configuration change.
        this.viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[CarouselDressListViewModel::class.java]
        // A missing mac, product id or name becomes an empty string, and an empty mac skips all
        // connection observing below.
        val mac: String = IntentExtras.getStringExtra(getIntent(), "device_mac_info") ?: ""
        val productId: String = IntentExtras.getStringExtra(getIntent(), "product_id") ?: ""
        val deviceName: String = IntentExtras.getStringExtra(getIntent(), "device_name") ?: ""
        val productColorText: String? = IntentExtras.getStringExtra(getIntent(), "product_color")
        // A present product_color must be a decimal integer string; for example "3" gives 3, and
        // an absent extra gives -1.
        val intOrNull = productColorText?.toInt() ?: -1
        viewModel?.deviceMac = mac
        viewModel?.productId = productId
        viewModel?.deviceName = deviceName
        viewModel?.productColor = intOrNull
        if (!TextUtils.isEmpty(mac)) {
            // Observe the earphone's connection state; the mapper depends on the whitelist lookup
            if (!BooleanUtils.isTrue(WhitelistRepository.getInstance().matchConfig(productId, deviceName) != null)) {
                if (viewModel != null) {
                    // distinctUntilChanged lets a mapped value through only when it differs from
                    // the last one, and with this activity as owner, delivery stops once it is
                    // destroyed.
                    LiveDataHelper.distinctUntilChanged(
                        LiveDataHelper.map(EarphoneRepository2.getInstance().getEarphoneLiveData(mac) as LiveData<Any?>) { (DataMapper(kind = 13) as androidx.arch.core.util.Function<Any?, Any?>).apply(it) }
                    ).observe(this, FunctionObserver { ViewEventAdapter(1, this, CarouselDressListActivity::class.java, "onConnectionStateChange", "onConnectionStateChange(I)V", 0, 7).invoke(it) })
                }
            } else {
                if (viewModel != null) {
                    LiveDataHelper.distinctUntilChanged(
                        LiveDataHelper.map(EarphoneRepository2.getInstance().getEarphoneLiveData(mac) as LiveData<Any?>) { (DataMapper(kind = 13) as androidx.arch.core.util.Function<Any?, Any?>).apply(it) }
                    ).observe(this, FunctionObserver { DeviceUiCallback(1, this, CarouselDressListActivity::class.java, "onConnectionStateChange", "onConnectionStateChange(I)V",
                            0, 8).invoke(it) })
                }
            }
        }
        smartSceneView = findViewById(R.id.carousel_smart_scene_view)
        // Each mUiCanClick value goes to a CarouselLambda built with this activity; as with any
        // LiveData, delivery starts once the activity reaches the started state.
        viewModel?.mUiCanClick?.observe(this, FunctionObserver { CarouselLambda(3, this).invoke(it) })
    }

    /** Shown while the carousels cannot be used. */
    var smartSceneView: View? = null

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // No menu items are added
    }

    /**
     * Up is routed through the back dispatcher so any registered back callbacks run first; other
     * items return false so other handlers can take them.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun shouldExcludeNavigation(): Boolean {
        return true
    }


}
