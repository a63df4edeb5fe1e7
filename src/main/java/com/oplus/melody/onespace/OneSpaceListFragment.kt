/*
 * Builds a settings screen for one earphone whose address, name and model id come from the
 * launching intent, and keeps its rows in step with device state. onCreatePreferences reads those
 * extras, finishes the activity if address, product id or name is empty, picks one of two XML
 * layouts by spatializer support, and restores the noise-switch and noise-menu visibility from
 * persisted booleans. onViewCreated then starts the resource download for the view model and
 * observes the whitelist, which builds the noise menu entries. With spatializer support it also
 * observes earphone state, which refreshes the menu selection and the disconnect row. Noise menu
 * visibility is written back to preferences when it differs from the stored value.
 */
package com.oplus.melody.onespace

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.room.MultiPurposeHelper
import com.coui.appcompat.preference.COUIMenuPreference
import com.coui.appcompat.preference.COUIPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.google.android.material.appbar.AppBarLayout
import com.oplus.melody.R
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.data.WhitelistConfigDTO.NoiseReductionMode
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.onespace.OneSpaceDetailActivity.OnShowAnimationEndListener
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.onespace.items.OneSpaceDisconnectPreference
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.onespace.items.OneSpaceNoisePreference
import com.oplus.melody.ui.base.RouteBuilder
import app.async.FeatureOptions
import app.async.LiveDataHelper
import app.download.DownloadRepository
import app.callbacks2.NoiseReductionPreferenceController
import app.callbacks2.NoiseReductionState
import app.callbacks2.NoiseReductionUtils
import app.onespace.StateCallback
import com.coui.appcompat.poplist.PopupListItem
import app.noise.init.SupportUtils
import app.util.SharedUtils
import app.callbacks.AppUtils
import app.devicecard4.WhitelistRepository
import java.util.concurrent.CompletableFuture
import java.util.stream.Collectors

class OneSpaceListFragment : COUIPreferenceFragment(), Preference.OnPreferenceClickListener, OnShowAnimationEndListener {

    private var connectPreference: OneSpaceConnectPreference? = null
    private var disconnectPreference: OneSpaceDisconnectPreference? = null
    /**
     * Loaded in onCreatePreferences from the persisted boolean under key 17 for this address,
     * defaulting to false; when true the noise switch category is shown.
     */
    var noiseSwitchEnabled: Boolean = false
    /**
     * Last persisted visibility of the noise menu category (key 21); checkShowNoiseMenuItem writes
     * only when the category's current visibility differs from it.
     */
    private var noiseMenuVisible: Boolean = false
    /**
     * Latest state mapped from the earphone LiveData; null until the first emission, and
     * updateNoiseMenuCheckState does nothing while it is null.
     */
    private var noiseReductionInfo: NoiseReductionState? = null
    /**
     * The whitelist mode whose modeType is 5; its childrenMode supply the menu entries. It stays
     * null if the whitelist has no such mode.
     */
    var noiseReductionMode: NoiseReductionMode? = null
    private var deviceFuture: CompletableFuture<EarphoneAddressStatus>? = null
    /** The latest noise reduction request; a new one cancels it first. */
    var noiseReductionFuture: CompletableFuture<EarphoneAddressStatus>? = null

    // Preference
    var moreSettingCategory: COUIPreferenceCategory? = null
    private var moreSettingPreference: COUIPreference? = null
    var noiseSwitchCategory: COUIPreferenceCategory? = null
    var noiseSwitchPreference: OneSpaceNoisePreference? = null
    private var noiseMenuCategory: COUIPreferenceCategory? = null
    private var noiseMenuPreference: COUIMenuPreference? = null
    private var deviceInfoPreference: OneSpaceHeaderPreference? = null

    // 全局参数
    var deviceMacAddress: String = ""
    private var deviceName: String = ""
    private var productId: String = ""
    /**
     * Stays -1 until parsed from the "model_id" extra.
     */
    private var modelNumber: Int = -1

