/*
 * Builds the voice assistant settings page in code and keeps its switches in step with the
 * earphone and the phone's speech assistant. onCreatePreferences creates four categories of
 * switches and jump rows and stores them in fields, several of which point at the same object.
 * onViewCreated then observes the earphone's connection state, runs the support check off the main
 * thread and calls initVoiceAssist, whose results are applied on the main thread. Switch changes
 * go through listener objects built with this fragment, while onSwitchChanging locks two switches
 * until switchFuture completes.
 */
package com.oplus.melody.ui.component.detail.voiceassist

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import androidx.preference.TwoStatePreference
import app.async.MelodyThreads
import app.dispatch.MultiActionListener
import app.dispatch3.MultiListener
import app.events2.ActionConsumer
import app.hearing2.VoiceAssistLogSupplier
import app.mapper2.DialogClickListener
import app.melody.dispatch.CallbackDispatcher2
import app.melody.settings.SwitchCallback
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import java.util.concurrent.CompletableFuture
import voiceassist.LogMessageSupplier
import voiceassist.VoiceAssistCallback
import voiceassist.VoiceAssistInitSupplier
import voiceassist.VoiceAssistPreferenceListener
import voiceassist.VoiceAssistSupplier

/**
 * The voice assistant page (V3): the voice assist switch, voice wakeup with its option, the
 * incoming-call control switch and the broadcast settings of the phone's speech assistant.
 */
class VoiceAssistFragment2 : PreferenceListFragment() {
    @JvmField var address: String = ""
    @JvmField var productId: String = ""
    /**
     * Read from the "is_in_tutorial_guide" argument and false when arguments are missing.
     */
    @JvmField var isInTutorialGuide = false

    /** True once the speech assistant answered the first state query. */
    @JvmField var isAssistInit = false

    /** True while the page wants the speech assistant's state callbacks. */
    @JvmField var speechEnabled = false

    /** The callback registered with the speech assistant while [speechEnabled]. */
    @JvmField var speechCallback: Any? = null

    /** The last switch command; a new toggle cancels it. */
    @JvmField var switchFuture: CompletableFuture<EarphoneAddressStatus>? = null

    /** The dialog that sends the user to the assistant's settings, while shown. */
    @JvmField var dialog: Dialog? = null

    /**
     * The fields from here down are aliases, filled in onCreatePreferences; for example
     * voiceWakeSwitch, switchPreference, voiceAssistSwitch and secondaryPreference all hold the
     * same wake switch, so changing one changes what the others see.
     */
    @JvmField var voiceAssistPreference: TwoStatePreference? = null
    @JvmField var voiceAssistDetailPreference: Preference? = null
    @JvmField var incomingCallPreference: TwoStatePreference? = null
    @JvmField var incomingCallControlSwitch: TwoStatePreference? = null
    @JvmField var voiceWakeSwitch: TwoStatePreference? = null
    @JvmField var switchPreference: TwoStatePreference? = null
    @JvmField var voiceAssistSwitch: TwoStatePreference? = null
    @JvmField var voiceWakeOptionSwitch: TwoStatePreference? = null
    @JvmField var preferenceCategory: PreferenceCategory? = null
    @JvmField var wakeupSettingsCategory: PreferenceCategory? = null
    @JvmField var broadcastGroup: PreferenceGroup? = null
    @JvmField var broadcastPreference: Preference? = null
    @JvmField var callAndMsgPreference: Preference? = null
    @JvmField var summaryPreference: Preference? = null
    @JvmField var primaryPreference: Preference? = null
    @JvmField var secondaryPreference: Preference? = null
    @JvmField var tertiaryPreference: Preference? = null

    val macAddress: String
        get() = address

