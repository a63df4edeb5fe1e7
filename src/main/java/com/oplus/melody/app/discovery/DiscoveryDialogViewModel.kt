package com.oplus.melody.app.discovery

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ai.helpers.DeviceResUtils
import app.async.MelodyThreads
import app.download.DownloadRepository
import app.settings.resource.DeviceState
import app.tasks.TalbeRixFunction
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import meltetec.AccountRepository
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

/**
 * State of the discovery popup: the earphones it shows (one page each), the page the user is on,
 * each earphone's popup state (pairing, account binding, audio sharing) and the popup resource.
 * The scene comes from the launch's route_from ([setFrom]).
 */
class DiscoveryDialogViewModel : ViewModel() {
    /** The route_from extra that opened the popup. */
    @JvmField
    var mFrom: String? = null

    /** Where the popup was entered from; "onPreviewPopup" shows [previewDress]. */
    @JvmField
    var entrance: String? = null

    /** True when a scan found the earphone ("onNewDeviceDiscovery"), not a known one. */
    @JvmField
    var newDiscovery = false

    /** Resource titles are shown as they are instead of filling in the earphone's name. */
    @JvmField
    var useRawText = false

    /** Set once the earphone's own attire resource gave the popup config. */
    @JvmField
    var customAttireLoaded = false

    @JvmField
    var mDisablePersonalDress = false

    /** While set, newly discovered earphones no longer rebuild the list. */
    @JvmField
    var mConnectedWithGuideButton = false

    /** The dress id a preview popup shows. */
    @JvmField
    var previewDress: String? = null

    /** Address whose clean hint is shown; logged when the popup goes away. */
    @JvmField
    var mShowCleanAddress: String? = null

    /** Set while an account sign-in started from the popup has not answered yet. */
    @JvmField
    var accountLoginPending = false

    /** Per address, what was loaded for it; entries of earphones no longer listed are dropped. */
    @JvmField
    val deviceCache = ConcurrentHashMap<String, Any>()

    /** Per address, the settings the earphone last reported to the popup. */
    @JvmField
    val earphoneSettings = ConcurrentHashMap<String, EarphoneDTO>()

    /** Per address, whether audio sharing with it has started. */
    @JvmField
    val sharingStateMap = MutableLiveData<Map<String, Boolean>>()

    /** The page the user moved to. */
    @JvmField
    val selectedPage = MutableLiveData<PageSelection>()

    /** The selection the list's active item follows. */
    @JvmField
    val mSelection = MediatorLiveData<SelectionInfo>()

    /** The earphones shown, one page each. */
    @JvmField
    val items = MediatorLiveData<List<DiscoveryRecycleItemVO>>()

    private val deviceStates = ConcurrentHashMap<String, MutableLiveData<DiscoveryTalbeRix>>()

    /** Per address, the popup state most recently posted, before the main thread applies it. */
    private val latestStates = ConcurrentHashMap<String, DiscoveryTalbeRix>()

    init {
        mSelection.addSource(selectedPage) { mSelection.value = it }
        items.addSource(mSelection, DiscoveryUpdateObserver(this, items, 1))
    }

    /** Takes the scene from the launch's route_from. */
    fun setFrom(from: String?) {
        mFrom = from
        entrance = from
        newDiscovery = "onNewDeviceDiscovery" == from
        if (newDiscovery) {
            items.addSource(EarphoneRepository2.getInstance().getEarphoneList(), DiscoveryUpdateObserver(this, items, 0))
        }
    }

    /** Shows the earphone whose case was opened (or clears the list when it went back in). */
    fun observeCoverOpen(earphone: LiveData<EarphoneDTO>) {
        items.addSource(earphone, SppCoverOpenObserver(this, items))
    }

    /** The earphones shown; cache entries of earphones that left the list are dropped on the way. */
    fun getDiscoveryList(): LiveData<List<DiscoveryRecycleItemVO>> {
        val cleanup = CacheCleanupFunction(this)
        val result = MediatorLiveData<List<DiscoveryRecycleItemVO>>()
        result.addSource(items) { list -> result.value = cleanup.apply(list ?: emptyList<DiscoveryRecycleItemVO>()) as List<DiscoveryRecycleItemVO> }
        return result
    }

    fun isConnectByAccount(): Boolean = SCENE_CONNECT_BY_ACCOUNT == mFrom

