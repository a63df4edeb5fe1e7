/*
 * Runs a preference screen for one earphone's multi-device connection settings. onCreate binds the
 * preferences and reads the device MAC, product id and name from the launching intent, finishing
 * the activity if any is missing. It then points the view model at that device. onViewCreated
 * attaches observers on the earphone repository and API client, each built with this fragment, and
 * starts an async load that onResume repeats. onObveToInformationChanged reconciles the
 * connect-history category with a device list, and refreshPreferenceState enables the controls
 * only when connectState is 2 and capabilityInfo reports ready.
 */
package app.obveto

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.async.DispatchObserver
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.callbacks.NullCheckPredicate
import app.theme3.ThemeAttrUtil
import app.earphone3.ApiClient
import app.mapper.ApiClientMapper
import app.melody.settings.SettingsValueFunction
import app.sort.Comparators
import app.ui.callback.CallbackObserver
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO.Element
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference
import com.oplus.melody.ui.component.multidevicesconnnect.MultiDevicesConnectViewModel
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import n0.EarphoneFieldMapper
import java.util.concurrent.CompletableFuture
import java.util.stream.Collectors

open class MultipleConnectionFragment : PreferenceListFragment() {

    /**
     * Read from the intent in onCreate; onCreate finishes the activity if any of these three is
     * empty, and later code dereferences deviceMac with !!.
     */
    @JvmField
    var deviceMac: String? = null
    @JvmField
    var productId: String? = null
    @JvmField
    var deviceName: String? = null

    /**
     * Never assigned in this class; refreshPreferenceState treats null as not ready and keeps the
     * controls disabled.
     */
    @JvmField
    var capabilityInfo: CapabilityInfo? = null

    /**
     * refreshPreferenceState can enable the controls only when this is 2.
     */
    @JvmField
    var connectState = 0

    /**
     * Bound by key in onCreate; each key has to exist in the inflated preference resource, or the
     * !! lookup there throws.
     */
    lateinit var obveToSwitch: COUISwitchPreference
    lateinit var autoSwitchPreference: AutoSwitchLinkSwitchPreference
    lateinit var connectHistoryCategory: COUIPreferenceCategory
    lateinit var addDevicePreference: COUIJumpPreference

    /**
     * Obtained in onCreate only after the device info checks pass, with its address and productId
     * set there.
     */
    lateinit var model: MultiDevicesConnectViewModel

    /**
     * Dismissed if still showing and then cleared in onDestroy.
     */
    @JvmField
    var dialog: Dialog? = null
    @JvmField
    var isInitialized = false

    @JvmField
    var isLoading = false

    companion object {
        /**
         * Intent extra keys for the device's MAC, name and product id.
         */
        private const val DEVICE_MAC_INFO = "device_mac_info"
        private const val PAIRED_EQUIPMENT_NAME = "device_name"
        private const val PRODUCT_ID = "product_id"
        private const val CLASS_NAME = "MultipleConnection"
        /**
         * Preference keys looked up in onCreate; they must match the preference resource.
         */
        private const val KEY_CONNECT_CATEGORY = "key_connect_history_category"
        private const val KEY_ADD_DEVICE_PREFERENCE = "key_add_new_device"
        private const val KEY_SWITCH_PREFERENCE = "key_multi_connect_switch"
        private const val KEY_AUTO_SWITCH_LINK_PREFERENCE = "key_auto_switch_link"
    }

