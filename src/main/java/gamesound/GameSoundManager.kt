/*
 * Decides when a game sound should switch as apps enter and leave the foreground. Enter and exit
 * events come either from the app-switch SDK observer or from the ForeAppManager poll listener.
 * Both go to notifyPackageChange, which checks each package in configKeys against that package's
 * whitelist game sound list and schedules a delayed task for each package and sound type.
 * WhitelistObserver keeps configKeys in step with the whitelist, and needsReset with the
 * spatializer fields covers earphones whose game sound pauses the spatializer.
 */
package gamesound

import app.action.MessageSupplier
import app.devicecard.AcceptAdapter
import android.content.Context
import android.media.AudioManager
import android.media.Spatializer
import androidx.lifecycle.Observer
import app.async.MelodyThreads
import app.guide.ActionRunner
import androidx.collection.ArraySet
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import app.melody.dispatch.MelodyActionHandler
import app.feature.FeatureModule
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl
import app.bluetooth7.GoldHearingRouter
import app.bluetooth7.ToneType
import app.devicecard4.WhitelistRepository
import app.mapper.WhitelistManager

class GameSoundManager : FeatureModule() {
    var gameSoundEnabled = false
    /**
     * Packages whose whitelist configs are searched for game sounds; WhitelistObserver replaces
     * its contents and notifyPackageChange reads it.
     */
    val configKeys = ArraySet<String>(0)
    var mObservePkgList: List<String> = emptyList()

    /** Addresses of the connected earphones with game sound that take part in matching. */
    @JvmField
    val connectedAddresses = ArraySet<String?>()

    /** The app-switch SDK accepted the package list, so app switches come from it. */
    var mSdkAvailable = false
    var audioManager: AudioManager? = null
    var mSpatializer: Spatializer? = null
    /**
     * Read by needsReset; while it is false, needsReset returns false whatever the whitelist says.
     */
    @JvmField
    var mSpatializerEnabled = false

    /** The spatializer request of the last game sound switch (DeviceTask); the next one cancels it. */
    @JvmField
    var mSpatializerFuture: CompletableFuture<EarphoneAddressStatus>? = null

