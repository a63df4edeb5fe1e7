/*
 * Switches an earphone's game equalizer on or off as listed game packages enter or leave the
 * foreground. init flattens every whitelist entry's ixmeLiaPkgList, registers an app switch
 * observer for those packages and subscribes to earphone state. State events add an address only
 * when it is connected, has the capability and its device config lists packages, and at that
 * moment the equalizer is turned on if the foreground app is already listed. App enter and exit
 * then send setGameStatus to each tracked address whose IxmeLiaHelper package list contains the
 * package. When the SDK observer cannot be registered, GameSoundAppRegistry is used while at least
 * one address is tracked.
 */
package com.oplus.melody.alive.component.ixmelia

import android.content.Context
import androidx.lifecycle.Observer
import base.AbstractManager
import app.bluetooth8.IxmeLiaHelper
import com.oplus.melody.alive.component.gamesound.GameSoundAppRegistry
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.util.CollectionUtils
import com.oplus.melody.common.util.CommonLists
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.CommandResult
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import config.DeviceConfigProvider
import app.ixmelia.GameEqualizerVO
import equalizer.GameStatusStore
import state.EarphoneStateRepository
import util.LiveDataUtils
import app.devicecard4.WhitelistRepository
import java.util.concurrent.CompletableFuture

class GameEqualizerManager : AbstractManager() {

    private val gameStatus = GameStatusStore()
    /**
     * Addresses that are connected, have the capability and have a non-empty ixmeLiaPkgList in
     * their device config; app switches are only applied to these.
     */
    private val connectedAddresses = s.d<String>()
    /**
     * Result of registerAppSwitchObserver; false makes onGameEqualizerChanged manage appListener
     * through GameSoundAppRegistry.
     */
    private var sdkAvailable = false
    /**
     * One field shared by all addresses, so each new enter or exit command cancels whichever
     * future was stored last, whatever its address.
     */
    private var pendingFuture: CompletableFuture<CommandResult>? = null
    /**
     * Assigned in init before subscribing to earphone state, so onGameEqualizerChanged can always
     * read it.
     */
    private lateinit var observePkgList: List<String>

    private val appObserver = object : MelodyOnAppSwitchObserver {
        override fun onAppEnter(info: MelodyAppEnterInfo) {
            LogUtils.debug("GameEqualizerManager", "mAppObserver onAppEnter:${info.targetName}")
            handleAppEnter(info.targetName)
        }

        override fun onAppExit(info: MelodyAppExitInfo) {
            LogUtils.debug("GameEqualizerManager", "mAppObserver onAppExit:${info.targetName}")
            handleAppExit(info.targetName)
        }

        // Activity-level events are ignored; only app enter and exit change the equalizer.
        override fun onActivityEnter(info: MelodyAppEnterInfo) {
        }

        override fun onActivityExit(info: MelodyAppExitInfo) {
        }
    }
    /**
     * Fallback callbacks registered with GameSoundAppRegistry only when sdkAvailable is false.
     */
    private val appListener = object : GameSoundAppRegistry.Listener {
        override fun onAppEnter(pkgName: String) {
            LogUtils.debug("GameEqualizerManager", "mAppListener onAppEnter:$pkgName")
            handleAppEnter(pkgName)
        }

        override fun onAppExit(pkgName: String) {
            LogUtils.debug("GameEqualizerManager", "mAppListener onAppExit:$pkgName")
            handleAppExit(pkgName)
        }
    }

    /**
     * Sends GAME_EQ_ON to every tracked address whose IxmeLiaHelper package list contains pkgName;
     * addresses with a null list are skipped.
     */
    private fun handleAppEnter(pkgName: String) {
        connectedAddresses.forEach { address ->
            // 判断该app坐标信息是否属于连接到的耳机
            val ixmeLiaProductCodes = IxmeLiaHelper.getIxmeLiaPackages(address)
            if (ixmeLiaProductCodes?.contains(pkgName) == true) {
                LogUtils.debug(
                    "GameEqualizerManager",
                    "enterApp address:${LogUtils.maskAddress(address)} enter game eq"
                )
                pendingFuture?.cancel(true)
                // If setGameStatus returns null, pendingFuture becomes null and nothing is logged
                // for this command.
                pendingFuture =
                    EarphoneRepository.getInstance().setGameStatus(FUNCTION_TYPE, GAME_EQ_ON, address).also { future ->
                        future?.whenComplete { result, e ->
                            LogUtils.info(
                                "GameEqualizerManager",
                                "enterApp setGameStatus result: $result",
                                e
                            )
                        }
                    }
            }
        }
    }