    fun isAccountBindScene(): Boolean = SCENE_ACCOUNT_BIND == mFrom

    fun isAccountLoginScene(): Boolean = SCENE_ACCOUNT_LOGIN == mFrom

    fun isBindingScene(): Boolean = newDiscovery || isAccountBindScene()

    fun isReconnectScene(): Boolean = isReconnect() || isAccountReconnect()

    fun isReconnect(): Boolean = SCENE_RECONNECT == mFrom

    fun isAccountReconnect(): Boolean = SCENE_ACCOUNT_RECONNECT == mFrom

    fun isAccountLoggedIn(): Boolean {
        return try {
            !TextUtils.isEmpty(AccountRepository.instance.getSsoId())
        } catch (e: RuntimeException) {
            // No account repository (not started or not registered) counts as signed out.
            false
        }
    }

    fun isAccountLoginPending(): Boolean = accountLoginPending

    /** A case opened with the earphones inside is ignored while a known earphone is being reconnected. */
    fun shouldIgnoreCoverOpen(): Boolean = isReconnectScene() || mConnectedWithGuideButton

    /** The popup state of the earphone at address; created empty on first use. */
    fun getDeviceState(address: String): LiveData<DiscoveryTalbeRix> = obtainState(address)

    private fun obtainState(address: String): MutableLiveData<DiscoveryTalbeRix> {
        return deviceStates.getOrPut(address) { MutableLiveData() }
    }

    /** Applies change to the earphone's popup state; a null result leaves the state as it is. */
    fun updateDeviceState(address: String, change: Function<DiscoveryTalbeRix?, DiscoveryTalbeRix?>) {
        val liveData = obtainState(address)
        synchronized(liveData) {
            val updated = change.apply(latestStates[address] ?: liveData.value) ?: return
            latestStates[address] = updated
            liveData.postValue(updated)
        }
    }

    /** Takes the earphone's new facts, keeping what the popup itself knows (binding, sharing). */
    fun update(address: String, earphone: EarphoneDTO, old: DiscoveryTalbeRix?): DiscoveryTalbeRix {
        val state = DiscoveryTalbeRix(earphone)
        if (old != null) {
            state.accountBindingState = old.accountBindingState
            state.accountBindingResultCode = old.accountBindingResultCode
            state.shareAudioState = old.shareAudioState
            state.softwareVersion = old.softwareVersion
            state.isOtaEnabled = old.isOtaEnabled
        }
        val liveData = obtainState(address)
        synchronized(liveData) {
            latestStates[address] = state
            liveData.postValue(state)
        }
        return state
    }

    /** Starting to share audio with the earphone failed: its share state goes to failed (2). */
    fun handleShareFailure(address: String, change: TalbeRixFunction) {
        LogUtil2.warn(TAG, "handleShareFailure " + LogUtil2.maskAddress(address))
        updateDeviceState(address, Function { change.apply(it) as DiscoveryTalbeRix? })
    }

    /** Shares audio with the earphone at address, on the runner's thread. */
    fun shareAudio(address: String, runner: TaskRunner) {
        updateDeviceState(address, Function { TalbeRixFunction(1, address, 1).apply(it) as DiscoveryTalbeRix? })
        runner.post(DiscoveryTask(1, this, address))
    }

    fun connect(address: String?) {
        if (address.isNullOrEmpty()) {
            LogUtil2.warn(TAG, "connect: empty address")
            return
        }
        EarphoneRepository2.getInstance().connect(address)
    }

    /** The earphone's control resource, for its page (image and colors). */
    fun loadItemResource(colorId: Int, productId: String?, address: String?): CompletableFuture<DeviceState> {
        if (productId.isNullOrEmpty()) {
            return CompletableFuture.failedFuture(IllegalArgumentException("loadItemResource: no product id for " + LogUtil2.maskAddress(address)))
        }
        return DeviceResUtils.requestResource(colorId, productId)
    }

    /** Starts loading the earphone's resource; the result is kept in [deviceCache] by address. */
    fun requestResource(colorId: Int, productId: String?, address: String) {
        loadItemResource(colorId, productId, address).whenComplete { state, error ->
            if (error != null) {
                LogUtil2.warn(TAG, "requestResource " + LogUtil2.maskAddress(address) + " " + error)
            } else if (state != null) {
                deviceCache[address] = state
            }
        }
    }