    /**
     * Equality and hash come from the function reference returned by getFunctionDelegate, which is
     * bound to manager, so two observers built for the same manager count as the same observer.
     */
    class GameSoundChangeObserver(private val manager: GameSoundManager) : Observer<DeviceState>,
        FunctionAdapter {
        override fun getFunctionDelegate() : Function<*>
        {
            return FunctionReferenceImpl(1,manager,GameSoundManager::class.java,
                "onGameSoundChanged","onGameSoundChanged(Lcom/oplus/melody/alive/component/gamesound/GameSoundVO;)V",0)
        }

        override fun equals(p0: Any?): Boolean {
            // Only another observer that is also a FunctionAdapter can be equal; anything else is
            // unequal even if it wraps the same manager.
            if (p0 is Observer<*> && p0 is FunctionAdapter){
                return this.getFunctionDelegate()==p0.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
        /**
         * Hands the device state to the router for its address under the "gameMode" key, with an
         * action handler that carries the manager and the state.
         */
        override fun onChanged(p0: DeviceState) {
            val router = GoldHearingRouter.InstanceHolder.INSTANCE
            val address = p0.address
            val scenarioType = ToneType.ScenarioType.GOLD_HEARING
            router.execute(address, "gameMode", MelodyActionHandler(4, manager, p0))
        }
    }

    /**
     * Keeps configKeys equal to the game sound packages of the current whitelist; a null list
     * leaves it empty.
     */
    class WhitelistObserver(private val manager: GameSoundManager) : Observer<Any?> {
        /**
         * Clearing first means packages missing from a new list stop matching; items that are not
         * strings are skipped and duplicates collapse in the set.
         */
        override fun onChanged(value: Any?) {
            manager.configKeys.clear()
            (value as List<*>?)?.forEach { (it as? String)?.let { pkg -> manager.configKeys.add(pkg) } }
        }
    }

    /**
     * Only whole-app enter and exit events reach notifyPackageChange; the activity-level callbacks
     * below only log.
     */
    val mAppSwitchObserver: MelodyOnAppSwitchObserver =
        object : MelodyOnAppSwitchObserver {
            override fun onAppEnter(info: MelodyAppEnterInfo) {
                LogUtil2.logLazy(TAG) {
                    "onAppEnter: ${info.getTargetName()}"
                }
                notifyPackageChange(this@GameSoundManager,info.getTargetName(),true)
            }

            override fun onAppExit(info: MelodyAppExitInfo) {
                LogUtil2.logLazy(TAG){
                    "onAppExit: ${info.getTargetName()}"
                }
                notifyPackageChange(this@GameSoundManager,info.getTargetName(),false)
            }

            override fun onActivityEnter(info :MelodyAppEnterInfo) {
                LogUtil2.logLazy(TAG){
                    "onActivityEnter: ${info.getTargetName()}"
                }

            }

            override fun onActivityExit(info :MelodyAppExitInfo) {
                LogUtil2.logLazy(TAG){
                    "onActivityExit: ${info.getTargetName()}"
                }

            }
        }


    /**
     * Takes the foreground poll's results and sends them down the same notifyPackageChange path as
     * the SDK observer.
     */
    val switchListener: ForeAppManager.ForeAppListener = object : ForeAppManager.ForeAppListener{
        override fun onForeground(packageName: String?) {
            LogUtil2.logLazy(TAG) {
                "onForeground: $packageName"
            }
            notifyPackageChange(this@GameSoundManager,packageName,true)
        }
        override fun onBackground(pkgName: String) {
            LogUtil2.logLazy(TAG) {
                "onBackground: $pkgName"
            }
            notifyPackageChange(this@GameSoundManager,pkgName,false)
        }

    }


    /** The listener that the foreground poll reports to; the same as switchListener. */
    val foreAppListener: ForeAppManager.ForeAppListener
        get() = switchListener

    /** The foreground poll is not needed while the app-switch SDK reports app switches. */
    val skipObserve: Boolean
        get() = mSdkAvailable

    /** Sends the game sound type's on or off state to the earphone off the main thread. */
    fun updateGameSound(soundType: Int, enable: Boolean, address: String?) {
        // The fully qualified name selects the package-level DeviceTask, not the private inner one
        // below; that task gets this manager, the address, the type, the flag and 0.
        MelodyThreads.Pool.background.execute(gamesound.DeviceTask(this, address, soundType, enable, 0))
    }

    /**
     * A paused spatializer needs turning back on when the earphone at address leaves, if its game
     * sound pauses the spatializer (mutex 2).
     */
    fun needsReset(address: String?): Boolean {
        // A missing config, function or mutex list gives false.
        val mutexes = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address)?.function?.gameSoundMutexes
        return mSpatializerEnabled && mutexes?.contains(2) == true
    }

    val pendingTasks: ConcurrentHashMap<String, Runnable> = ConcurrentHashMap()
    /**
     * Holds the hasGameSoundMutex result for each package; once stored, an entry is not recomputed
     * here, so later whitelist changes do not show for that package.
     */
    val mutexCache: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    fun hasGameSoundMutex(packageName: String): Boolean {
        // A cached false is a real answer, so only a missing entry starts the lookup; a package
        // with no config is cached as false too.
        var hasMutex = mutexCache[packageName]
        if (hasMutex == null) {
            val function = WhitelistRepository.getInstance().getConfigByName(packageName)?.function
            hasMutex = function?.gameSoundMutexes?.contains(2) == true
            mutexCache[packageName] = hasMutex
        }
        LogUtil2.logLazy(TAG) {
            "hasGameSoundMutex: ${packageName to hasMutex}"
        }
        return hasMutex
    }



    /**
     * Running only drops its own entry from pendingTasks, so the key is free again once the
     * delayed task has fired.
     */
    private inner class DeviceTask(private val pkg: String, private val soundType: Int, private val enter: Boolean) : Runnable {
        override fun run() {
            pendingTasks.remove(pkg + soundType)
        }
    }

    // Replaces any pending task for the same key and runs the new one after a short delay.
    private fun scheduleGameSound(soundType: Int, enter: Boolean, pkg: String) {
        // The key joins package and type; for example, package "p" with type 3 gives "p3".
        val taskKey = pkg + soundType

        // Removing the posted callback means only the latest call within 500 ms runs: an enter
        // followed by an exit for the same key inside that time leaves only the exit task.
        pendingTasks.remove(taskKey)?.let {
            MelodyThreads.MainThread.handler.removeCallbacks(it)
        }

        val gameTask = DeviceTask(pkg, soundType, enter)
        pendingTasks[taskKey] = gameTask

        MelodyThreads.MainThread.handler.postDelayed(gameTask, 500L)
    }


    /**
     * The async supplier and action chain start for every context except one whose package is one
     * of the two names below.
     */
    override fun init(context: Context) {
        val packageNames: List<String> = DeviceUtils.PACKAGE_NAMES
        val packageName = context.packageName

        if ("com.heytap.headset" != packageName && "com.oneplus.twspods" != packageName) {

            CompletableFuture.supplyAsync(MessageSupplier(10))
                .thenAccept(AcceptAdapter(9, ActionRunner(2, this, context)))

        }
    }


    /**
     * Uses the first matching sound for each config package; a sound matches by its own
     * packageName or through its packageNameList, and each match is scheduled under the config
     * package, not the foreground one.
     */
    fun notifyPackageChange(manager: GameSoundManager, packageName: String?, enter: Boolean) {
        manager.configKeys.forEach { pkg ->
            findGameSoundConfig(pkg)?.let { gameSounds ->
                gameSounds.find { it.packageName == packageName || it.packageNameList?.contains(packageName) == true }
                    ?.let { matchedSound ->
                        manager.scheduleGameSound(matchedSound.type, enter, pkg)
                    }
            }
        }

    }

    companion object {
        private const val TAG = "GameSoundManager"

        /** The game sounds that the whitelist config of the earphone at address lists. */
        @JvmStatic
        fun getGameSoundList(address: String?): List<WhitelistConfigDTO.GameSound>? {
            // Looks the list up by earphone address, while findGameSoundConfig looks up the same
            // list by package name.
            return WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address)?.function?.gameSoundList
        }

        @JvmStatic
        fun findGameSoundConfig(pkg: String): List<WhitelistConfigDTO.GameSound>? {
            return WhitelistRepository.getInstance().getConfigByName(pkg)?.function?.gameSoundList
        }
    }

}
