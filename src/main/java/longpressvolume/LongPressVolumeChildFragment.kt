/*
 * Runs the long press volume rows for one earphone. onCreate takes the device address and the
 * product id from the activity intent and gets the view model. onCreatePreferences builds the
 * switch and the two earbud rows. onViewCreated then observes the long press state and the key
 * functions of that address for as long as the view lives. A switch change is sent to the earphone
 * and undone when it fails, and updateValue keeps the text picked for each earbud.
 */
package longpressvolume

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.debug.messages.BooleanLogSupplier
import app.debug.messages.ToggleLogSupplier
import app.melody.dispatch.CallbackDispatcher
import app.melody.dispatch.LongPressVolumeState
import app.melody.dispatch.MelodyActionHandler
import app.melody.dispatch.ViewEventAdapter
import app.async.MelodyThreads
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference
import com.oplus.melody.ui.component.detail.longpressvolume.LongPressVolumeViewModel
import device.control.preference.DeviceControlPreferenceUtils

/**
 * The settings part of the long press volume screen: the switch, and for each earbud whether its
 * long press turns the volume up or down. The rows follow the earphone; leaving the connected
 * state closes the screen.
 */
class LongPressVolumeChildFragment : PreferenceListFragment() {
    @JvmField
    var mAddress: String? = null

    /** The product id, which the volume texts are mapped against. */
    @JvmField
    var mProductName: String? = null

    @JvmField
    var mVolumeViewModel: LongPressVolumeViewModel? = null

    var switchPreference: COUISwitchPreference? = null
    var firstPreference: ColorSingleSelectPreference? = null
    var secondPreference: ColorSingleSelectPreference? = null

    /** The notice shown once the switch is on; built once and shown again later. */
    var dialog: AlertDialog? = null

    /** The volume text last chosen for the left (0) and right (1) earbud. */
    private val values = arrayOfNulls<String>(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = activity?.intent
        mAddress = IntentExtras.getStringExtra(intent, "device_mac_info")
        mProductName = IntentExtras.getStringExtra(intent, "product_id")
        // The view model is scoped to the activity, so every fragment of that activity that asks
        // for it gets the same instance.
        mVolumeViewModel = ViewModelProvider(requireActivity())[LongPressVolumeViewModel::class.java]
        // The fields are filled before super.onCreate, so anything it starts already sees the
        // address and the product.
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        val switch = COUISwitchPreference(context)
        switch.key = "pref_long_press_volume_switch"
        switch.setTitle(R.string.melody_ui_detail_long_press_volume)
        // The switch is not persisted: it shows the earphone's state, not a stored preference.
        switch.isPersistent = false
        // The listener's return value decides whether the switch takes the new value at all.
        switch.setOnPreferenceChangeListener { _, newValue -> onSwitchChanged(newValue as Boolean) }
        screen.addPreference(switch)
        switchPreference = switch
        val first = createVolumePreference("pref_long_press_volume_left", R.string.melody_ui_diagnosis_left_earphone)
        first.onPreferenceChangeListener = MelodyActionHandler(0, first, this)
        screen.addPreference(first)
        firstPreference = first
        val second = createVolumePreference("pref_long_press_volume_right", R.string.melody_ui_diagnosis_right_earphone)
        second.onPreferenceChangeListener = app.melody.settings.CallbackDispatcher(0, second, this)
        screen.addPreference(second)
        secondPreference = second
        preferenceScreen = screen
    }

    /** A row choosing between volume up (flag 8) and volume down (flag 16) for a long press. */
    private fun createVolumePreference(key: String, titleRes: Int): ColorSingleSelectPreference {
        val context = preferenceManager.context
        val preference = ColorSingleSelectPreference(context)
        preference.key = key
        preference.setTitle(titleRes)
        preference.isPersistent = false
        preference.isVisible = false
        // mapNotNull drops any flag that has no text for the long press action, so a row can offer
        // fewer than two entries.
        val entries = VOLUME_FLAGS.mapNotNull {
            DeviceControlPreferenceUtils.getFunctionString(context, it, false, ACTION_LONG_PRESS, 1)
        }.toTypedArray<CharSequence>()
        preference.entries = entries
        // The entry values equal the entries, so a row reports the shown volume text itself, not a
        // flag.
        preference.entryValues = entries
        return preference
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val address = mAddress
        val viewModel = mVolumeViewModel
        // With no address or no view model there is nothing to observe, so the screen closes
        // instead of showing empty rows.
        if (address == null || viewModel == null) {
            LogUtil2.warn(TAG, "onViewCreated address is empty")
            requireActivity().finish()
            return
        }
        val stateCallback = CallbackDispatcher(
            1, this, LongPressVolumeChildFragment::class.java, "onLongPressVolumeStateChanged",
            "onLongPressVolumeStateChanged(Lapp/melody/dispatch/LongPressVolumeState;)V", 0, 0
        )
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed. Null states
        // are dropped before they reach the callback.
        viewModel.getLongPressVolumeState(address).observe(viewLifecycleOwner, Observer<LongPressVolumeState?> { state ->
            if (state != null) {
                stateCallback.invoke(state)
            }
        })
        val keyFunctionCallback = ViewEventAdapter(
            1, this, LongPressVolumeChildFragment::class.java, "onKeyFunctionsChanged",
            "onKeyFunctionsChanged(Ljava/util/List;)V", 0, 0
        )
        viewModel.getKeyFunctions(address).observe(viewLifecycleOwner, Observer<List<KeyFunctionInfoDTO>> { keyFunctions ->
            keyFunctionCallback.invoke(keyFunctions)
        })
    }

    /** The switch is put back when the earphone refuses the change. */
    private fun onSwitchChanged(enabled: Boolean): Boolean {
        // With no view model the change is refused, so the switch keeps its old state.
        val viewModel = mVolumeViewModel ?: return false
        viewModel.setLongPressVolumeStatus(mAddress, enabled).whenCompleteAsync({ status, error ->
            if (error == null && status != null && status.setCommandStatus == 0) {
                LogUtil2.debugLazy(TAG, ToggleLogSupplier(1, enabled))
            } else {
                LogUtil2.debugLazy(TAG, BooleanLogSupplier(3, enabled))
                switchPreference?.isChecked = !enabled
            }
        }, MelodyThreads.MainThread.mainExecutor)
        // Returning true lets the switch show the new state at once, before the earphone answers.
        return true
    }

    /** Records the volume text chosen for the left (0) or right (1) earbud. */
    fun updateValue(index: Int, value: String?) {
        // index must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
        values[index] = value
        LogUtil2.debug(TAG, "updateValue index = $index, value = $value")
    }

    companion object {
        private const val TAG = "LongPressVolumeChildFragment"
        /**
         * The key action that the volume texts are looked up for in getFunctionString.
         */
        private const val ACTION_LONG_PRESS = 4
        /**
         * The order of this list sets the order of the entries in each row.
         */
        private val VOLUME_FLAGS = listOf(8, 16)
    }
}
