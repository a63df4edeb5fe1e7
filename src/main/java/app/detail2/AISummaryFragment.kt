package app.detail2

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import app.async.MelodyThreads
import app.callback2.ResultDispatcher
import app.logging2.LogMessageSupplier2
import app.melody.dispatch.CallbackDispatcher
import app.melody.mapper.EarphoneDtoMapper
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.component.detail.aisummary.AISummaryViewModel
import java.util.concurrent.CompletableFuture

/**
 * The AI summary screen of one earphone: the switch that lets the earphone start a summary, and
 * the assistant's own settings.
 */
class AISummaryFragment : PreferenceListFragment() {
    var mAddress: String = ""

    /** The page that opened this screen ("route_from"). */
    var actionFrom: String? = null
    lateinit var mAISummaryVM: AISummaryViewModel
    lateinit var mAISummarySwitchPreference: COUISwitchPreference
    lateinit var moreSettingPreference: COUIJumpPreference

    /** The notice about the assistant, built on first use. */
    var mNoticeDialog: AlertDialog? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val args = arguments ?: activity?.intent?.extras
        mAddress = args?.getString("device_mac_info") ?: ""
        actionFrom = args?.getString("route_from")
        mAISummaryVM = ViewModelProvider(this)[AISummaryViewModel::class.java]
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        mAISummarySwitchPreference = COUISwitchPreference(context).also {
            it.key = "ai_summary_switch"
            it.setTitle(R.string.function_ai_summary)
            it.isPersistent = false
            it.setOnPreferenceChangeListener { _, value -> onSwitchChanged(value as Boolean) }
            screen.addPreference(it)
        }
        moreSettingPreference = COUIJumpPreference(context).also {
            it.key = "ai_summary_more_setting"
            it.setTitle(R.string.one_space_more_settings)
            it.setOnPreferenceClickListener { openAssistantSettings(); true }
            screen.addPreference(it)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The page's toolbar is the action bar, with the up button that AISummaryActivity handles.
        val host = activity as AppCompatActivity?
        val toolbar = view.findViewById<MelodyCompatToolbar?>(R.id.toolbar)
        if (host != null && toolbar != null) {
            host.setSupportActionBar(toolbar)
            host.supportActionBar?.let {
                it.setTitle(R.string.function_ai_summary)
                it.setDisplayShowTitleEnabled(true)
                it.setDisplayHomeAsUpEnabled(true)
            }
        }
        val stateCallback = CallbackDispatcher(1, this, AISummaryFragment::class.java, "onAISummaryStateChanged",
            "onAISummaryStateChanged(Lapp/detail2/DeviceConnectionInfo;)V", 0, 1)
        val mapper = EarphoneDtoMapper(22)
        EarphoneRepository2.getInstance().getEarphoneLiveData(mAddress)
            .map { mapper.apply(it) as DeviceConnectionInfo }
            .observe(viewLifecycleOwner) { state -> stateCallback.invoke(state) }
    }

    /**
     * Turning the switch on first checks that the assistant's notice was accepted (the answer
     * comes back through ResultDispatcher kind 5); turning it off goes straight to the earphone.
     */
    private fun onSwitchChanged(checked: Boolean): Boolean {
        if (!checked) {
            AISummaryViewModel.switchAISummary(mAISummaryVM, mAddress, 0)
            return true
        }
        val callback = ResultDispatcher(5, this)
        CompletableFuture.supplyAsync(LogMessageSupplier2(3, this))
            .whenCompleteAsync({ accepted, error -> callback.invoke(accepted, error) }, MelodyThreads.MainThread.mainExecutor)
        return true
    }

    fun openAssistantSettings() {
        LogUtil2.info("AISummaryFragment", "open assistant settings, address: " + LogUtil2.maskAddress(mAddress))
        val intent = Intent("action.oplus.accessibilityassistant.global.settings").apply {
            setPackage("com.coloros.accessibilityassistant")
            putExtra("fromEar", true)
            putExtra("routingType", 1)
        }
        IntentUtil.startActivitySafely(requireActivity(), intent)
    }

    override fun onDestroy() {
        mNoticeDialog?.dismiss()
        mNoticeDialog = null
        super.onDestroy()
    }
}
