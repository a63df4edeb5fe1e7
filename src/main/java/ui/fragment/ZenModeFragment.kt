/*
 * Preference screen for a zen mode switch on one earphone, identified by the MAC address and other
 * extras that onCreate reads from the fragment arguments. onCreate loads the preferences, binds a
 * shared view model and registers a broadcast receiver; it adds a call listener only when
 * phone-state permission is held. onViewCreated then observes device list, earphone and zen mode
 * LiveData for the view's lifetime. User toggles and incoming rings both go through
 * setZenModeEnabled, which sends the switch command and handles its result on the main thread.
 * Teardown mirrors setup: onDestroyView releases the call listener and the dialog, and onDestroy
 * unregisters the receiver.
 */
package ui.fragment

import app.ai.helpers.MelodyRegionUtils
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.callbacks3.RuntimePermissionHelper
import app.dispatch2.CallbackDispatcher
import app.earphone.bluetooth.BluetoothEventObserver
import app.melody.mapper.EarphoneDtoMapper
import app.noise.init.SupportUtils
import app.qualifier.AcLog
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.media3.session.EarphoneFieldFunction
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUISwitchPreference
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import com.oplus.melody.common.util.ActionRunnable
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.diagnosis.manual.volumecheck.SwitchSupplier
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.component.detail.zenmode.ZenModeViewModel
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeVideoTextPreference
import com.oplus.melody.ui.component.detail.zenmode.scene.SoundSceneManager
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import activity.result.contract.StartActivityForResultContract

open class ZenModeFragment : COUIPreferenceFragment() {
    /**
     * Bound in onCreate from the preference XML; reading it before then, or after onCreate
     * returned early on missing arguments, throws.
     */
    lateinit var manualTurnOnPref: COUISwitchPreference
    lateinit var videoTextPref: ZenModeVideoTextPreference
    lateinit var soundScenePref: COUIJumpPreference
    /**
     * Any dialog kept here is dismissed and cleared in onDestroyView so it does not outlive the
     * view.
     */
    var dialog: AlertDialog? = null
    /**
     * Set in onCreate only when the phone-state permission is missing; together with sShowPrompt
     * it decides whether the permission tips appear.
     */
    var shouldShowRationale = false

    lateinit var viewModel: ZenModeViewModel
    var toolbar: MelodyCompatToolbar? = null
    /**
     * Created the first time the tips are shown, then reused.
     */
    var rationaleHelper: RuntimePermissionHelper? = null

    /**
     * Registered as a broadcast receiver for the two zen mode actions in onCreate and unregistered
     * in onDestroy.
     */
    val soundSceneManager = SoundSceneManager()

    var productId: String? = null
    @JvmField
    var macAddress: String? = null
    var deviceName: String? = null
    var productColor: String? = null

    /** Whether both earbuds are worn, as the ear status last reported (TaggedChangeObserver kind 5). */
    var canTurnOn = false

    lateinit var telephonyManager: TelephonyManager