    /**
     * Mirror of handleAppEnter that sends GAME_EQ_OFF, with the same cancellation of the
     * previously stored future.
     */
    private fun handleAppExit(pkgName: String) {
        connectedAddresses.forEach { address ->
            // 判断该app坐标信息是否属于连接到的耳机
            val ixmeLiaProductCodes = IxmeLiaHelper.getIxmeLiaPackages(address)
            if (ixmeLiaProductCodes?.contains(pkgName) == true) {
                LogUtils.debug(
                    "GameEqualizerManager",
                    "exitApp address:${LogUtils.maskAddress(address)} exit game eq"
                )
                pendingFuture?.cancel(true)
                pendingFuture =
                    EarphoneRepository.getInstance().setGameStatus(FUNCTION_TYPE, GAME_EQ_OFF, address).also { future ->
                        future?.whenComplete { result, e ->
                            LogUtils.info(
                                "GameEqualizerManager",
                                "exitApp setGameStatus result: $result",
                                e
                            )
                        }
                    }
            }
        }
    }

    /**
     * Flattens ixmeLiaPkgList of every whitelist entry, keeping duplicates, and passes it as both
     * package filters.
     */
    override fun init(context: Context) {
        val pkgList =
            WhitelistRepository.getInstance().getWhitelist().filterNot { CollectionUtils.isEmpty(it.function?.ixmeLiaPkgList) }
                .map { it.function?.ixmeLiaPkgList ?: emptyList() }.toMutableList().flatten().toList()
        observePkgList = pkgList
        // The same list is passed as both package filters of registerAppSwitchObserver.
        sdkAvailable =
            MelodyAppSwitchManager.registerAppSwitchObserver(context, appObserver, pkgList, pkgList)
        LogUtils.debug("GameEqualizerManager", "mSdkAvailable:$sdkAvailable  mObservePkgList:$observePkgList")
        // Earphone states are mapped to GameEqualizerVO and nulls are filtered out before
        // onGameEqualizerChanged runs.
        LiveDataUtils.subscribe(
            LiveDataUtils.isNotNull(
                LiveDataUtils.map(EarphoneStateRepository.getInstance().getEarphoneLiveData()) { GameEqualizerVO(it) }
            ),
            Observer(::onGameEqualizerChanged)
        )
    }

    private fun onGameEqualizerChanged(vo: GameEqualizerVO) {
        // Only the first connected event of an untracked address is handled; repeated connected
        // events for a tracked address do nothing here.
        if (vo.connected && vo.hasCapability && !connectedAddresses.contains(vo.address)) {
            // 判断该app是否属于游戏音效适配列表
            val configDTO = DeviceConfigProvider.Holder.INSTANCE.getConfig(vo.address)
            // A missing config, function or empty ixmeLiaPkgList leaves the address untracked, so
            // app switches never reach it.
            val needObserve = configDTO?.function?.let { !CollectionUtils.isEmpty(it.ixmeLiaPkgList) } ?: false
            if (needObserve) {
                connectedAddresses.add(vo.address)
                //初始化已适配的app开启状态
                val foreAppPkgName = CommonLists.getTopComponent()?.packageName
                val ixmeLiaProductCodes = IxmeLiaHelper.getIxmeLiaPackages(vo.address)
                // Turns the equalizer on for a listed game that is already in the foreground at
                // connect time, without waiting for a new enter event.
                if (ixmeLiaProductCodes?.contains(foreAppPkgName) == true) {
                    LogUtils.debug("GameEqualizerManager", "address:${LogUtils.maskAddress(vo.address)} enter game eq")
                    // The returned future is not stored in pendingFuture, so a later enter or exit
                    // does not cancel it.
                    EarphoneRepository.getInstance().setGameStatus(FUNCTION_TYPE, GAME_EQ_ON, vo.address)
                }
            }
        }
        // Disconnect only matters for tracked addresses; an untracked one is ignored.
        if (!vo.connected && connectedAddresses.contains(vo.address)) {
            connectedAddresses.remove(vo.address)
            LogUtils.debug("GameEqualizerManager", "address:${LogUtils.maskAddress(vo.address)} disconnection")
        }
        // Adding or removing the fallback listener runs after every state event, so it follows the
        // current size of connectedAddresses.
        if (!sdkAvailable) {
            if (connectedAddresses.size > 0) {
                GameSoundAppRegistry.Holder.INSTANCE.add(appListener, observePkgList)
            } else {
                GameSoundAppRegistry.Holder.INSTANCE.remove(appListener)
            }
        }
    }

    /**
     * Arguments passed to EarphoneRepository.setGameStatus as function type and on/off value.
     */
    companion object {
        private const val FUNCTION_TYPE = 1
        private const val GAME_EQ_ON = 1
        private const val GAME_EQ_OFF = 0
    }

}
