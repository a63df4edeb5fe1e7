/*
 * Turns earphone game sound types on and off as whitelisted apps come to the foreground or leave
 * it. init gathers every package named in the whitelist's gameSoundList entries, registers an app
 * switch observer for them and subscribes to earphone state. If that registration fails,
 * GameSoundAppRegistry is used instead, but only while some address is connected. State events
 * keep connectedAddresses current and, on connect, restore types whose status is 1 unless game
 * sound and spatial audio are configured as mutually exclusive. Every command goes through
 * scheduleGameSound, which debounces per address and type for 500 ms.
 */
package com.oplus.melody.alive.component.gamesound

import android.content.Context
import android.media.AudioManager
import android.media.Spatializer
import android.os.Build
import androidx.lifecycle.Observer
import base.AbstractManager
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.CollectionUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.CommandResult
import com.oplus.melody.model.repository.earphone.SetGameSoundTypeRunnable
import setting.DeviceSettingStore
import app.gamemode.GameSoundVO
import state.EarphoneStateRepository
import util.LiveDataUtils
import util.ThreadUtils
import whitelist.WhitelistManager
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

class GameSoundManager : AbstractManager() {

    /**
     * Addresses reported connected by onGameSoundChanged and removed on disconnect;
     * dispatchAppState sends commands only to these.
     */
    private val connectedAddresses = s.d<String>()
    /**
     * Result of registerAppSwitchObserver in init; when false, onGameSoundChanged falls back to
     * GameSoundAppRegistry with appListener.
     */
    private var sdkAvailable = false
    private var pendingFuture: CompletableFuture<CommandResult>? = null
    /**
     * Assigned in init before the earphone state observer is registered, so onGameSoundChanged can
     * always read it.
     */
    private lateinit var observePkgList: List<String>
    /**
     * Delayed commands keyed by address + type, so a newer request for the same key can remove the
     * older one from the handler before it runs.
     */
    private val pendingRunnables = ConcurrentHashMap<String, Runnable>()
    /**
     * Set only on API S_V2 and above; stays null on older platforms.
     */
    private var audioManager: AudioManager? = null
    private var spatializer: Spatializer? = null
    private var spatialAvailable = false
    /**
     * Per-address result of isGameSpatialMutex, computed on the first query and reused afterwards,
     * including false results.
     */
    private val mutexCache = ConcurrentHashMap<String, Boolean>()

