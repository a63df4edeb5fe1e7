/*
 * Builds the game settings screen in code: the main switch, then a low latency category and a game
 * sound category, each holding a switch, for the device named in the fragment arguments.
 * onViewCreated attaches observers from GameSetViewModel and GameSoundProvider, then asks for the
 * game sound info. Each switch sends a command that returns a CompletableFuture; on an exception
 * the UI is reverted through view?.post. The two disabled flags are written by the observers and
 * the commands, and onLowLatencyChanged reads them to decide whether the game sound conflict
 * dialog is needed.
 */
package com.oplus.melody.ui.component.detail.gamemode

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceCategory
import androidx.preference.TwoStatePreference
import app.dress.SwitchedUiCallback
import app.gamemode.FeatureErrorHandler
import app.gamemode.GameModeStateCallback
import app.gamemode.GameSoundMutexHelper
import app.gamemode.GameSoundStateCallback
import app.gamemode.NoiseReduceResultCallback
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.widget.MelodyRadioPreference
import gamesound2.GameSoundProvider

/**
 * The game settings page: the game mode main switch, low latency, and game sound effects with the
 * sound types the earphone supports.
 */
class GameSetFragment : PreferenceListFragment() {
    /**
     * Empty when the arguments carry no device_mac_info; the empty value is still passed to every
     * command and observer.
     */
    @JvmField var mAddress: String = ""
    @JvmField var mProductId: String = ""
    lateinit var mGameSetVM: GameSetViewModel
    /**
     * Set in onCreatePreferences; reading any of these lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGameModeSwitchPreference: TwoStatePreference
    lateinit var mGameLowLatencyCategory: PreferenceCategory
    lateinit var mGameLowLatencySwitchPreference: TwoStatePreference
    lateinit var mGameSoundCategory: PreferenceCategory
    lateinit var mGameSoundSwitchPreference: TwoStatePreference

    /** True while low latency is off on the earphone. */
    @JvmField var lowLatencyDisabled = true

    /** True while game sound effects are off on the earphone. */
    @JvmField var mGameSoundDisabled = true

    val isGameLowLatencyDisabled: Boolean
        get() = lowLatencyDisabled

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        mAddress = arguments?.getString("device_mac_info").orEmpty()
        mProductId = arguments?.getString("product_id").orEmpty()
        // The provider is scoped to this fragment, so the same view model is returned across
        // configuration changes.
        mGameSetVM = ViewModelProvider(this)[GameSetViewModel::class.java]
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        mGameModeSwitchPreference = COUISwitchPreference(context).also {
            it.key = "game_mode_main"
            it.setTitle(R.string.melody_ui_game_mode_main_title)
            it.isPersistent = false
            // The sub-categories follow this switch at once, inside setGameModeMainEnabled;
            // returning true keeps the flip.
            it.setOnPreferenceChangeListener { _, value -> setGameModeMainEnabled(value as Boolean); true }
            screen.addPreference(it)
        }
        mGameLowLatencyCategory = COUIPreferenceCategory(context).also {
            it.key = "game_low_latency_category"
            screen.addPreference(it)
        }
        mGameLowLatencySwitchPreference = COUISwitchPreference(context).also {
            it.key = "game_low_latency"
            it.setTitle(R.string.melody_ui_game_low_latency_title)
            it.isPersistent = false
            // The flip is kept only if onLowLatencyChanged returns true; it returns false while
            // the conflict dialog decides.
            it.setOnPreferenceChangeListener { _, value -> onLowLatencyChanged(value as Boolean) }
            mGameLowLatencyCategory.addPreference(it)
        }
        mGameSoundCategory = COUIPreferenceCategory(context).also {
            it.key = "game_sound_category"
            screen.addPreference(it)
        }
        mGameSoundSwitchPreference = COUISwitchPreference(context).also {
            it.key = "game_sound"
            it.setTitle(R.string.melody_ui_game_sound_title)
            it.isPersistent = false
            it.setOnPreferenceChangeListener { _, value -> onGameSoundChanged(value as Boolean) }
            mGameSoundCategory.addPreference(it)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The observers are bound to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        val owner = viewLifecycleOwner
        val mainCallback = GameModeStateCallback(this, 0)
        mGameSetVM.getGameModeMain(mAddress).observe(owner) { mainCallback.invoke(it) }
        val lowLatencyCallback = GameSoundStateCallback(this, 0)
        mGameSetVM.getGameMode(mAddress).observe(owner) { lowLatencyCallback.invoke(it) }
        val soundCallback = GameSoundStateCallback(this, 1)
        mGameSetVM.getGameSound(mAddress).observe(owner) {
            // The flag is updated before the callback runs, so a later low latency toggle sees the
            // current game sound state.
            mGameSoundDisabled = !it.gameSoundEnabled()
            soundCallback.invoke(it)
        }
        val soundInfoCallback = GameModeStateCallback(this, 2)
        GameSoundProvider.getInstance().getGameSoundInfo(mAddress).observe(owner) { info ->
            if (info != null) {
                soundInfoCallback.invoke(info)
            }
        }
        val connectionCallback = SwitchedUiCallback(12, this)
        mGameSetVM.getConnectionState(mAddress).observe(owner) { connectionCallback.invoke(it) }
        GameSoundProvider.getInstance().requestGameSoundInfo(mAddress)
    }

