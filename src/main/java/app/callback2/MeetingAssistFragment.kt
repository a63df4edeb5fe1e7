package app.callback2

import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.debug.messages.ToggleLogSupplier
import app.func.OneArgFunction
import app.melody.dispatch.MeetingMicCallback
import app.melody.settings.ActionDispatcher
import app.melody.settings.SettingsValueFunction
import app.melody.settings.SwitchCallback
import app.model.MelodyModelManager
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.IntentUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.widget.MelodyCOUIButtonPreference
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.widget.MelodyTipsCOUIPreference
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.preference.Preference
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import kotlin.jvm.internal.FunctionAdapter
import popup.PopupDialog
import java.util.concurrent.CompletableFuture

class MeetingAssistFragment : PreferenceListFragment() {
    /**
     * Set in onCreate from the "device_mac_info" extra. If it is missing, onCreate stops early and
     * no view model or observers are set up.
     */
    var deviceAddress: String? = null
    var viewModel: DetailMainViewModel? = null
    @JvmField
    var tencentMeetingPreference: MelodyCOUIButtonPreference? = null
    var micControlSwitch: COUISwitchPreference? = null
    /**
     * Holds the latest mic-switch command; each new toggle cancels it before sending another.
     */
    var pendingFuture: CompletableFuture<*>? = null
    /**
     * Starts at -1, meaning not yet computed; after onCreate it holds 0, 1 or 2.
     */
    var installState = -1

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        if (preference.key == "key_mic_control_switch") {
            val micSwitchPref = preference as COUISwitchPreference
            val isChecked = micSwitchPref.isChecked
            pendingFuture?.cancel(true)
            // The command is sent only when viewModel exists, that is, only after onCreate got
            // past the address check; otherwise pendingFuture becomes null.
            val future = viewModel?.let {
                EarphoneRepository2.getInstance().setBooleanCommand(52, isChecked, deviceAddress)
            }
            pendingFuture = future
            if (future != null) {
                val callback = MeetingMicCallback(this, isChecked, 1)
                // Completion is handed to the main executor so MeetingMicCallback runs on the main
                // thread. It still runs if the future was cancelled or failed, with the throwable
                // set.
                future.whenCompleteAsync({ result, throwable ->
                    callback.accept(result, throwable)
                }, MelodyThreads.MainThread.mainExecutor)
            }
        }
        // Every click, including the mic switch, still goes to the superclass.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val address = IntentUtils.getStringExtra(activity?.intent, "device_mac_info")
        if (address == null) {
            LogUtils.logWarning("MeetingAssistFragment", "onCreate, addr is null")
            return
        }
        deviceAddress = address
        setHasOptionsMenu(true)
        val popupDialog = PopupDialog(getContext(), 1)
        popupDialog.setCancelable(true)
        tencentMeetingPreference = findPreference("key_tencent_meeting")
        micControlSwitch = findPreference("key_mic_control_switch")
        findPreference<MelodyTipsCOUIPreference>("key_voice_enhance_setting").toString()
        val androidContext = AppContext.context
        val version = DeviceUtils.getVersionName(androidContext, "com.tencent.wemeet.app")
        // For example, an empty version gives 1, and a negative compareVersion result gives 2,
        // which later selects the update title.
        val state = if (TextUtils.isEmpty(version)) {
            1
        } else if (DeviceUtils.compareVersion("3.34.0.0", version) < 0) {
            2
        } else {
            0
        }
        LogUtils.logInfo("MeetingMicController", "pkgInstallState, result=$state, MUTE_SUPPORT_VER=3.34.0.0, versionName=$version")
        installState = state
        // Applies the state at once; the first onResume then finds it unchanged.
        updateMuteState(state)
        val viewModelStore = viewModelStore
        val factory = defaultViewModelProviderFactory
        val defaultExtras = defaultViewModelCreationExtras
        val viewModelProvider = DiscoveryPageTransformer.createPresenter(
            defaultExtras,
            "defaultCreationExtras",
            viewModelStore,
            factory,
            defaultExtras
        )
        val viewModelClass = DetailMainViewModel::class
        // Builds the same key that ViewModelProvider uses by default, so this lookup returns the
        // same DetailMainViewModel instance as a plain class-based get.
        val canonicalName = viewModelClass.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val createdViewModel = viewModelProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
            viewModelClass
        ) as DetailMainViewModel
        viewModel = createdViewModel
        // The non-null assertion holds because onCreate returned earlier when the address was
        // missing.
        val earphoneLiveData = EarphoneRepository2.getInstance().getEarphoneLiveData(deviceAddress!!)
        // The earphone data is mapped through SettingsValueFunction(17) and filtered by
        // distinctUntilChanged, so ActionDispatcher sees only changed values.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(earphoneLiveData, SettingsValueFunction(17))
        ).observe(this, LiveDataObserver(ActionDispatcher(1, this)))
        viewModel?.let { vm ->
            val connectionState = vm.connectionStateOf(deviceAddress!!)
            val onChanged = SwitchCallback(2, this)
            // Connection-state changes for this address are forwarded to SwitchCallback for as
            // long as this fragment's lifecycle is active.
            connectionState.observe(this, LiveDataObserver(onChanged))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the whole activity, not just this fragment.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val androidContext = AppContext.context
        val version = DeviceUtils.getVersionName(androidContext, "com.tencent.wemeet.app")
        val state = if (TextUtils.isEmpty(version)) {
            1
        } else if (DeviceUtils.compareVersion("3.34.0.0", version) < 0) {
            2
        } else {
            0
        }
        LogUtils.logInfo(
            "MeetingMicController",
            "pkgInstallState, result=$state, MUTE_SUPPORT_VER=3.34.0.0, versionName=$version"
        )
        LogUtils.logLazy("MeetingAssistFragment", LogMessageSupplier(this, state, 0))
        // Redraws only when the meeting app was installed, removed or updated while the screen was
        // away.
        if (installState != state) {
            installState = state
            updateMuteState(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as? BaseActivity
        if (activity != null) {
            activity.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
            activity.getSupportActionBar()?.let { actionBar ->
                actionBar.setDisplayShowTitleEnabled(true)
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setTitle(R.string.melody_common_scene_title)
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.melody_ui_scene_meeting_assist)
    }

    /**
     * State 1 or 2 shows the market button, and state 0 hides it; the mic switch is visible only
     * at 0.
     */
    fun updateMuteState(state: Int) {
        LogUtils.logLazy("MeetingAssistFragment", MessageSupplier(state, this, 0))
        tencentMeetingPreference?.let { preference ->
            if (state > 0) {
                val title = if (state == 2) {
                    getResources().getString(R.string.melody_scene_tencent_meeting_update_title)
                } else {
                    getResources().getString(R.string.melody_scene_tencent_meeting_install_title)
                }
                // Refresh the button only when its text actually changes
                if (!TextUtils.equals(title, preference.buttonText)) {
                    preference.buttonText = title
                    preference.notifyChanged()
                }
                preference.animateVisibility(true)
                preference.setSelectable(true)
                // The listener is replaced on each call, and pressing the button opens the meeting
                // app's page in the market app.
                preference.listener = object : MelodyCOUIButtonPreference.ButtonListener {
                    override fun onBound(preference: MelodyCOUIButtonPreference) {
                        MelodyModelManager.getInstance().isFeatureTwoEnabled()
                        LogUtils.logLazy("MeetingAssistFragment", ToggleLogSupplier(4, false))
                        IntentUtil.openAppInMarket(this@MeetingAssistFragment.getContext(), "com.tencent.wemeet.app", "com.heytap.market")
                    }
                }
            } else {
                preference.animateVisibility(false)
                preference.setSelectable(false)
            }
        }
        micControlSwitch?.setVisible(state == 0)
    }

    /**
     * Adapts a OneArgFunction to a LiveData Observer. Equality and hashCode go by the wrapped
     * function, so two wrappers around the same function compare equal.
     */
    class LiveDataObserver(val function: OneArgFunction) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(arg: Any?) {
            function.invoke(arg)
        }

        override fun equals(other: Any?): Boolean {
            // Only another Observer that is also a FunctionAdapter can be equal, and then only
            // when both wrap an equal delegate.
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }
    }
}
