/*
 * Shows the per-earphone shooting and recording settings page: a take-photo switch, a
 * binaural-record switch and an HD or immersive record-mode choice, for the device whose address
 * and product id come from the launching intent. onCreate checks the intent and observes the
 * earphone's LiveData, plus a second LiveData when LE Audio is supported. onCreatePreferences then
 * binds the preferences, looks up the product's whitelist config and closes the page when no
 * usable config exists. Switch toggles go to EarphoneRepository2.setFunctionSwitch and finish
 * asynchronously through a timeout wrapper, while mode taps are stored in shared preferences per
 * address. updateUi pushes a state snapshot into the switches and files an analytics event, and
 * updateRecordModeCategoryVisibility decides whether the mode category shows.
 */
package app.headset.shoot

import com.oplus.melody.R
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.action.AddressMessageSupplier
import app.ai.helpers.MelodyPreferences2
import app.analytics.RecordStatusReport
import event.AnalyticsEventBuilder
import app.async.FeatureOptions
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.async.TimeoutFuture
import app.bluetooth5.BluetoothService2
import app.bluetooth7.GoldHearingRouter
import app.callbacks.DispatchSupplier
import app.devicecard.StateFlagsLogSupplier
import app.devicecard4.WhitelistRepository
import app.device.DeviceUtils
import app.devicecard5.DispatchTask
import app.dispatch3.MultiListener
import app.hearing2.SessionCallbacks
import app.listeners.ClickDispatcher
import app.logging.LogMessageSupplier2
import app.mapper.ResultMapper
import app.melody.mapper.EarphoneDtoMapper
import app.observer.ChangeDispatcher
import app.permission.ui.DialogBuilder
import app.soundcategory.LogMessageSupplier
import app.tutorial.CommandSupplier
import app.util.SharedUtils
import popup.PopupDialog
import com.coui.appcompat.preference.COUIMarkPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.widget.MelodyCOUISwitchPreference
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.control.preference.MelodyMarkPreference
import com.oplus.melody.ui.component.detail.camera.HeadsetShootViewModel
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

/**
 * Listens for changes on all four preferences, so onPreferenceChange branches by key. Taps on the
 * mode marks are also seen in onPreferenceTreeClick, which keeps the pair exclusive.
 */
class HeadsetShootFragment : PreferenceListFragment(), Preference.OnPreferenceChangeListener {

    /**
     * Bound in onCreatePreferences; updateUi checks isInitialized first, so a call before binding
     * leaves it alone.
     */
    lateinit var takePhotoPreference: COUISwitchPreference


    var recordCategoryPreference: COUIPreferenceCategory? = null


    lateinit var binauralRecordPreference: MelodyCOUISwitchPreference


    /**
     * Nullable: if the XML lacks the key, updateRecordModeCategoryVisibility logs a warning and
     * reports false.
     */
    var recordModeCategoryPreference: COUIPreferenceCategory? = null


    /**
     * HD and immersive marks work as a pair: a tap on either unchecks the other in
     * onPreferenceTreeClick.
     */
    lateinit var hdModePreference: COUIMarkPreference


    lateinit var immersiveModePreference: MelodyMarkPreference



    /**
     * Scoped to the activity, so it outlives a recreated view of this fragment.
     */
    var viewModel: HeadsetShootViewModel? = null


    var supportedFeatures: List<Int>? = null


    /**
     * Taken from the "device_mac_info" extra; it also forms the suffix of the per-device
     * "headset_record_mode" key.
     */
    var deviceAddress: String? = null


    var productId: String? = null

    private var context: Context? = null

    var toolbar: MelodyCompatToolbar? = null

    /**
     * Holds the latest setFunctionSwitch request from either switch; a new toggle of either switch
     * cancels the one before, whichever switch started it.
     */
    var requestFuture: CompletableFuture<EarphoneAddressStatus?>? = null

    /**
     * Matched by productId in onCreatePreferences; its function.immersiveRecord flag gates the
     * record-mode category.
     */
    var whitelistConfig: WhitelistConfigDTO? = null