    /**
     * Reads the device address and product id from the arguments, falling back to empty strings,
     * then builds the screen. Every switch is non-persistent, so its state comes only from the
     * device and the assistant.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val args = arguments
        address = args?.getString("device_mac_info").orEmpty()
        productId = args?.getString("product_id").orEmpty()
        isInTutorialGuide = args?.getBoolean("is_in_tutorial_guide", false) ?: false
        LogUtil2.debugLazy(TAG, VoiceAssistSupplier(this, 0))
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen

        val assistCategory = COUIPreferenceCategory(context).also { it.key = "voice_assist_category" }
        screen.addPreference(assistCategory)
        val assist = COUISwitchPreference(context).also {
            it.key = "voice_assist_switch"
            it.setTitle(R.string.melody_ui_voice_assist_title)
            it.isPersistent = false
            // The voice assist switch and the wake switch each get a dispatching listener built
            // with this fragment rather than an inline lambda.
            it.onPreferenceChangeListener = MultiActionListener(21, this)
        }
        assistCategory.addPreference(assist)
        val detail = COUIJumpPreference(context).also {
            it.key = "voice_assist_detail"
            it.setTitle(R.string.function_voice_assist)
            it.setOnPreferenceClickListener { launchSetting("voice_assist", false); true }
        }
        assistCategory.addPreference(detail)
        val incomingCall = COUISwitchPreference(context).also {
            it.key = "incoming_call_control"
            it.setTitle(R.string.melody_ui_voice_call_guide_title)
            it.isPersistent = false
            // One listener object handles both change and click on the incoming-call switch.
            val listener = VoiceAssistPreferenceListener(this)
            it.onPreferenceChangeListener = listener
            it.onPreferenceClickListener = listener
        }
        assistCategory.addPreference(incomingCall)

        val wakeCategory = COUIPreferenceCategory(context).also { it.key = "voice_wakeup_category" }
        screen.addPreference(wakeCategory)
        val wake = COUISwitchPreference(context).also {
            it.key = "voice_wakeup"
            it.setTitle(R.string.melody_ui_voice_assist_guide_hint)
            it.isPersistent = false
            it.onPreferenceChangeListener = MultiListener(27, this)
        }
        wakeCategory.addPreference(wake)
        val wakeOption = COUISwitchPreference(context).also {
            it.key = "voice_wakeup_option"
            it.setTitle(R.string.melody_ui_voice_assist_guide_hint_v2)
            it.isPersistent = false
            // Hidden until setSwitchState turns on the "voice_wakeup" key.
            it.isVisible = false
        }
        wakeCategory.addPreference(wakeOption)
        val wakeSettingsCategory = COUIPreferenceCategory(context).also { it.key = "voice_wakeup_settings_category" }
        screen.addPreference(wakeSettingsCategory)
        wakeSettingsCategory.addPreference(COUIJumpPreference(context).also {
            it.key = "voice_wakeup_settings"
            it.setTitle(R.string.function_voice_command)
            // Passes "voice_wakeup" as the setting key, with fromDialog false because the user
            // tapped the row.
            it.setOnPreferenceClickListener { gotoVoiceAssistSettings("voice_wakeup", false); true }
        })

        val broadcastCategory = COUIPreferenceCategory(context).also { it.key = "broadcast_category" }
        screen.addPreference(broadcastCategory)
        val broadcast = COUIJumpPreference(context).also {
            it.key = "broadcast_call_and_msg"
            it.setTitle(R.string.function_speech_perception)
            it.setOnPreferenceClickListener { launchSetting("broadcast", false); true }
        }
        broadcastCategory.addPreference(broadcast)

        // Fields are set after all rows are added, so every alias refers to a row that is already
        // on the screen.
        voiceAssistPreference = assist
        voiceAssistDetailPreference = detail
        summaryPreference = detail
        incomingCallPreference = incomingCall
        incomingCallControlSwitch = incomingCall
        voiceWakeSwitch = wake
        switchPreference = wake
        voiceAssistSwitch = wake
        voiceWakeOptionSwitch = wakeOption
        preferenceCategory = wakeCategory
        wakeupSettingsCategory = wakeSettingsCategory
        broadcastGroup = broadcastCategory
        broadcastPreference = broadcast
        callAndMsgPreference = broadcast
        primaryPreference = assist
        secondaryPreference = wake
        tertiaryPreference = incomingCall
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val connectionCallback = SwitchCallback(21, this)
        // A null earphone passes a null connection state to the callback.
        EarphoneRepository2.getInstance().getEarphoneLiveData(address).observe(viewLifecycleOwner) { earphone ->
            connectionCallback.invoke((earphone as EarphoneDTO?)?.connectionState)
        }
        // The support check and the assistant's capability queries run off the main thread; their
        // results are applied on it.
        CompletableFuture.supplyAsync(VoiceAssistSupplier(this, 2))
            .whenCompleteAsync(ActionConsumer(16, CallbackDispatcher2(8, this)), MelodyThreads.MainThread.mainExecutor)
        // Runs right after the support check is started, so the two queries proceed in parallel
        // and may finish in either order.
        initVoiceAssist()
    }

    override fun onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it was shown over, and clearing
        // the field lets updateSupportState build a new one.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    /** Queries the assistant's capabilities and both open flags, then shows what is supported. */
    fun initVoiceAssist() {
        // Kept to log how long the query took.
        val startTime = System.currentTimeMillis()
        CompletableFuture.supplyAsync(VoiceAssistInitSupplier(this, 0))
            .whenCompleteAsync({ result, error ->
                isAssistInit = error == null
                LogUtil2.debugLazy(TAG, LogMessageSupplier(this, startTime, 0))
                // The first callback always runs, with null arguments; the second runs only when
                // there is a result.
                VoiceAssistCallback(this, 0).invoke(null, null)
                if (result != null) {
                    VoiceAssistCallback(this, 1).invoke(result, error)
                }
            }, MelodyThreads.MainThread.mainExecutor)
    }