    /**
     * Created on first access with the application factory and scoped to this fragment, so it
     * needs an attached activity.
     */
    val viewModel: OneSpaceVM by lazy {
        val application = requireActivity().application
        val androidX = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val viewModelProvider = ViewModelProvider(this, androidX)
        viewModelProvider.get(OneSpaceVM::class.java)
    }

    private fun onNoiseChange(noiseReductionVO: NoiseReductionState?) {
        noiseReductionInfo = noiseReductionVO
        updateNoiseMenuCheckState()
    }

    /**
     * Syncs the disconnect row and the noise menu with noiseReductionInfo. For SPP devices,
     * connectionState decides whether the row is hidden; for others, headsetConnectionState does.
     * The menu is filled only when connectionState is 2 and the whitelist mode has children;
     * otherwise it keeps its state or is cleared and disabled.
     */
    fun updateNoiseMenuCheckState() {
        val state = noiseReductionInfo
        if (state == null) {
            LogUtil2.w("OneSpaceListFragment", "updateNoiseMenuCheckState mNoiseReductionVO is null!")
            return
        }

        val disconnect = disconnectPreference
        if (disconnect != null) {
            val isSpp = AppUtils.isSupportSpp(deviceName)
            val isConnected = if (isSpp) {
                noiseReductionInfo?.connectionState == 2
            } else {
                noiseReductionInfo?.headsetConnectionState == 2
            }

            // notifyChanged() only runs on a real change, so repeated state emissions do not
            // rebind the item.
            // The disconnected row shows only while the earphone is not connected.
            if (disconnect.visible == isConnected) {
                disconnect.visible = !isConnected
                disconnect.notifyChanged()
            }
        }

        // Any connectionState other than 2 skips to the end, where the menu text is cleared and
        // the menu is disabled.
        if (noiseReductionInfo?.connectionState == 2) {
            val modeType = noiseReductionMode
            if (modeType != null) {
                val children = modeType.childrenMode
                if (!children.isNullOrEmpty()) {
                    val protocolIndex = noiseReductionInfo?.currentNoiseReductionModeIndex
                    // Maps the protocol index reported by the device to a mode type through the
                    // device's mode list; currentNoiseReductionModeIndex must be non-null here.
                    val modeIndex = NoiseReductionUtils.findModeTypeByProtocolIndex(protocolIndex!!.toInt(), noiseReductionInfo?.noiseReductionModeList)
                    // The menu is enabled, and its value moved, only when that mode type is one of
                    // the whitelist child modes.
                    val isModeWritable = NoiseReductionUtils.containsModeType(noiseReductionMode, modeIndex)
                    val menuPref = noiseMenuPreference
                    menuPref?.isEnabled = isModeWritable

                    if (isModeWritable) {
                        val modeStr = modeIndex.toString()
                        menuPref?.value = modeStr
                    }

                    val entryValues = menuPref?.entryValues
                    // entryValues hold mode types as strings, so the label is found by position,
                    // e.g. entryValues ["1","3"] with modeIndex 3 gives index 1 and entries[1].
                    val indexOfMode = entryValues?.indexOf(modeIndex.toString())
                    LogUtil2.i("OneSpaceListFragment") { "updateHardwareSelected: $modeIndex, $isModeWritable, $indexOfMode" }

                    // A mode type missing from the entries, or entries not yet set, clears the
                    // shown text.
                    if (indexOfMode == null || indexOfMode == -1) {
                        menuPref?.setAssignment(null)
                    } else {
                        val currentLabel = menuPref?.entries
                        val entryText = currentLabel?.getOrNull(indexOfMode)?.toString()
                        val noiseSummaryHelper = NoiseReductionPreferenceController.NoiseSummaryHelper
                        val application = AppContext.context
                        // A non-empty summary from the helper takes precedence over the plain
                        // entry label.
                        val summaryText = noiseSummaryHelper.getSummaryText(application, modeIndex, noiseReductionInfo)
                        if (TextUtils.isEmpty(summaryText)) {
                            menuPref?.setAssignment(entryText)
                        } else {
                            menuPref?.setAssignment(summaryText)
                        }
                    }
                    // Returning here keeps the clear-and-disable step below from running while
                    // connected.
                    return
                }
            }

            // Reached when no whitelist mode is known or it has no children; the menu is left as
            // it was.
            LogUtil2.w("OneSpaceListFragment", "updateNoiseMenuCheckState childrenMode is empty!")
            return
        }

        noiseMenuPreference?.setAssignment(null)
        noiseMenuPreference?.isEnabled = false
    }