    /**
     * Immersive-mode hint dialog, built on first need and shown again later; onDestroy dismisses
     * and drops it.
     */
    var dialog: AlertDialog? = null
    var popupWindow: PopupDialog? = null

    /**
     * The entry above the list that opens the sound record page; it takes its click once the
     * router allows the "soundRecord" scenario (MultiListener kind 11).
     */
    lateinit var shootView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        shootView = TextView(requireContext())
        shootView.setText(R.string.melody_ui_share_headset_record)
        val intent = requireActivity().intent
        // Each early exit still calls super.onCreate before returning, since a Fragment that skips
        // it throws SuperNotCalledException, and finish() then closes the page.
        if (intent == null) {
            LogUtil.w(TAG, "onCreate intent is null")
            requireActivity().finish()
            super.onCreate(savedInstanceState)
            return
        }
        deviceAddress = intent.getStringExtra("device_mac_info")
        intent.getStringExtra("device_name")
        productId = intent.getStringExtra("product_id")
        // A missing or empty address or product id ends the page, because the repository lookups
        // and the whitelist match both key on them.
        if (TextUtils.isEmpty(deviceAddress)) {
            LogUtil.w(TAG, "onCreate mAddress is empty")
            requireActivity().finish()
            super.onCreate(savedInstanceState)
            return
        }
        if (TextUtils.isEmpty(productId)) {
            LogUtil.w(TAG, "onCreate mProductId is empty")
            requireActivity().finish()
            super.onCreate(savedInstanceState)
            return
        }
        this.context = getContext()
        viewModel = ViewModelProvider(requireActivity())[HeadsetShootViewModel::class.java]
        // Observed with the fragment as lifecycle owner, so updates stop when the fragment is
        // destroyed rather than when its view goes.
        LiveDataHelper.transformDirect(
            EarphoneRepository2.getInstance().getEarphoneLiveData(deviceAddress),
            SessionCallbacks(6)::apply
        ).observe(this, ChangeDispatcher(14, this))
        // When the service locator instance is null, the fallback supplier's value is observed
        // instead; either result must be a LiveData, or the cast throws ClassCastException.
        if (FeatureOptions.isLeAudioSupported()) {
            (Optional.ofNullable(
                BluetoothService2.ServiceLocator.getInstance()
            )
                .map<Any>(ResultMapper(19))
                .orElseGet(CommandSupplier(13)) as LiveData<*>)
                .observe(this, CapabilityChangeObserver(this, 1))
        }
        // Runs only after deviceAddress and productId are set, which onCreatePreferences reads.
        super.onCreate(savedInstanceState)
        // Needed for the Up arrow to reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val onCreateView = super.onCreateView(inflater, container, bundle)
        listView?.isNestedScrollingEnabled = true
        // On large or unfolded screens the list container gets the option-list width as both start
        // and end margin, which narrows the list between them.
        if (ActivityUtils.isLargeScreen(requireActivity()) || ActivityUtils.isFoldScreenExpanded(requireActivity())) {
            val layoutParams =
                onCreateView!!.findViewById<FrameLayout?>(android.R.id.list_container).layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.marginStart =
                resources.getDimension(R.dimen.melody_ui_option_list_width).toInt()
            layoutParams.marginEnd =
                resources.getDimension(R.dimen.melody_ui_option_list_width).toInt()
        }
        // May be null if the layout lacks share_toolbar; onViewCreated then skips its action-bar
        // setup.
        toolbar = onCreateView!!.findViewById<MelodyCompatToolbar?>(R.id.share_toolbar)
        // A view created again takes the entry over from the old one.
        (shootView.parent as? ViewGroup)?.removeView(shootView)
        (onCreateView as? ViewGroup)?.addView(shootView, 0)
        return onCreateView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so a showing window does not outlive the fragment; the fields are cleared
        // afterwards so the dialogs are no longer referenced.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        popupWindow = null
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Home finishes the activity, yet the item is still passed on and super's result is
        // returned.
        if (menuItem != null && menuItem.itemId == android.R.id.home) {
            LogUtil.i(TAG, "onOptionsItemSelected home")
            requireActivity().finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val activity = getActivity() as AppCompatActivity?
        if (activity == null || toolbar == null) {
            return
        }
        // The action bar exists once setSupportActionBar has run, which the !! calls below depend
        // on.
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar!!.setTitle(R.string.melody_ui_share_headset_record)
        activity.supportActionBar!!.setDisplayShowTitleEnabled(true)
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.melody_ui_settings_camera_headset_record)
        // The !! throws a NullPointerException if the XML lacks the key; only the two categories
        // are allowed to be absent.
        takePhotoPreference = findPreference<COUISwitchPreference>("pref_take_photo_key")!!
        takePhotoPreference.setOnPreferenceChangeListener(this)
        recordCategoryPreference = findPreference<COUIPreferenceCategory>("pref_headset_record_category_key")
        binauralRecordPreference =
            findPreference<MelodyCOUISwitchPreference>("pref_headset_binaural_record_key")!!
        binauralRecordPreference.setOnPreferenceChangeListener(this)
        recordModeCategoryPreference =
            findPreference<COUIPreferenceCategory>("pref_headset_record_mode_category_key")
        hdModePreference = findPreference<COUIMarkPreference>("pref_headset_record_hd_mode_key")!!
        hdModePreference.setOnPreferenceChangeListener(this)
        immersiveModePreference =
            findPreference<MelodyMarkPreference>("pref_headset_record_immersive_mode_key")!!
        immersiveModePreference.setOnPreferenceChangeListener(this)
        // The immersive mark and its mark view are forced visible, and taps on the preference are
        // forwarded to ClickDispatcher with that mark view.
        immersiveModePreference.visibility = View.VISIBLE
        immersiveModePreference.markView?.visibility = View.VISIBLE
        immersiveModePreference.clickListener = ClickDispatcher(11, this).let { info -> { info.onClick(immersiveModePreference.markView!!) } }
        // Passing null as the second argument matches on productId alone.
        whitelistConfig =
            WhitelistRepository.getInstance().matchConfig(productId, null)
        // The page stays only when a whitelist config with a function block exists and the address
        // is set; otherwise it closes.
        if (this.whitelistConfig != null && this.whitelistConfig!!.function != null && !TextUtils.isEmpty(deviceAddress)) {
            // distinctUntilChanged passes on a mapped value only when it differs from the last
            // one, so repeated identical earphone updates are dropped.
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance().getEarphoneLiveData(this.deviceAddress),
                    EarphoneDtoMapper(14)::apply
                )
            ).observe(this, CapabilityChangeObserver(this, 0))
            GoldHearingRouter.Holder.INSTANCE.checkFeature(
                deviceAddress, "soundRecord", MultiListener(11, this)
            )
        } else {
            LogUtil.i(TAG, "not a normal headset")
            requireActivity().finish()
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key = preference.key
        LogUtil.d(TAG, AddressMessageSupplier(key, 16))
        // record_mode is 1 for HD, 2 for immersive and 0 for any other key; 0 also skips the
        // tracking below.
        val record_mode = if ("pref_headset_record_hd_mode_key" == key) {
            immersiveModePreference.setChecked(false)
            val deviceAddress = this.deviceAddress
            // Stored per device: the key is "headset_record_mode" followed by the address, so each
            // earphone keeps its own mode.
            MelodyPreferences2.getPreferences("melody-model-settings").edit()
                .putInt("headset_record_mode" + deviceAddress, 1).apply()
            1
        } else if ("pref_headset_record_immersive_mode_key" == key) {
            val deviceAddress = this.deviceAddress
            MelodyPreferences2.getPreferences("melody-model-settings").edit()
                .putInt("headset_record_mode" + deviceAddress, 2).apply()
            // This reads the HD mark before the uncheck further down, so the hint appears only
            // when moving from HD to immersive, and only once per install because the shown flag
            // is not keyed by device.
            if (hdModePreference.isChecked && !MelodyPreferences2.getPreferences("melody-model-settings")
                    .getBoolean("has_show_set_immersive_mode_dialog", false)
            ) {
                // The first time builds and shows the dialog; afterwards the same instance is
                // shown again only if it is not already on screen.
                if (dialog == null) {
                    val dialogBuilder: DialogBuilder? = DialogBuilder(
                        requireContext()
                    )
                    dialogBuilder!!.setTitle(R.string.melody_common_audio_recording_modes)
                    dialogBuilder.setMessage(R.string.melody_ui_camera_immersive_mode_visit)
                    dialogBuilder.setPositiveButton(R.string.melody_common_button_got_it, null)
                    dialog = dialogBuilder.show()
                } else if (!dialog!!.isShowing) {
                    dialog!!.show()
                }
                MelodyPreferences2.getPreferences("melody-model-settings").edit()
                    .putBoolean("has_show_set_immersive_mode_dialog", true).apply()
            }
            hdModePreference.setChecked(false)
            2
        } else {
            0
        }
        // A click event with the mode as a string, "1" or "2", is tracked only when the repository
        // still knows the earphone.
        if (record_mode != 0) {
            val address = this.deviceAddress
            val earphoneDTO =
                EarphoneRepository2.getInstance().getEarphoneByAddress(address)
            if (earphoneDTO != null) {
                SharedUtils.trackFunClick(
                    15,
                    earphoneDTO.productId,
                    earphoneDTO.macAddress,
                    EarphoneUtils.getDeviceName(earphoneDTO),
                    record_mode.toString()
                )
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val key = preference.key
        LogUtil.d(TAG, DispatchSupplier(18, key, newValue))
        when (key) {
            "pref_take_photo_key" -> {
                val booleanValue = newValue as Boolean
                // Cancelling first stops an older request from either switch before the new one is
                // sent.
                requestFuture?.cancel(true)
                val future = EarphoneRepository2.getInstance()
                    .setFunctionSwitch(13, booleanValue, deviceAddress)
                requestFuture = future
                // A null future sends no callback, but the method still returns true, so the
                // switch shows the new value regardless.
                if (future != null) {
                    TimeoutFuture(future).whenCompleteAsync(
                        TakePhotoSwitchCallback(this, booleanValue),
                        MelodyThreads.ExecutorHolder.EXECUTOR
                    )
                }
            }

            "pref_headset_binaural_record_key" -> {
                val booleanValue = newValue as Boolean
                requestFuture?.cancel(true)
                val future = EarphoneRepository2.getInstance()
                    .setFunctionSwitch(19, booleanValue, deviceAddress)
                requestFuture = future
                if (future != null) {
                    TimeoutFuture(future).whenCompleteAsync(
                        BinauralRecordSwitchCallback(this, booleanValue),
                        MelodyThreads.ExecutorHolder.EXECUTOR
                    )
                }
                // Each binaural toggle also asks the router about the "soundRecord" scenario,
                // passing along the new value.
                GoldHearingRouter.Holder.INSTANCE.checkFeature(
                    deviceAddress, "soundRecord", SessionCallbacks(4, this, newValue)
                )
                return true
            }

            "pref_headset_record_hd_mode_key", "pref_headset_record_immersive_mode_key" -> if (!(newValue as Boolean)) {
                // Refusing false means a second tap on a checked mark cannot uncheck it; a mark is
                // cleared only when the other one is picked.
                return false
            }
        }
        // Returning true lets the preference keep the new value.
        return true
    }

    fun updateUi(state: ShootStateSnapshot) {
        LogUtil.d(TAG, LogMessageSupplier(12, state))
        // The guards cover a call before onCreatePreferences has bound the switches; connection
        // state enables or disables both.
        if (this::takePhotoPreference.isInitialized) {
            takePhotoPreference.setEnabled(state.isDeviceConnected)
            takePhotoPreference.setChecked(state.isTakePhotoOpened)
        }
        if (this::binauralRecordPreference.isInitialized) {
            binauralRecordPreference.setEnabled(state.isDeviceConnected)
            // The binaural switch's checked state is not set here; the state is passed on through
            // the router's "soundRecord" check.
            GoldHearingRouter.Holder.INSTANCE.checkFeature(
                deviceAddress, "soundRecord", DispatchTask(4, this, state)
            )
        }
        val earphoneDTO =
            EarphoneRepository2.getInstance().getEarphoneByAddress(this.deviceAddress)
        if (earphoneDTO != null) {
            val productId = earphoneDTO.productId
            val macAddress = earphoneDTO.macAddress
            val deviceLabel = EarphoneUtils.getDeviceName(earphoneDTO)
            // Booleans become 1 or 0 for the report; for example, take-photo on and sound record
            // off gives 1 and 0.
            val takePhotoOpened = if (state.isTakePhotoOpened) 1 else 0
            val soundRecordOpened = if (state.isSoundRecordOpened) 1 else 0
            // The event is sent only with a non-empty product id and an address DeviceUtils
            // accepts; otherwise only a log line is written.
            if (!TextUtils.isEmpty(productId) && DeviceUtils.isEarAddressValid(productId, macAddress)) {
                val report = RecordStatusReport(
                    takePhotoOpened,
                    soundRecordOpened,
                    productId,
                    macAddress,
                    deviceLabel
                )
                val eventBuilder = AnalyticsEventBuilder("melody_fun_shoot", "10610001")
                // The report is built off the main thread on the common ForkJoinPool.
                ForkJoinPool.commonPool().execute(DispatchTask(14, report, eventBuilder))
                // Returning here skips the "someone is null" log that follows.
                return
            }
            DeviceInfoMapper.logConcat(
                "trackFunShoot, someone is null, earbudsId: ",
                productId,
                "AppTrackHelper"
            )
        }
    }

    /**
     * Returns the category's final visibility, or false when the category is missing.
     */
    fun updateRecordModeCategoryVisibility(
        isSoundRecordEnabled: Boolean,
        isLeaOpen: Boolean
    ): Boolean {
        if (recordModeCategoryPreference == null) {
            LogUtil.w(TAG, "updateRecordModeCategoryVisibleState mRecordCategoryModePreference is null!")
            return false
        }
        LogUtil.d(TAG, StateFlagsLogSupplier(1, isSoundRecordEnabled, isLeaOpen))
        // An open LE Audio link always hides the category, whatever the other flags say.
        if (isLeaOpen) {
            LogUtil.i(TAG, "updateRecordModeCategoryVisibleState lea is open")
            recordModeCategoryPreference!!.setVisible(false)
        } else {
            // Without the whitelist's config (the page then closes) there is no immersive recording.
            val isRecordSupport = FeatureOptions.spatializerRecordSupport
            val immersiveRecord =
                BooleanUtils.getOrDefault(whitelistConfig?.function?.immersiveRecord, false)
            LogUtil.d(
                TAG,
                LogMessageSupplier2(
                    1,
                    isRecordSupport,
                    immersiveRecord
                )
            )
            // The category is shown only when all three of spatializer support, whitelist
            // immersiveRecord and sound record are true; for example, true, true and false hides
            // it.
            if (isRecordSupport && immersiveRecord) {
                if (isSoundRecordEnabled) {
                    recordModeCategoryPreference!!.setVisible(true)
                } else {
                    recordModeCategoryPreference!!.setVisible(false)
                }
            } else {
                recordModeCategoryPreference!!.setVisible(false)
            }
        }
        // The result is read back from the preference, so it matches whatever was just set.
        return recordModeCategoryPreference!!.isVisible
    }

    companion object {
        private val TAG = "HeadSetShootFragment"
    }

}