    /** The assistant's own voice assist state as the page last saw it. */
    fun isVoiceAssistOpen(): Boolean {
        // Reads the switch's checked state, so it reflects what the page shows and not a fresh
        // query.
        return voiceAssistPreference?.isChecked == true
    }

    fun isVoiceWakeOpen(): Boolean {
        return voiceWakeSwitch?.isChecked == true
    }

    /**
     * Shows the switches for the two open flags. Voice wakeup that the assistant has not turned on
     * asks the user to open the assistant's settings.
     */
    fun updateSupportState(assistOpened: Boolean, wakeOpened: Boolean) {
        LogUtil2.debugLazy(TAG, VoiceAssistLogSupplier(this, assistOpened, wakeOpened))
        voiceAssistDetailPreference?.isVisible = assistOpened
        // The dialog appears only when the assistant reports wakeup closed while the page's wake
        // switch is still checked and no dialog is showing. Example: wakeOpened false with the
        // switch checked shows it, but a second call while it is visible does not stack another
        // one.
        if (!wakeOpened && switchPreference?.isChecked == true && dialog?.isShowing != true) {
            dialog = AlertDialog.Builder(requireContext())
                .setMessage(R.string.melody_ui_voice_assist_guide_hint_v2)
                .setPositiveButton(android.R.string.ok, DialogClickListener(this, true, 1))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /** A switch command is about to be sent: the switches wait for its result. */
    fun beforeSwitch() {
        // Delegates so every caller goes through the same locking path.
        onSwitchChanging()
    }

    fun onSwitchChanging() {
        // The re-enable is chained to whatever switchFuture holds at call time, so the new
        // command's future must be stored before this runs.
        voiceWakeSwitch?.isEnabled = false
        incomingCallPreference?.isEnabled = false
        switchFuture?.whenCompleteAsync({ _, _ ->
            voiceWakeSwitch?.isEnabled = true
            incomingCallPreference?.isEnabled = true
        }, MelodyThreads.MainThread.mainExecutor)
    }

    /** Reads the earphone again so the switches show its current state. */
    fun refreshState() {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
        // An unknown address counts as disconnected, and only state 2 enables the rows.
        val connected = earphone != null && earphone.connectionState == 2
        // primaryPreference is the assist switch, secondaryPreference the wake switch and
        // tertiaryPreference the incoming-call switch.
        primaryPreference?.isEnabled = connected
        secondaryPreference?.isEnabled = connected
        tertiaryPreference?.isEnabled = connected
    }

    /** Sets the switch with [key] without sending a command. */
    fun setSwitchState(key: String, checked: Boolean) {
        val preference = findPreference<Preference>(key)
        // Keys of rows that are not switches, or of rows not on the screen, change nothing here.
        if (preference is TwoStatePreference) {
            preference.isChecked = checked
        }
        // The wake option row follows the wake switch. Example: setSwitchState("voice_wakeup",
        // false) unchecks the wake switch and hides the option.
        if (key == "voice_wakeup") {
            voiceWakeOptionSwitch?.isVisible = checked
        }
    }

    /** Opens the speech assistant's settings for [key]; [fromDialog] tells where it came from. */
    fun gotoVoiceAssistSettings(key: String, fromDialog: Boolean) {
        launchSetting(key, fromDialog)
    }

    fun launchSetting(key: String, fromDialog: Boolean) {
        // Does nothing while the fragment is detached.
        val activity = activity ?: return
        val intent = Intent(ACTION_ASSIST_SETTINGS)
        intent.putExtra("enter_id", "melody")
        intent.putExtra("setting_key", key)
        intent.putExtra("from_dialog", fromDialog)
        // The three extras tell the assistant which setting to open and whether the request came
        // from the guide dialog.
        IntentUtil.startActivitySafely(activity, intent)
    }

    /** Voice wakeup was turned on: the assistant's callbacks are wanted from now on. */
    fun prepareVoiceWake() {
        // Only sets the flag; registering speechCallback depends on code that reads it.
        speechEnabled = true
    }

    companion object {
        private const val TAG = "VoiceAssistFragmentV3"
        private const val ACTION_ASSIST_SETTINGS = "heytap.speechassist.action.BroadcastSettingActivity"

        /** The phone has a speech assistant that opens its settings for this app. */
        @JvmStatic
        fun isSpeechAssistSupported(): Boolean {
            // Returns false before the application context is available.
            val context = AppContext.context ?: return false
            // Supported means at least one activity on the phone answers the assistant's settings
            // action.
            return context.packageManager.queryIntentActivities(Intent(ACTION_ASSIST_SETTINGS), 0).isNotEmpty()
        }

        /**
         * Gives the same answer as isSpeechAssistSupported, as does isSupportV3.
         */
        @JvmStatic
        fun isVoiceAssistAvailable(): Boolean = isSpeechAssistSupported()

        /** The V3 page needs the same assistant. */
        @JvmStatic
        fun isSupportV3(): Boolean = isSpeechAssistSupported()
    }
}
