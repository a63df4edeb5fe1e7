/*
 * Maps an integer kind to a dependency that is built or looked up only when the object is invoked
 * as a no-argument function. A single when expression picks the value. Some kinds yield Unit, some
 * construct new objects, some fetch singletons or the CommonUtilService registered in Koin. Kinds
 * 3 and 14 choose between two implementations by comparing the current process name with the
 * package name. No state is kept between calls, so every invoke evaluates its branch again and
 * constructing kinds return a new instance each time.
 */
package app.melody.dispatch

import android.text.TextUtils
import app.async.ClassRef
import app.async.MelodyThreads
import app.async.MessengerLiveData
import app.async.MessengerServerHelper
import app.feedback2.FeedbackRepository
import app.format.AppUpdateRepository
import app.format.UpdateReminderMessenger
import app.logging.ErrorLogHelper
import app.dispatch4.VideoExoPlayerHelper
import app.process.Logger2
import collectlogs.GrowableByteBuffer
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.addon.MelodyBluetoothAdapter
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.CommonUtilService
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.MelodyDatabase
import com.oplus.melody.model.repository.devicelist.DeviceListTypeToken
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl
import com.oplus.melody.model.util.ExceptionCatchHandler
import java.util.concurrent.CompletableFuture
import org.koin.core.context.GlobalContext
import prefs.repository.SharedPreferencesRepositoryImpl

/**
 * Lazily creates the value selected by [kind].
 */
class DependencyFactory(
    @JvmField val kind: Int
) : () -> Any? {

    /**
     * The return type is Any? because the branches share no common type, so callers must cast to
     * whatever their kind produces. Kind 4 is not listed, so it also yields the main-thread
     * handler.
     */
    override fun invoke(): Any? {
        // Any kind not listed below, negative values included, falls through to the main-thread
        // handler rather than failing.
        return when (kind) {
            // Kinds 0, 1, 7 and 21 produce Unit, so there is nothing to construct for them.
            0 -> Unit
            1 -> Unit
            2 -> VideoExoPlayerHelper()
            3 -> {
                val applicationContext = AppContext.context
                // For example, when this process name equals the package name, the branch below
                // builds AppUpdateRepository; any other name gives UpdateReminderMessenger.
                val defaultContext = Logger2.getProcessName(applicationContext)
                // The main process gets the real implementation, other processes a client
                if (TextUtils.equals(
                        applicationContext.packageName, defaultContext
                    )
                ) AppUpdateRepository() else UpdateReminderMessenger()
            }
            5 -> MelodyApplication.StrengthenSwitchReceiver()
            // The numeric code and the reflected type from DeviceListTypeToken are passed
            // together. Kind 13 instead passes a HearingEnhanceRepository in that position.
            6 -> MessengerLiveData<Any>(
                13001, null, DeviceListTypeToken().type
            )
            7 -> Unit
            8 -> FeedbackRepository.NetworkStatusListener()
            // The string is resolved through the application context on each call rather than
            // stored.
            9 -> AppContext.context.getString(2131821194)
            10 -> MelodyBluetoothAdapter.getInstance()
            // A new, incomplete future is returned on every call, and whoever obtains it must
            // complete it.
            11 -> CompletableFuture<Any>()
            12 -> GrowableByteBuffer()
            13 -> MessengerLiveData<Any>(
                28002,
                null,
                HearingEnhanceRepository(13),
                null
            )
            14 -> {
                val applicationContext = AppContext.context
                val defaultContext = Logger2.getProcessName(applicationContext)
                // This uses the same process test as kind 3: the main process gets
                // SharedPreferencesRepositoryImpl and other processes get the client
                // implementation.
                if (TextUtils.equals(
                        applicationContext.packageName, defaultContext
                    )
                ) SharedPreferencesRepositoryImpl() else SharedPreferencesRepositoryClientImpl()
            }
            // Koin's global context must already be started before this kind is invoked, otherwise
            // GlobalContext.get() throws.
            15 -> GlobalContext.get().get<CommonUtilService>()
            // The safe call yields null instead of throwing when getInstance returns null.
            16 -> MelodyDatabase.getInstance(AppContext.context)?.provisionalWhitelistDao()
            17 -> MelodyAlivePreferencesHelper.getPreferences("melody-common-devices")
            // Returns the Looper of the shared MessengerServerHelper thread, not a new thread.
            18 -> MessengerServerHelper.thread.getLooper()
            19 -> {
                var shareAudioManager: Any? = null
                try {
                    // The class is looked up by name and its static getter is called reflectively.
                    // Any Exception is logged and the result stays null, so this kind returns null
                    // where the lookup fails.
                    shareAudioManager = ClassRef.forName(
                        "com.oplus.bluetooth.OplusA2dpSharingManager"
                    ).invokeStatic("getOplusA2dpSharingManager")
                } catch (e: Exception) {
                    ErrorLogHelper.logError("init ShareAudioManager error:", e.message, "ShareAudioHelper")
                }
                // The result is logged on both paths; null here means the reflective lookup
                // failed.
                LogUtil2.debug("ShareAudioHelper") { "shareAudioManager = $shareAudioManager" }
                shareAudioManager
            }
            // A new handler instance is created on every invoke.
            20 -> ExceptionCatchHandler()
            21 -> Unit
            else -> MelodyThreads.MainThread.mainHandler
        }
    }
}