    private fun setGameModeMainEnabled(enable: Boolean) {
        // Both categories change before the command answers; on failure the post at 276 restores
        // the switch and both categories to !enable.
        mGameSoundCategory.isEnabled = enable
        mGameLowLatencyCategory.isEnabled = enable
        mGameSetVM.setGameModeMainEnable(mAddress, enable)
            .thenAccept { NoiseReduceResultCallback(mAddress, mProductId, this, enable, 0).invoke(it) }
            .exceptionally {
                FeatureErrorHandler(0).apply(it)
                view?.post { mGameModeSwitchPreference.isChecked = !enable; mGameSoundCategory.isEnabled = !enable; mGameLowLatencyCategory.isEnabled = !enable }
                null
            }
    }

    /** Turning low latency on while game sound effects are on asks which one to keep. */
    private fun onLowLatencyChanged(enable: Boolean): Boolean {
        // The dialog is shown only when all three hold: low latency is being turned on, game sound
        // is on, and the helper reports the conflict applies for this address. Turning low latency
        // off never asks.
        if (enable && !mGameSoundDisabled && GameSoundMutexHelper.isMutexEnabled(mAddress)) {
            GameSoundMutexHelper.dealMutexNoticeDialog(requireContext(), mGameSetVM, mAddress, lowLatencyDisabled, 2,
                object : GameSoundMutexHelper.MutexDialogListener {
                    override fun onConfirm() {
                        setLowLatencyEnabled(mAddress, mProductId, true)
                    }

                    override fun onCancel() {
                        mGameLowLatencySwitchPreference.isChecked = false
                    }
                })
            // Returning false leaves the switch unchanged; onConfirm sends low latency on, and
            // onCancel forces the switch off.
            return false
        }
        setLowLatencyEnabled(mAddress, mProductId, enable)
        return true
    }

    private fun onGameSoundChanged(enable: Boolean): Boolean {
        // The switch keeps its new value; only an exception posts it back to !enable.
        mGameSetVM.setGameSoundEnable(mAddress, enable)
            .thenAccept { NoiseReduceResultCallback(mAddress, mProductId, this, enable, 1).invoke(it) }
            .exceptionally { FeatureErrorHandler(1).apply(it); view?.post { mGameSoundSwitchPreference.isChecked = !enable }; null }
        return true
    }

    /** Sends low latency for [address]; the sound type rows follow the result. */
    fun setLowLatencyEnabled(address: String, productId: String, enable: Boolean) {
        // The flag changes before the command is sent. On failure it is set back: for enable=true
        // the flag goes false, and then a failure returns it to true with the switch unchecked.
        lowLatencyDisabled = !enable
        mGameSetVM.setLowLatencyEnable(address, enable)
            .thenAccept { NoiseReduceResultCallback(this, address, productId, enable).invoke(it) }
            .exceptionally {
                LogUtil2.debug(TAG, "setLowLatencyEnabled $enable failed $it")
                view?.post { lowLatencyDisabled = enable; mGameLowLatencySwitchPreference.isChecked = !enable }
                null
            }
    }

    /** One radio row a supported sound type; the selected type is checked. */
    fun updateGameSoundInfo(info: GameSoundInfo) {
        LogUtil2.debug(TAG, "updateGameSoundInfo $info")
        // The loop walks backwards, so removing a row does not shift the indices still to visit.
        // Only radio rows are removed; the game sound switch stays.
        for (i in mGameSoundCategory.preferenceCount - 1 downTo 0) {
            val preference = mGameSoundCategory.getPreference(i)
            if (preference is MelodyRadioPreference) {
                mGameSoundCategory.removePreference(preference)
            }
        }
        // If the fragment has no context, the old radio rows are still cleared, but no new ones
        // are added.
        val context = context ?: return
        // A null supportTypes leaves the category with the switch alone.
        val types = info.supportTypes ?: return
        for (type in types) {
            val radio = MelodyRadioPreference(context)
            radio.key = "game_sound_type_$type"
            radio.title = getString(R.string.melody_ui_game_sound_type_title, type)
            radio.isPersistent = false
            // Exactly one radio is checked when selectType is among supportTypes; none is checked
            // otherwise.
            radio.isChecked = type == info.selectType
            // Read once when the rows are built, so later changes to the game sound switch do not
            // reach these radios here.
            radio.isEnabled = mGameSoundSwitchPreference.isChecked
            // Choosing a type sends it to the earphone and checks the radio immediately, without
            // waiting for any result.
            radio.setOnPreferenceChangeListener { _, _ ->
                GameSoundProvider.getInstance().setGameSoundTypeEnable(type, true, mAddress)
                selectSoundType(type)
                true
            }
            mGameSoundCategory.addPreference(radio)
        }
    }

    private fun selectSoundType(type: Int) {
        for (i in 0 until mGameSoundCategory.preferenceCount) {
            val preference = mGameSoundCategory.getPreference(i)
            if (preference is MelodyRadioPreference) {
                // Matches on the key built at 332: for type 3, only "game_sound_type_3" stays
                // checked.
                preference.isChecked = preference.key == "game_sound_type_$type"
            }
        }
    }

    companion object {
        private const val TAG = "GameSetFragment"
    }
}