    /**
     * Only the "pref_more_setting" key acts; true is returned for every preference.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "pref_more_setting" -> {
                SupportUtils.getInstance()
                val routeBuilder = RouteBuilder.RouteBuilderFactory.create("/ui/detail")
                routeBuilder.addExtra("device_mac_info", deviceMacAddress)
                routeBuilder.addExtra("device_name", deviceName)
                routeBuilder.addExtra("route_from", "OneSpace")
                // Opens the detail route with this device's address and name, then closes this
                // activity after its transition with the given animations.
                routeBuilder.navigateFromFragment(this)
                activity?.finishAfterTransition()
                activity?.overridePendingTransition(R.anim.animation_transform_alpha_level1, R.anim.animation_transform_scale_level3)
                // Records the click with product id, address and the name from the current
                // earphone record.
                SharedUtils.trackFunClick(43, productId, deviceMacAddress, EarphoneUtils.getDeviceName(EarphoneRepository2.getInstance().getEarphoneByAddress(deviceMacAddress)), "")
            }
        }
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val headerPref = deviceInfoPreference
        if (headerPref != null) {
            val parent = getParentFragment()
            val helper = parent as? StateCallback
            // Same rule as in onCreatePreferences: the header row is hidden while a parent
            // StateCallback reports enabled, re-checked after a configuration change.
            headerPref.isVisible = !(helper != null && helper.isEnabled())
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the header so that onResume reloads its image only after the fragment has been
        // paused once.
        deviceInfoPreference?.configured = true
    }

    override fun onResume() {
        super.onResume()
        val pref = deviceInfoPreference
        if (pref != null && pref.configured) {
            // Reloads the header image from the current result value of the shared view model.
            pref.loadDeviceImage(LiveDataHelper.distinctUntilChanged(pref.mOneSpaceVM.resultLiveData).value)
        }
    }

    override fun onShowAnimationEnd() {
        noiseSwitchPreference?.onShowAnimationEnd()
        deviceInfoPreference?.onShowAnimationEnd()
        connectPreference?.onShowAnimationEnd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the app bar and vertical scrollbar of the list.
        getView()?.findViewById<AppBarLayout>(R.id.app_bar)?.let { bar -> bar.visibility = View.GONE }
        getListView()?.isVerticalScrollBarEnabled = false

        val result = DownloadRepository.getInstance().controlResource(modelNumber, productId)
        // thenAcceptAsync without an executor runs on the default async pool; exceptionally
        // handles a failure of either the download or onResourceReady and completes with null.
        result.thenAcceptAsync { resource -> viewModel.onResourceReady(modelNumber, productId, resource) }
            .exceptionally { throwable ->
                viewModel.onResourceError(throwable)
                null
            }

        val liveData = WhitelistRepository.getInstance().transformContent(productId, deviceName)
        // Bound to the view lifecycle, so whitelist updates stop when the view is destroyed.
        liveData.observe(getViewLifecycleOwner(), ::onWhiteListChange)

        if (FeatureOptions.isSpatializerSupported()) {
            // Maps each earphone update to a NoiseReductionState and drops consecutive values that
            // compare equal before onNoiseChange runs.
            val liveData2 = LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(deviceMacAddress)) { earphone ->
                    NoiseReductionState(earphone)
                }
            )
            liveData2.observe(getViewLifecycleOwner(), ::onNoiseChange)
        }
    }

    fun onWhiteListChange(whitelistConfigDTO: WhitelistConfigDTO?) {
        // A whitelist without noise reduction modes is ignored; otherwise the menu is rebuilt.
        val modes = whitelistConfigDTO?.function?.noiseReductionMode ?: return
        checkShowNoiseMenuItem(modes, false)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val intent = requireActivity().intent
        deviceMacAddress = IntentExtras.getStringExtra(intent, "device_mac_info") ?: ""
        val intent2 = requireActivity().intent
        deviceName = IntentExtras.getStringExtra(intent2, "device_title") ?: ""
        val intent3 = requireActivity().intent
        // Product id and model number are both derived from the same "model_id" extra.
        productId = MultiPurposeHelper.productIdOf(IntentExtras.getStringExtra(intent3, "model_id"))
        val intent4 = requireActivity().intent
        modelNumber = MultiPurposeHelper.modelNumberOf(IntentExtras.getStringExtra(intent4, "model_id"))

        // modelNumber is not checked; returning skips all preference setup after finishing the
        // activity.
        if (TextUtils.isEmpty(deviceMacAddress) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(deviceName)) {
            LogUtil2.w("OneSpaceListFragment", "address is null")
            requireActivity().finish()
            return
        }

        // Identity is handed to the view model before the preference items are bound to it below.
        viewModel.deviceAddress = deviceMacAddress
        viewModel.deviceTitle = deviceName
        viewModel.modelId = productId

        // The spatializer layout carries a disconnect row; the other carries a connect category
        // that is made visible below.
        if (FeatureOptions.isSpatializerSupported()) {
            addPreferencesFromResource(R.xml.melody_ui_onspace_preference2_screen)
        } else {
            addPreferencesFromResource(R.xml.melody_ui_onspace_preference_screen)
        }

        moreSettingCategory = findPreference("pref_more_setting_category") as COUIPreferenceCategory?
        moreSettingPreference = findPreference("pref_more_setting") as COUIPreference?
        noiseSwitchCategory = findPreference("pref_noise_switch_category") as COUIPreferenceCategory?
        noiseSwitchPreference = findPreference("pref_noise_switch") as OneSpaceNoisePreference?
        noiseMenuCategory = findPreference("pref_noise_menu_category") as COUIPreferenceCategory?
        noiseMenuPreference = findPreference("pref_noise_menu") as COUIMenuPreference?
        deviceInfoPreference = findPreference("pref_device_info") as OneSpaceHeaderPreference?

        if (FeatureOptions.isSpatializerSupported()) {
            // A click asks the repository to disconnect this address.
            disconnectPreference = findPreference("pref_disconnect") as OneSpaceDisconnectPreference?
            disconnectPreference?.setOnPreferenceClickListener {
                // Returning true consumes the click.
                EarphoneRepository2.getInstance().disconnect(deviceMacAddress)
                true
            }
        } else {
            val connectCategory = findPreference("pref_connect_category") as COUIPreferenceCategory?
            connectCategory?.isVisible = true
            connectPreference = findPreference("pref_connect_state") as OneSpaceConnectPreference?
        }

        // All three items share this fragment's view model instance.
        deviceInfoPreference?.mOneSpaceVM = viewModel
        noiseSwitchPreference?.mOneSpaceVM = viewModel
        connectPreference?.mOneSpaceVM = viewModel
        moreSettingPreference?.setOnPreferenceClickListener(this)

        val parent = getParentFragment()
        val helper = parent as? StateCallback
        deviceInfoPreference?.isVisible = !(helper != null && helper.isEnabled())

        noiseSwitchEnabled = MelodyAlivePreferencesHelper.getPreferences().getBoolean(MelodyAlivePreferencesHelper.getKey(17, deviceMacAddress), false)
        if (noiseSwitchEnabled) {
            noiseSwitchCategory?.isVisible = true
            if (FeatureOptions.isSpatializerSupported()) {
                noiseSwitchPreference?.isVisible = true
                moreSettingCategory?.m(0)
            }

            // The noise menu is restored only when the switch is enabled, and shown only with
            // spatializer support.
            noiseMenuVisible = MelodyAlivePreferencesHelper.getPreferences().getBoolean(MelodyAlivePreferencesHelper.getKey(21, deviceMacAddress), false)
            val menuVisibleResult = noiseMenuVisible
            noiseMenuCategory?.isVisible = menuVisibleResult && FeatureOptions.isSpatializerSupported()
        } else if (FeatureOptions.isSpatializerSupported()) {
            moreSettingCategory?.m(2)
        }

        // The chosen entry value, a mode type string, is sent to the view model; returning true
        // lets the preference keep the new value.
        noiseMenuPreference?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.setNoiseReductionMode(deviceMacAddress, newValue.toString())
            true
        }
    }

    /**
     * Picks the mode-5 entry from noiseList, shows the menu category only if it has children, and
     * rebuilds entries and popup items. With skipMenuRebuild true, the mode is picked only if none
     * is held yet and entries are never rebuilt. It always ends by persisting a changed
     * visibility.
     */
    fun checkShowNoiseMenuItem(noiseList: List<NoiseReductionMode>, skipMenuRebuild: Boolean) {
        if (noiseList.isNotEmpty()) {
            LogUtil2.d("OneSpaceListFragment", "checkShowNoiseMenuItem set visible true!")
            if (!skipMenuRebuild || noiseReductionMode == null) {
                val mode = noiseList.find { item -> item.modeType == 5 }
                noiseReductionMode = mode
                val modeList = mode?.childrenMode

                // A missing mode or an empty child list hides the menu category.
                noiseMenuCategory?.isVisible = !modeList.isNullOrEmpty()

                if (!skipMenuRebuild && noiseMenuCategory?.isVisible == true) {
                    // modeList is non-empty here because the category was just made visible only
                    // in that case.
                    val modes = modeList!!
                    val menuPreference = noiseMenuPreference

                    if (menuPreference != null) {
                        val values = modes.stream()
                            .map { item -> item.modeType.toString() }
                            .collect(Collectors.toList())

                        // These strings are what updateNoiseMenuCheckState searches for a mode
                        // type's position.
                        menuPreference.entryValues = values.toTypedArray<CharSequence>()
                        menuPreference.entries = NoiseReductionUtils.getModeLabels(activity, modes)

                        // One popup entry per menu label
                        val items = menuPreference.entries.asList().map { entry ->
                            val title = entry?.toString()
                            val item = PopupListItem()
                            item.icon = null
                            item.enabled = true
                            item.title = title
                            item.checked = false
                            item.iconId = -1
                            item.titleColor = -1
                            item.style = 7
                            item.tag = null
                            item.badgeCount = 0
                            item
                        }
                        val popupItems = menuPreference.popupItems
                        // Clearing first replaces the old items, so repeated whitelist updates do
                        // not duplicate them.
                        popupItems.clear()
                        popupItems.addAll(items)
                        updateNoiseMenuCheckState()
                    }
                }
            }
        }

        // An empty noiseList leaves visibility unchanged and only reaches this persistence step.
        val menuCategory = noiseMenuCategory
        // Nothing is written when the stored flag already matches; a null category falls through
        // and stores false.
        if (menuCategory != null && noiseMenuVisible == menuCategory.isVisible) {
            return
        }
        noiseMenuVisible = noiseMenuCategory?.isVisible == true
        val gKey = MelodyAlivePreferencesHelper.getKey(21, deviceMacAddress)
        val editor = MelodyAlivePreferencesHelper.getPreferences().edit()
        editor.putBoolean(gKey, noiseMenuVisible)
        // apply() saves the flag asynchronously without blocking the caller.
        editor.apply()
    }
}