    /**
     * A null intent, or an empty MAC, product id or name, logs a warning and finishes the
     * activity, so the view model is never set up on those paths.
     */
    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val intent = requireActivity().intent
        if (intent == null) {
            LogUtil2.logWarning(CLASS_NAME, "intent is null")
            requireActivity().finish()
        } else {
            obveToSwitch = findPreference<COUISwitchPreference>(KEY_SWITCH_PREFERENCE)!!
            autoSwitchPreference = findPreference(KEY_AUTO_SWITCH_LINK_PREFERENCE)!!
            connectHistoryCategory = findPreference<COUIPreferenceCategory>(KEY_CONNECT_CATEGORY)!!
            addDevicePreference = findPreference<COUIJumpPreference>(KEY_ADD_DEVICE_PREFERENCE)!!
            // The add-device entry's title takes the theme's disabled-neutral color, resolved
            // against this fragment's context.
            addDevicePreference.setTitleColor(
                ThemeAttrUtil.resolveThemeColor(
                    R.attr.couiColorDisabledNeutral,
                    context,
                ),
            )
            addDevicePreference.setOnPreferenceClickListener(
                ObveToPreferenceListener(this),
            )
            deviceMac = IntentExtras.getString(intent, DEVICE_MAC_INFO)
            productId = IntentExtras.getString(intent, PRODUCT_ID)
            deviceName = IntentExtras.getString(intent, PAIRED_EQUIPMENT_NAME)
            // All three must be non-empty, because the view model and the observers in
            // onViewCreated key on deviceMac.
            if (TextUtils.isEmpty(deviceMac) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(
                    deviceName,
                )
            ) {
                LogUtil2.logWarning(CLASS_NAME, "device info is invalid")
                requireActivity().finish()
                return
            }
            // The view model is fetched under the same key that ViewModelProvider.get(Class)
            // builds (the default-key prefix plus the canonical name), so a default lookup
            // elsewhere in this owner returns this same instance. A class with no canonical name
            // cannot be keyed this way, so that case throws.
            val provider = ViewModelProvider(this, defaultViewModelProviderFactory)
            val canonicalName = MultiDevicesConnectViewModel::class.java.canonicalName
            if (canonicalName == null) {
                throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            }
            model =
                provider.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
                    MultiDevicesConnectViewModel::class.java,
                ) as MultiDevicesConnectViewModel
            // The emptiness check above guarantees deviceMac is non-null here.
            model.address = deviceMac!!
            model.productId = productId
        }
    }

    /**
     * Dismisses the dialog only if it is showing, then drops the reference.
     */
    final override fun onDestroy() {
        super.onDestroy()
        val alertDialog = dialog
        if (alertDialog != null && alertDialog.isShowing) {
            alertDialog.dismiss()
        }
        dialog = null
    }

    /**
     * Repeats the load run at the end of onViewCreated on every resume. An ObveToInfoSupplier runs
     * on CompletableFuture's default async pool, and its result or exception goes to a
     * DiagnosisResultConsumer on the main executor.
     */
    final override fun onResume() {
        super.onResume()
        CompletableFuture.supplyAsync(
            ObveToInfoSupplier(this, 1),
        ).whenCompleteAsync(
            DiagnosisResultConsumer(27, this),
            MelodyThreads.MainThread.mainExecutor,
        )
    }

    /**
     * Inflates the preference resource whose keys onCreate looks up.
     */
    final override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(2132017183)
    }

    final override fun onViewCreated(view: View, bundle: Bundle?) {
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.melody_ui_compat_toolbar)
        // The cast assumes the host is an AppCompatActivity; the toolbar becomes its action bar,
        // with up navigation and the multi-connect title.
        val fragmentActivity = getActivity()
        if (fragmentActivity != null) {
            (fragmentActivity as AppCompatActivity).setSupportActionBar(toolbar)
            val actionBar = fragmentActivity.supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                actionBar.setTitle(R.string.melody_ui_multi_connect_title)
            }
        }
        // The auto-switch preference shares this fragment's view model and follows the view
        // lifecycle.
        autoSwitchPreference.init(AppContext.application, model, viewLifecycleOwner)
        EarphoneRepository2.getInstance().removeDevice(deviceMac)
        // Earphone updates for this MAC are mapped through EarphoneFieldMapper(20) and fed to
        // ObveToObserver kind 0; every observer here is bound to viewLifecycleOwner, so it stops
        // when the view is destroyed.
        val obveToStateLiveData = LiveDataHelper.transformDirect(
            EarphoneRepository2.getInstance().getEarphoneLiveData(deviceMac),
            EarphoneFieldMapper(20)::apply,
        )
        obveToStateLiveData.observe(
            viewLifecycleOwner,
            ObveToObserver(this, 0),
        )
        // The API client's per-device LiveData is mapped and observed, and a silent refresh is
        // then requested for the same MAC.
        LiveDataHelper.transformDirect(
            ApiClient.getInstance().getLiveData(deviceMac!!),
            ApiClientMapper(18),
        ).observe(
            viewLifecycleOwner,
            CallbackObserver(9, this),
        )
        ApiClient.getInstance().refreshSilently(deviceMac!!)
        // The mapped settings value passes through distinctUntilChanged before reaching the
        // DispatchObserver.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(deviceMac),
                SettingsValueFunction(27),
            ),
        ).observe(
            viewLifecycleOwner,
            DispatchObserver(16, this),
        )
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(deviceMac),
                // The earphone as the capability info that ObveToObserver kind 1 takes (null stays null).
                { earphone: Any? -> (earphone as EarphoneDTO?)?.let { CapabilityInfo(it) } },
            ),
        ).observe(
            viewLifecycleOwner,
            ObveToObserver(this, 1),
        )
        // The switch gets its own ObveToPreferenceListener instance, separate from the one on the
        // add-device entry.
        obveToSwitch.onPreferenceChangeListener = ObveToPreferenceListener(this)
        super.onViewCreated(view, bundle)
        // Starts the first async load once the observers are registered.
        CompletableFuture.supplyAsync(
            ObveToInfoSupplier(this, 1),
        ).whenCompleteAsync(
            DiagnosisResultConsumer(27, this),
            MelodyThreads.MainThread.mainExecutor,
        )
    }

    /**
     * Reconciles the history category with a device list. Elements are filtered by
     * NullCheckPredicate(5) and sorted by Comparators(3). Existing preferences keyed by address
     * are reordered, missing ones are added, and every entry except the add-device one whose
     * address is no longer listed is removed. A null list is treated as empty, which removes every
     * history entry except the add-device one.
     */
    fun onObveToInformationChanged(list: List<Element>?) {
        LogUtil2.logD(CLASS_NAME, "onObveToInformationChanged $list")
        // Returns early when detached, because the new preferences below are built from the
        // activity and context.
        if (context == null) {
            LogUtil2.logWarning(CLASS_NAME, "onObveToInformationChanged context is null!")
            return
        }
        val collect = (list ?: emptyList<Element>())
            .stream()
            .filter(
                NullCheckPredicate(
                    5,
                ),
            )
            .sorted(Comparators(3))
            .collect(Collectors.toList<Element>())
        for (i in collect.indices) {
            val element = collect[i]
            // The title falls back to the address when the device name is empty.
            var str: String? = if (TextUtils.isEmpty(element.deviceName)) {
                element.address
            } else {
                element.deviceName
            }
            var preference: COUIPreference? = null
            // Matches an existing preference by key against the address; a match keeps its title
            // and summary and only takes the new order.
            for (j in 0 until connectHistoryCategory.preferenceCount) {
                val preference2 = connectHistoryCategory.getPreference(j)
                if (TextUtils.equals(preference2!!.key, element.address)) {
                    preference = preference2 as COUIPreference
                    preference.order = i
                }
            }
            if (preference == null) {
                val cOUIPreference = COUIPreference(activity)
                cOUIPreference.key = element.address
                cOUIPreference.title = str
                cOUIPreference.setTitleColor(
                    ThemeAttrUtil.resolveThemeColor(
                        R.attr.couiColorDisabledNeutral,
                        context,
                    ),
                )
                // The current device shows "connected", state 2 shows "connecting", and any other
                // state shows no summary; the current-device check runs first.
                if (element.isCurrentDevice) {
                    cOUIPreference.setSummary(R.string.melody_ui_multi_connect_connected)
                } else if (element.connectionState == 2) {
                    cOUIPreference.setSummary(R.string.melody_ui_multi_connect_connecting)
                }
                // The order is the element's position in the sorted list, so the third element
                // gets order 2.
                cOUIPreference.order = i
                cOUIPreference.setBackgroundAnimationEnabled(false)
                cOUIPreference.setIcon(R.drawable.melody_ui_icon_device_notconnected_circle)
                cOUIPreference.setIconStyle(1)
                cOUIPreference.setIsCustomIconRadius(true)
                connectHistoryCategory.addPreference(cOUIPreference)
            }
        }
        // Collect history entries (other than the add-device entry) whose device is no longer listed
        val arrayList = ArrayList<Preference>()
        for (i2 in 0 until connectHistoryCategory.preferenceCount) {
            val preference3 = connectHistoryCategory.getPreference(i2)
            // The add-device entry is always kept, whatever the list holds.
            if (!TextUtils.equals(preference3!!.key, addDevicePreference.key)) {
                var listed = false
                for (i in collect.indices) {
                    val element = collect[i]
                    if (TextUtils.equals(preference3.key, element.address)) {
                        listed = true
                    }
                }
                if (!listed) {
                    arrayList.add(preference3)
                }
            }
        }
        // Removal happens after the scan, because removing during the indexed loop would shift
        // later entries down and skip some.
        for (preference4 in arrayList) {
            connectHistoryCategory.removePreference(preference4)
        }
    }

    /**
     * Logs lazily through ObveToInfoSupplier kind 0. It then enables the switch, auto-switch and
     * history category together only when connectState is 2 and capabilityInfo is non-null and
     * ready. Any other case disables all three, including state 2 with capabilities not yet ready.
     */
    fun refreshPreferenceState() {
        LogUtil2.logLazy(
            CLASS_NAME,
            ObveToInfoSupplier(this, 0),
        )
        if (connectState == 2) {
            val info: CapabilityInfo? = capabilityInfo
            if (info != null && info.isCapabilityReady) {
                obveToSwitch.setEnabled(true)
                autoSwitchPreference.setEnabled(true)
                connectHistoryCategory.setEnabled(true)
                return
            }
        }
        obveToSwitch.setEnabled(false)
        autoSwitchPreference.setEnabled(false)
        connectHistoryCategory.setEnabled(false)
    }
}
