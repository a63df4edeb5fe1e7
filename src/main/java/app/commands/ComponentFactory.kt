/*
 * Builds an object chosen by a numeric task type, so one class can serve as the initializer for
 * many lazy values. These include the translation repository, its callback and repositories that
 * depend on the current process. Each invoke call creates or looks up its result anew; keeping a
 * single instance is left to the lazy holder. Several branches return a Boolean, a list or Unit
 * rather than a service object, and any unlisted type falls back to a reflective method lookup.
 */
package app.commands

import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.text.TextUtils
import android.view.animation.PathInterpolator
import app.async.ClassRef
import app.async.MessengerLiveData
import app.async.MessengerServerHelper
import app.async.ShareAudioHelper
import app.dress.create.ValueLogSupplier
import app.feedback2.FeedbackRepository.ImageAccessStatusListener
import app.dranebex.DraneBexCleanRepository
import app.process.Logger2
import collectlogs.CollectLogsCache
import collectlogs.CollectLogsNotifyHelper
import collectlogs.GrowableByteBuffer
import com.oplus.melody.common.addon.MelodyBluetoothAdapter
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.model.repository.headsettip.HeadsetTipRepositoryClientImpl
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.model.repository.personaldress.ToneStateInfoDTO
import com.oplus.melody.model.repository.soundplay.SoundPlayRepository
import com.oplus.melody.model.repository.zenmode.ZenModeMessageCallback
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment
import player.PlayerController
import kotlin.jvm.internal.Ref
import java.util.concurrent.CompletableFuture

class ComponentFactory(private val taskType: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (taskType) {
            0 -> {
                // A new repository on every call; the companion's synchronized lock lazy is what
                // limits it to one.
                AiTranslationRepository()
            }
            1 -> {
                AiTranslationRepository.AiTranslationCallback()
            }
            2 -> {
                PlayerController()
            }
            3 -> {
                // Cubic Bezier easing curve with control points (0.3, 0) and (0.1, 1).
                PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
            }
            4 -> {
                ImageAccessStatusListener()
            }
            5 -> {
                // Choose repository implementation depending on current process.
                val context = AppContext.context
                // The process name equals the package name only in the main process, which gets
                // DraneBexCleanRepository; every other process gets the client implementation.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    DraneBexCleanRepository()
                } else {
                    HeadsetTipRepositoryClientImpl()
                }
            }
            6 -> {
                MelodyBluetoothAdapter.getInstance()
            }
            7 -> {
                // Types 7 and 8 run the same call and return its result.
                DiagnosisWearControlFragment.loadCountDownTimeOut()
            }
            8 -> {
                DiagnosisWearControlFragment.loadCountDownTimeOut()
            }
            9 -> {
                // Collect the callbacks registered under each module qualifier.
                val koinInstance = org.koin.core.context.GlobalContext.getKoinApplicationOrNull()
                    ?: throw IllegalStateException("KoinApplication has not been started")
                val aliases = arrayOf(
                    "heymelody_app", "melody_app", "alive", "app", "map_domestic", "mydevices", "track",
                    "collectlogs", "track_nearx", "diagnosis", "demo_beta", "demo_rc", "account",
                    "triangle", "leaudio", "oneshot", "spy", "ui"
                )
                val result = ArrayList<Function1<*, *>?>()
                for (alias in aliases) {
                    val qualifier = org.koin.core.qualifier.named(alias)
                    // Looks up a Function1 bean under each qualifier. Qualifiers with no bean are
                    // skipped, so the list can be shorter than the alias array but keeps alias
                    // order.
                    val beanInstance = koinInstance.koin.getOrNull<Any>(
                        Function1::class,
                        qualifier,
                        null
                    ) as Function1<*, *>?
                    if (beanInstance != null) result.add(beanInstance)
                }
                result
            }
            10 -> {
                // The handler runs on the looper from MessengerServerHelper, so incoming messages
                // are handled there rather than on the caller's thread.
                Messenger(Handler(MessengerServerHelper.lazyValue.value as Looper, ZenModeMessageCallback(1)))
            }
            11 -> {
                // Choose repository implementation depending on current process.
                val context = AppContext.context
                // The main process (process name equals package name) gets
                // PersonalDressRepository2; every other process gets PersonalDressRepository.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    PersonalDressRepository2()
                } else {
                    PersonalDressRepository()
                }
            }
            12 -> {
                MessengerLiveData<ToneStateInfoDTO>(17013, null, ToneStateInfoDTO::class.java)
            }
            13 -> {
                CollectLogsNotifyHelper()
            }
            14 -> {
                CollectLogsCache()
            }
            15 -> {
                GrowableByteBuffer()
            }
            16 -> {
                MessengerLiveData<Boolean?>(28003, null, ZenModeResultFunction(16), null)
            }
            17 -> {
                SoundPlayRepository()
            }
            18 -> {
                val context = AppContext.context
                // Returns a Boolean rather than an object.
                DeviceUtils.isAppInstalled(context, "com.heytap.accessory")
            }
            19 -> {
                // The holder stays null when the service is absent. The result is therefore true
                // only when isA2dpSharingEnabled was read as true; null and false both give false.
                val holder = Ref.ObjectRef<Any?>()
                val lazyValue = ShareAudioHelper.shareAudioService.value
                if (lazyValue != null) {
                    holder.element = ClassRef.from(lazyValue).invokeBoolean("isA2dpSharingEnabled")
                    LogUtil2.i("ShareAudioHelper", ValueLogSupplier(holder, 1))
                }
                holder.element == true
            }
            20 -> {
                // BRAND is trimmed and lowercased before matching; a null brand is passed on as
                // null.
                FileUtils.isBrandMatch(Build.BRAND?.trim()?.lowercase())
            }
            21 -> {
                Unit
            }
            22 -> {
                // A new, uncompleted future on every call.
                CompletableFuture<Any>()
            }
            else -> {
                // Any other type looks up SQLiteDatabase's getThreadSession and makes it
                // accessible. Any Throwable, including a missing method, yields null.
                try {
                    SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                        .apply { isAccessible = true }
                } catch (t: Throwable) {
                    null
                }
            }
        }
    }
}
