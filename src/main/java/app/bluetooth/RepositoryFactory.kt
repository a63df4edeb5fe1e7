/*
 * Produces one value per integer providerId and serves as the initializer for lazy singletons,
 * such as the synchronized lazy with id 0 behind the controller's getInstance. For many repository
 * ids the result depends on the running process: a process whose name equals the package name gets
 * a local implementation, and any other process gets a client. Other ids build helpers, read build
 * or application properties, look objects up in the global Koin container, or return fixed values.
 * The constructor branches build a new object on each call, so any caching is done by the caller's
 * Lazy.
 */
package app.bluetooth

import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment
import android.database.sqlite.SQLiteTransactionListener
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Messenger
import android.text.TextUtils

import meltetec.AutoSwitchLinkRepositoryImpl
import app.feedback2.FeedbackRepository
import carousel.CarouselDressRepositoryImpl
import carousel.EquipmentCarouselRepositoryImpl
import app.center.RepositoryCenter
import app.async.MelodyThreads
import app.async.ErrorFactory
import app.core.CoreComponent
import app.data.EarphoneDataHelper
import app.devices.DeviceRepositoryImpl2
import app.diagnosis.DiagnosisRepository
import app.logcollect.LogCollectService
import app.melody.interrupt.InterruptInfoHandler
import app.process.Logger2
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl
import prefs.repository.SharedPreferencesRepositoryImpl
import app.startup.KoinSetupFunction

import com.oplus.melody.common.util.AppContext
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.PreferenceStore
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.model.repository.account.AutoSwitchLinkRepositoryClientImpl
import com.oplus.melody.model.repository.devicelist.DevicesRepositoryClientImpl
import com.oplus.melody.model.repository.interrupt.InterruptRepositoryClientImpl
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressRepositoryClientImpl
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselRepositoryClientImpl
import com.oplus.melody.model.repository.zenmode.ZenModeMessageCallback

import java.lang.reflect.Method

/**
 * Creates the value selected by [providerId]. Where two implementations exist, the main
 * process (process name equal to the package name) gets the local one and other processes
 * get the client one.
 */
class RepositoryFactory(@JvmField val providerId: Int) : () -> Any? {
    /**
     * Returns the value for providerId, whose type differs by id: an instance, Boolean, Int,
     * String, Uri, function reference, Messenger, Unit or null. Ids outside 0..23 throw
     * IllegalArgumentException.
     */
    override fun invoke(): Any? {
        // Id 0 backs BluetoothController.getInstance, which casts the result; the main process
        // gets BluetoothRepository and every other process gets BluetoothServiceProxy.
        when (providerId) {
            0 -> {
                val context = AppContext.context
                // The process name is read on every call; a secondary process named with a suffix,
                // for example "pkg:remote" against package "pkg", fails the equality and gets the
                // client.
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    BluetoothRepository()
                } else {
                    BluetoothServiceProxy()
                }
            }
            1 -> {
                return EarphoneDataHelper(AppContext.context)
            }
            2 -> {
                val context = AppContext.context
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    AutoSwitchLinkRepositoryImpl()
                } else {
                    AutoSwitchLinkRepositoryClientImpl()
                }
            }
            3 -> {
                val context = AppContext.context
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    DeviceRepositoryImpl2()
                } else {
                    DevicesRepositoryClientImpl()
                }
            }
            // Id 4 yields null, so a Lazy built on it holds null.
            4 -> return null
            5 -> return FeedbackRepository.NetworkStatusListener()
            6 -> return FeedbackRepository.RequestMadeListener()
            7 -> {
                val context = AppContext.context
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    InterruptInfoHandler()
                } else {
                    InterruptRepositoryClientImpl()
                }
            }
            // Ids 8 and 23 return constants, true and Unit, that do not depend on any state.
            8 -> return true
            9 -> return RepositoryCenter.MessengerHandler()
            10 -> return DiagnosisWearControlFragment.loadCountDownTimeOut()
            11 -> {
                return Build.BRAND + "-" + Build.MODEL
            }
            12 -> {
                // This throws IllegalStateException if Koin has not been started. Once Koin is
                // running, a missing LogCollectService binding raises the error built by
                // ErrorFactory with code 501 instead of returning null.
                val koin = org.koin.core.context.GlobalContext.getKoinApplicationOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
                return (koin.koin.getOrNull<Any>(LogCollectService::class, null, null) as LogCollectService?)
                        ?: throw ErrorFactory.create(
                                501,
                                "CollectLogsRepository is null",
                        )
            }
            13 -> {
                val context = AppContext.context
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    CarouselDressRepositoryImpl()
                } else {
                    CarouselDressRepositoryClientImpl()
                }
            }
            14 -> {
                val context = AppContext.context
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    EquipmentCarouselRepositoryImpl()
                } else {
                    EquipmentCarouselRepositoryClientImpl()
                }
            }
            15 -> return CoreComponent()
            16 -> {
                // The application's icon comes back as its resource id, an Int, not as a drawable.
                return AppContext.context.applicationInfo.icon
            }
            17 -> {
                val context = AppContext.context
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    SharedPreferencesRepositoryImpl()
                } else {
                    SharedPreferencesRepositoryClientImpl()
                }
            }
            18 -> {
                val context = AppContext.context
                return if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    val koin = org.koin.core.context.GlobalContext.getKoinApplicationOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
                    val preferenceStore = koin.koin.get<Any>(PreferenceStore::class, null, null) as PreferenceStore

                    // The main process gets a bound reference to getPreferences on the
                    // PreferenceStore from Koin; unlike the getOrNull lookups for ids 12 and 22,
                    // this get throws if no store is registered. Other processes get a
                    // KoinSetupFunction built from the application.
                    preferenceStore::getPreferences
                } else {
                    val application = AppContext.application as MelodyApplication
                    KoinSetupFunction(application, 2)
                }
            }
            19 -> {
                val context = AppContext.context
                return Uri.parse("content://${context.packageName}.alive.RepositoryProvider")
            }
            20 -> {
                val looper = MelodyThreads.Pool.background.getLooper()
                val callback = ZenModeMessageCallback(2)
                // The handler is attached to the background pool's looper, so messages sent to
                // this Messenger are handled by ZenModeMessageCallback on that looper's thread.
                val handler = Handler(looper, callback)
                return Messenger(handler)
            }
            21 -> {
                val context = AppContext.context
                // The as? cast gives null instead of throwing when the lookup returns null or
                // something other than an AudioManager.
                return context.getSystemService("audio") as? AudioManager
            }
            22 -> {
                val koin = org.koin.core.context.GlobalContext.getKoinApplicationOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
                return (koin.koin.getOrNull<Any>(DiagnosisRepository::class, null, null) as DiagnosisRepository?)
                        ?: throw ErrorFactory.create(
                                501,
                                "DiagnosisRepository is null",
                        )
            }
            23 -> return Unit
            else -> throw IllegalArgumentException("providerId $providerId")
        }
    }
}