    /** Reads the settings the earphone at [address] reports, off the main thread. */
    fun querySettings(address: String): SettingsQuery =
        SettingsQuery(CompletableFuture.supplyAsync { EarphoneRepository2.getInstance().getEarphone(address) })

    /**
     * Keeps the settings read for [address]; when the read found none, the earphone the popup
     * already holds stands for them.
     */
    fun onEarphoneSettings(address: String, earphone: EarphoneDTO?, settings: EarphoneDTO?) {
        val value = settings ?: earphone ?: return
        earphoneSettings[address] = value
    }

    /** A pending settings read; onResult gets the settings (null when the earphone is unknown). */
    class SettingsQuery(private val future: CompletableFuture<EarphoneDTO?>) {
        fun onResult(consumer: java.util.function.Consumer<EarphoneDTO?>) {
            future.thenAccept(consumer)
        }
    }

    /** The title of the earphone's popup: its name, or the product id when it has none. */
    fun loadTitle(device: DiscoveryTalbeRix): CompletableFuture<String> {
        return CompletableFuture.completedFuture(if (TextUtils.isEmpty(device.name)) device.productId ?: "" else device.name)
    }

    /**
     * The popup config for the earphone: its dress first, then its attire resource, then the
     * downloaded popup resource.
     */
    fun loadConfig(name: String, type: Int, themeId: String?): CompletableFuture<*> {
        return DiscoveryFlowFunction(this, name, type, themeId).apply(null) as CompletableFuture<*>
    }

    override fun onCleared() {
        LogUtil2.debug(TAG, "onCleared mShowCleanAddress:" + LogUtil2.maskAddress(mShowCleanAddress))
        deviceStates.clear()
        latestStates.clear()
        deviceCache.clear()
        super.onCleared()
    }

    /** Which earphone the list marks active: the one at the selected address, else at the selected index, else the first. */
    open class SelectionInfo {
        var macAddress: String? = null
        var index: Int = -1
    }

    /** The page the pager moved to. */
    class PageSelection : SelectionInfo()

    /** Runs the popup's background steps in order. */
    fun interface TaskRunner {
        fun post(task: Runnable)
    }

    /** Told to run the steps that an earphone change starts. */
    fun interface Listener : TaskRunner

    /** A device's popup state, kept observed while this wrapper is. */
    class DiscoveryLiveData<T>(private val source: MediatorLiveData<T>) : MediatorLiveData<T>() {
        init {
            addSource(source) { value = it }
        }
    }

    companion object {
        private const val TAG = "DiscoveryDialogViewModel"
        const val SCENE_CONNECT_BY_ACCOUNT = "onConnectByAccount"
        const val SCENE_ACCOUNT_BIND = "onAccountBind"
        const val SCENE_ACCOUNT_LOGIN = "onAccountLogin"
        const val SCENE_RECONNECT = "onReconnect"
        const val SCENE_ACCOUNT_RECONNECT = "onAccountReconnect"

        /** The address of the active item: the selected address when listed, else the selected index's, else the first's. */
        @JvmStatic
        fun <T> findActiveAddress(list: List<T>?, selection: SelectionInfo?, key: Function<in T, *>): String? {
            if (list.isNullOrEmpty()) {
                return null
            }
            val addresses = list.map { key.apply(it) as String? }
            val selected = selection?.macAddress
            if (selected != null && addresses.contains(selected)) {
                return selected
            }
            val index = selection?.index ?: -1
            return if (index in addresses.indices) addresses[index] else addresses[0]
        }

        /** Reads the popup config from an unzipped resource directory. */
        @JvmStatic
        fun loadZipConfig(dir: CompletableFuture<File>): CompletableFuture<DiscoveryResult> {
            val parse = DiscoveryStateFunction(1)
            return dir.thenApplyAsync(java.util.function.Function<File, DiscoveryResult> { parse.apply(it) as DiscoveryResult }, MelodyThreads.Holder.serialThread)
        }

        /** Downloads the popup resource of the product and reads its config. */
        @JvmStatic
        fun fetchZipConfig(index: Int, version: String?): CompletableFuture<DiscoveryResult> {
            val download = DownloadRepository.getInstance().downloadPopup(index, false, version) as CompletableFuture<*>
            return download.thenCompose { loadZipConfig(CompletableFuture.completedFuture(it as File)) }
        }
    }
}
