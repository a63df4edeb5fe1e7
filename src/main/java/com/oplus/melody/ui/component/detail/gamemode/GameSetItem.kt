package com.oplus.melody.ui.component.detail.gamemode

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.callback2.ResultDispatcher
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row of the game settings: shows whether game mode is on and opens the game settings
 * screen.
 */
class GameSetItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The game mode main status last reported (1 is on). */
    var mGameMode = 0

    /** The game sound types the earphone last reported. */
    var mGameSoundInfo: GameSoundInfo? = null

    init {
        setTitle(R.string.melody_ui_game_set_title)
        setOnPreferenceClickListener { handleGameSetClick(this); true }
        val earphoneCallback = ResultDispatcher(18, this)
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            earphoneCallback.invoke(earphone, null)
        }
    }

    companion object {
        private const val TAG = "GameSetItem"

        /** The earphone changed: the row follows its connection and game mode. */
        @JvmStatic
        fun `buildItem$lambda_3`(item: GameSetItem, earphone: EarphoneDTO?, error: Throwable?): Any {
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
                return Unit
            }
            onEarphoneChanged(item, earphone)
            return Unit
        }

        @JvmStatic
        fun onEarphoneChanged(item: GameSetItem?, earphone: EarphoneDTO?): Any {
            if (item == null || earphone == null) {
                return Unit
            }
            item.isEnabled = earphone.connectionState == 2
            onGameModeChanged(item, earphone.gameModeMainStatus)
            return Unit
        }

        @JvmStatic
        fun onGameModeChanged(item: GameSetItem, gameMode: Int): Any {
            item.mGameMode = gameMode
            item.setSummary(if (gameMode == 1) R.string.melody_ui_feature_on else R.string.melody_ui_feature_off)
            return Unit
        }

        @JvmStatic
        fun onGameSoundInfoChanged(item: GameSetItem, info: GameSoundInfo): Any {
            item.mGameSoundInfo = info
            return Unit
        }

        @JvmStatic
        fun onValueChanged(item: GameSetItem?, value: String?): Any {
            if (item != null && value != null) {
                item.summary = value
            }
            return Unit
        }

        /** Opens the game settings screen of the device. */
        @JvmStatic
        fun handleGameSetClick(item: GameSetItem) {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/game_sound")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(item.mContext)
        }

        /** A check before opening the screen passed (or not). */
        @JvmStatic
        fun handleIndexedResult(item: GameSetItem, index: Int, passed: Boolean) {
            LogUtil2.debug(TAG, buildStatusLog(item, "handleIndexedResult index=$index passed=$passed"))
            if (passed) {
                handleGameSetClick(item)
            }
        }

        /** The result of a game status command. */
        @JvmStatic
        fun onSetResult(callback: ResultDispatcher, result: Any?, error: Any?) {
            callback.invoke(result, error)
        }

        /** BR/LE coexistence needs the phone to support it and the earphone to report capabilities. */
        @JvmStatic
        fun isBrLeCoexist(capabilities: List<Int>?): Boolean {
            return !capabilities.isNullOrEmpty() && DeviceUtils.isBrLeCoexist(AppContext.context)
        }

        @JvmStatic
        fun buildStatusLog(item: GameSetItem, message: String): String {
            return message + ", address=" + LogUtil2.maskAddress(item.mViewModel.macAddress) + ", gameMode=" + item.mGameMode
        }
    }
}