    /**
     * Primary app switch callbacks: app enter and exit drive dispatchAppState, while
     * activity-level events are only logged.
     */
    private val appObserver = object : MelodyOnAppSwitchObserver {
        override fun onAppEnter(info: MelodyAppEnterInfo) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("GameSoundManager", "mAppObserver.onAppEnter: ${info.targetName}")
            }
            dispatchAppState(info.targetName, true)
        }

        override fun onAppExit(info: MelodyAppExitInfo) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("GameSoundManager", "mAppObserver.onAppExit: ${info.targetName}")
            }
            dispatchAppState(info.targetName, false)
        }

        override fun onActivityEnter(info: MelodyAppEnterInfo) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("GameSoundManager", "mAppObserver.onActivityEnter: ${info.targetName}")
            }
        }

        override fun onActivityExit(info: MelodyAppExitInfo) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("GameSoundManager", "mAppObserver.onActivityExit: ${info.targetName}")
            }
        }
    }

    /**
     * Fallback callbacks used through GameSoundAppRegistry when the SDK observer could not be
     * registered; they map enter and exit the same way as appObserver.
     */
    private val appListener = object : GameSoundAppRegistry.Listener {
        override fun onAppEnter(pkgName: String) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("GameSoundManager", "mAppListener.onAppEnter: $pkgName")
            }
            dispatchAppState(pkgName, true)
        }

        override fun onAppExit(pkgName: String) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("GameSoundManager", "mAppListener.onAppExit: $pkgName")
            }
            dispatchAppState(pkgName, false)
        }
    }

    /**
     * 根据app状态，获取匹配的游戏音效配置信息，派发不同的指令
     */
    private fun dispatchAppState(pkgName: String, enter: Boolean) {
        // Each connected address is checked separately; an address without a gameSoundList in its
        // whitelist config is skipped.
        connectedAddresses.forEach { address ->
            val gameSoundConfigs = findGameSoundConfig(address) ?: return@forEach
            // Only the first matching config per address is used, e.g. for pkgName "b" and configs
            // [{packageName "a", packageNameList ["b"]}, {packageName "b"}] the first one wins.
            val gameSound = gameSoundConfigs.firstOrNull {
                it.packageName == pkgName || it.packageNameList?.contains(pkgName) == true
            }
            if (gameSound != null) {
                scheduleGameSound(address, gameSound.type, enter)
            }
        }
    }

    /**
     * Returns null when the address has no whitelist config or the config has no function or
     * gameSoundList.
     */
    private fun findGameSoundConfig(address: String): List<WhitelistConfigDTO.GameSound>? {
        return WhitelistManager.getInstance().getConfigByAddress(address)?.function?.gameSoundList
    }

    /**
     * 判断游戏音效和空间音频是否互斥。查询白名单配置，结果带缓存。
     */
    private fun isGameSpatialMutex(address: String): Boolean {
        var result = mutexCache[address]
        if (result == null) {
            val whitelistConfig = WhitelistManager.getInstance().getConfigByAddress(address)
            val mutexList = whitelistConfig?.function?.gameSoundMutexes
            // True only when gameSoundMutexes contains the value 2; a missing list gives false.
            result = mutexList != null && mutexList.contains(2)
            mutexCache[address] = result
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("GameSoundManager", "isGameSpatialMutex: $result mac=${LogUtils.maskAddress(address)}")
        }
        return result
    }

    /**
     * 延迟设置游戏音效开关，同一 key 尚未执行的任务会被取消。
     * key 为 address + type，避免不同音效类型互相覆盖。
     */
    private fun scheduleGameSound(address: String, type: Int, open: Boolean) {
        // Address and type are joined as a string, so type 1 and type 2 on the same address get
        // separate keys and do not cancel each other.
        val key = address + type
        // Cancels a command still waiting for this key, e.g. an enter followed by an exit within
        // 500 ms sends only the exit.
        pendingRunnables.remove(key)?.let { runnable ->
            ThreadUtils.HandlerHolder.HANDLER.removeCallbacks(runnable)
        }
        // 延迟 500ms 设置
        val command = SetGameSoundTypeRunnable(address, type, open, this)
        pendingRunnables[key] = command
        // The runnable stays in pendingRunnables after posting so a later call for the same key
        // can remove it from the handler.
        ThreadUtils.HandlerHolder.HANDLER.postDelayed(command, 500)
    }

    /**
     * Must run before any state event arrives, since it sets observePkgList and sdkAvailable
     * before subscribing.
     */
    override fun init(context: Context) {
        // 指定包名的应用中不初始化游戏音效
        if ("com.heytap.headset" == context.packageName || "com.oneplus.twspods" == context.packageName) {
            // In the two host packages checked above, nothing is registered and observePkgList
            // stays unset, which is harmless because onGameSoundChanged is never subscribed.
            return
        }
        // Collects packageName and packageNameList of each GameSound, keeping duplicates: two
        // entries each with {packageName "g1", packageNameList ["g2"]} give [g1, g2, g1, g2].
        val pkgList =
            WhitelistManager.getInstance().getWhitelist().filterNot { CollectionUtils.isEmpty(it.function?.gameSoundList) }
                .map { it.function?.gameSoundList ?: emptyList() }.toMutableList().flatten()
                .map { data ->
                    val pkgNames = mutableListOf<String>()
                    data.packageName?.let { pkgName -> pkgNames.add(pkgName) }
                    data.packageNameList?.let { pkgNameList -> pkgNames.addAll(pkgNameList) }
                    pkgNames
                }.toMutableList().flatten().toList()
        observePkgList = pkgList
        sdkAvailable =
            MelodyAppSwitchManager.registerAppSwitchObserver(context, appObserver, pkgList, pkgList)
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info("GameSoundManager", "init: mSdkAvailable=$sdkAvailable mObservePkgList=${observePkgList}", null)
        }
        // Each earphone state is mapped to GameSoundVO and null results are dropped before
        // onGameSoundChanged sees them.
        LiveDataUtils.observeForever(
            LiveDataUtils.isNotNull(
                LiveDataUtils.map(EarphoneStateRepository.getInstance().getEarphoneLiveData()) { GameSoundVO(it) }
            ),
            Observer(::onGameSoundChanged)
        )
        // 初始化空间音频管理器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            // Spatializer is only available from API S_V2, hence the version guard.
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            spatializer = audioManager?.spatializer
        }
    }

    /**
     * All work happens inside the "gameMode" query callback; dbValue is only logged.
     */
    private fun onGameSoundChanged(gameSoundVO: GameSoundVO) {
        DeviceSettingStore.Holder.INSTANCE.query(gameSoundVO.address, "gameMode") { dbValue ->
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("GameSoundManager", "onGameSoundChanged: dbValue=$dbValue vo=$gameSoundVO")
            }
            if (gameSoundVO.connected) {
                connectedAddresses.add(gameSoundVO.address)
                // 判断游戏音效和空间音频是否互斥，不互斥则恢复已开启的游戏音效
                if (!isGameSpatialMutex(gameSoundVO.address)) {
                    gameSoundVO.gameSoundTypeStatusList.forEach { statusInfo ->
                        if (statusInfo.status == 1) {
                            scheduleGameSound(gameSoundVO.address, statusInfo.type, true)
                        }
                    }
                }
            } else {
                connectedAddresses.remove(gameSoundVO.address)
            }
            // The fallback listener is added while at least one address is connected and removed
            // once none remain.
            if (!sdkAvailable) {
                if (connectedAddresses.size > 0) {
                    GameSoundAppRegistry.Holder.INSTANCE.add(appListener, observePkgList)
                } else {
                    GameSoundAppRegistry.Holder.INSTANCE.remove(appListener)
                }
            }
        }
    }

}