    /**
     * Added in onCreate only when READ_PHONE_STATE is granted, and removed in onDestroyView under
     * the same check.
     */
    val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            LogUtil2.logSupplied(TAG, LogMessageSupplier2(state, 11))
            // Every call state is logged, but only a ringing call acts: it turns zen mode off
            // through the same path as the manual switch.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                setZenModeEnabled(false)
            }
        }
    }

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is created. The launcher takes a permission name, and its Boolean result goes
     * to CallbackDispatcher.
     */
    val activityResultLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), CallbackDispatcher(29, this) as androidx.activity.result.ActivityResultCallback<Boolean>)

    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
        // Without arguments there is no device to control, so the host activity is closed before
        // any preference or receiver is set up.
        if (arguments == null) {
            LogUtil2.logWarning(TAG, "onCreate args is null")
            activity!!.finish()
            return
        }
        addPreferencesFromResource(2132017195)
        preferenceScreen.setShouldUseGeneratedIds(false)
        setHasOptionsMenu(true)
        StatusBarUtils.setStatusBarColor(activity, resources.getColor(2131102548))
        StatusBarUtils.setNavigationBarColor(activity, resources.getColor(2131102548))

        // The parsed config may be null, in which case no guide video is resolved below.
        val resourceConfig = JsonUtils.parseDataObject(ResourceConfig::class.java, arguments.getString("resZipConfig")) as ResourceConfig?
        productId = arguments.getString("product_id")
        deviceName = arguments.getString("device_name")
        macAddress = arguments.getString("device_mac_info")
        productColor = arguments.getString("product_color")
        val viewModelProvider = run {
            val store = this.viewModelStore
            val factory = this.defaultViewModelProviderFactory
            val defaultExtras = this.defaultViewModelCreationExtras
            val extras = defaultExtras
            DiscoveryPageTransformer.createPresenter(
                extras,
                "defaultCreationExtras",
                store,
                factory,
                defaultExtras
            )
        }
        val kClass = ZenModeViewModel::class
        viewModel = run {
            // The key matches the one ViewModelProvider.get(Class) builds, so this returns the
            // same ZenModeViewModel instance that any default-key lookup in this store would get.
            val canonicalName = requireNotNull(kClass.qualifiedName) { "Local and anonymous classes can not be ViewModels" }
            viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", kClass)
        }
        // The argument values are copied in on every onCreate, including after recreation, because
        // a retained view model instance would otherwise keep the old ones.
        viewModel.macAddress = macAddress
        viewModel.productId = productId
        viewModel.deviceName = deviceName
        viewModel.resourceConfig = resourceConfig

        // The casts are non-null, so a missing key or a different preference type in the XML
        // throws here.
        videoTextPref = findPreference<Preference>("key_zen_mode_video_text_preference") as ZenModeVideoTextPreference
        soundScenePref = findPreference<Preference>("key_zen_mode_sound_scene_preference") as COUIJumpPreference
        manualTurnOnPref = findPreference<Preference>("key_zen_mode_manually_turn_on_preference") as COUISwitchPreference

        // Receiver registration happens before the permission branch, so it runs whether or not
        // the phone-state listener is added.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.oplus.melody.btsdk.action.ZEN_MODE_OTA")
        intentFilter.addAction("com.oplus.melody.ui.zenmode.scene.NOTIFICATION_CLICKED")
        IntentUtil.registerReceiver(
            AppContext.context,
            soundSceneManager,
            intentFilter,
            false
        )

        telephonyManager = context!!.getSystemService("phone") as TelephonyManager
        // Resolves the guide video file against the config's root path; with no config the
        // preference gets null.
        videoTextPref.setGuideVideo(viewModel.resourceConfig?.let {
            AcLog.resolveFile(AppContext.context, it.guideVideo, viewModel.resourceConfig!!.rootPath)
        })
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                requireContext(),
                "android.permission.READ_PHONE_STATE"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // With the permission granted, the listener is added and onCreate returns, so the
            // delayed runnable at the end is posted only when the permission is missing.
            telephonyManager.listen(phoneStateListener, 32)
            return
        } else {
            // Read before any request is made, so it reflects whether the system would show a
            // rationale at this point.
            shouldShowRationale = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
            if (MelodyRegionUtils.isPreAndroid13Compatible()) {
                LogUtil2.logSupplied(TAG, SwitchSupplier(18, this))
                // Tips show when a rationale is due or when no answer has been stored in
                // sShowPrompt yet. For example, a first launch with sShowPrompt null shows them
                // even though the rationale flag is false.
                if (shouldShowRationale || sShowPrompt == null) {
                    if (rationaleHelper == null) {
                        rationaleHelper = RuntimePermissionHelper(this, null)
                    }
                    rationaleHelper?.showPermissionTips(
                        getString(
                            2131821503,
                            DeviceUtils.getDisplayName(
                                requireContext()
                            )
                        )
                    )
                }
            }
        }
        // Runs on the main thread 250 ms after onCreate, once the setup above has completed.
        MelodyThreads.MainThread.mainHandler.postDelayed(ActionRunnable(18, this), 250)
    }

    final override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle)
        listView?.isNestedScrollingEnabled = true
        toolbar = onCreateView.findViewById<View>(
            R.id.melodyui_toolbar
        ) as MelodyCompatToolbar?
        if (ActivityUtils.isLargeScreen(requireActivity()) || ActivityUtils.isLargeWindow(requireActivity())) {
            ((onCreateView.findViewById<View>(android.R.id.list_container) as FrameLayout)
                .layoutParams as CoordinatorLayout.LayoutParams).apply {
                marginStart = resources.getDimension(2131167355).toInt()
                marginEnd = resources.getDimension(2131167355).toInt()
            }
        }
        onCreateView.setBackgroundColor(resources.getColor(2131102548))
        return onCreateView
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. It runs here rather than in onDestroyView
        // because the receiver spans the fragment's whole life, not just its view's.
        IntentUtil.unregisterReceiver(
            AppContext.context,
            soundSceneManager
        )
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the permission check used when adding the listener; listen with 0 removes every
        // event subscription for it.
        if (PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
            telephonyManager.listen(phoneStateListener, 0)
        }
        val dialog = this.dialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        this.dialog = null
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, but the item is still passed to super, and super's result is
        // returned.
        if (item != null && item.itemId == android.R.id.home) {
            LogUtil2.logInfo(TAG, "onOptionsItemSelected home")
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    final override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key = preference.key
        // Opens the sound scene page with the same four device extras this fragment received, and
        // consumes the click.
        if ("key_zen_mode_sound_scene_preference" == key) {
            SupportUtils.getInstance()
            val routeBuilder = RouteBuilder.create("/ui/zen_mode/scene")
            routeBuilder.addExtra("device_mac_info", macAddress)
            routeBuilder.addExtra("device_name", deviceName)
            routeBuilder.addExtra("product_id", productId)
            routeBuilder.addExtra("product_color", productColor)
            routeBuilder.navigateFromFragment(this)
            return true
        }
        if ("key_zen_mode_manually_turn_on_preference" == key) {
            // When the click arrives, the switch already shows its new state, so unchecked means
            // the user turned it off. Turning on is refused and the switch reset while a sound
            // scene is active or while canTurnOn is false; the second case also shows a toast.
            if (!manualTurnOnPref.isChecked) {
                setZenModeEnabled(false)
            } else if (ZenModeSceneManager.SceneManagerHolder.isSceneActive()) {
                manualTurnOnPref.isChecked = false
            } else if (canTurnOn) {
                setZenModeEnabled(true)
            } else {
                AppContext.showToast(context, 2131822042)
                manualTurnOnPref.isChecked = false
            }
        }
        // The manual switch and every other key fall through to super, which returns its own
        // result.
        return super.onPreferenceTreeClick(preference)
    }

    final override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Every observer here uses viewLifecycleOwner, so each one stops at onDestroyView and
        // subscribes again if the view is rebuilt.
        EarphoneRepository2.getInstance().getDeviceList()
            .observe(viewLifecycleOwner, ActivityFinishObserver(this, 0))
        // Both earphone streams come from the same LiveData for macAddress, each mapped by a
        // different function before it is observed.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(macAddress), EarphoneDtoMapper(13)::apply)
        )
            .observe(viewLifecycleOwner, TaggedChangeObserver(5, this))
        LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(macAddress), EarphoneFieldFunction(25)).observe(
            viewLifecycleOwner,
            BluetoothEventObserver(24, this)
        )
        ZenModeRepository.getInstance()
            .getZenModeState(macAddress)
            .observe(
                viewLifecycleOwner,
                ActivityFinishObserver(this, 1)
            )
        (activity as AppCompatActivity?)?.let { appCompatActivity ->
            toolbar?.let { tb ->
                appCompatActivity.setSupportActionBar(tb)
                appCompatActivity.supportActionBar!!.setTitle(2131822647)
                appCompatActivity.supportActionBar!!.setDisplayShowTitleEnabled(true)
                appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                toolbar?.setBackgroundColor(appCompatActivity.getColor(2131102548))
            }
        }
    }

    fun setZenModeEnabled(enable: Boolean) {
        // If setSwitchState returns null, nothing is chained. Otherwise the result consumer runs
        // on the main executor, and the failure handler is attached after it, so it catches errors
        // from the command or from that consumer.
        EarphoneRepository2.getInstance().setSwitchState(15, enable, macAddress)
            ?.thenAcceptAsync(
                CommandResultConsumer(this, enable, 0),
                MelodyThreads.MainThread.mainExecutor
            )
            ?.exceptionally(ZenModeValueFunction(9) as java.util.function.Function<Throwable, Void?>)
    }

    companion object {
        private const val TAG = "ZenModeFragment"
        /**
         * Kept in the companion, so its value is shared by every instance of this fragment in the
         * process; null means no answer has been recorded yet.
         */
        var sShowPrompt: Boolean? = null

        /** The rationale answer recorded after the permission request: sShowPrompt. */
        val mReadPhoneStateRationaleAfterReq: Boolean?
            get() = sShowPrompt
    }
}
