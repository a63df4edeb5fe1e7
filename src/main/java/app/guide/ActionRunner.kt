/*
 * Dispatches many callbacks through one function object: kind picks the branch, and each branch
 * casts first, second and t to the types it needs. Some branches bind guide UI or post ear images
 * to a view model. One sets up game sound observation from the whitelist, one gates a feature
 * behind a mutex dialog and hands back a CompletableFuture, several write entities through DAOs,
 * one filters LiveData updates, and one builds encrypted preferences with retries. Kinds 0 and 1
 * go to the two member methods at the bottom, which read first and second the same way.
 */
package app.guide

import app.async.LiveDataHelper.setValueSafely
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.adapter.MidEndView
import app.ai.helpers.CachedSharedPreferences
import app.ai.helpers.MelodyPreferences
import app.ai.helpers.ZipConfigUtils
import app.async.ErrorFactory
import app.async.LiveDataHelper
import app.control.DialogClickListener
import app.devicecard4.WhitelistRepository
import gamesound.GameSoundManager
import app.mapper.ValueMapper
import app.qualifier.AcLog
import app.util.SharedUtils
import app.settings.resource.DeviceState
import alverix.MutexDialogClickListener
import alverix.AlveRixFragment
import com.bumptech.glide.Glide
import com.oplus.melody.MelodyApplication
import com.oplus.melody.R
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.ConnectedDeviceDao_Impl
import com.oplus.melody.model.db.DataCollectDao_Impl
import com.oplus.melody.model.db.DataCollectEntity
import com.oplus.melody.model.db.PersonalDressDao_Impl
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.db.ProvisionalWhitelistDao_Impl
import com.oplus.melody.model.db.ProvisionalWhitelistEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.dress.PersonalDressItem
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.widget.MelodyCompatImageView
import dress.LogMessageSupplier
import java.io.File
import java.util.Collections
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref

/**
 * One callback whose behavior depends on kind. Kinds 0 to 3, 5, 6, 8 and 11 to 17 have their own
 * branches, and any other value removes a callback from the handler in first. The types of first, second and t must match the kind, or invoke
 * fails with a ClassCastException at the cast.
 */
class ActionRunner(
    val kind: Int,
    // Captured values; their types depend on kind
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    /**
     * Returns the branch's result: the future for kind 3, the Boolean for kind 15, a
     * SharedPreferences for kind 17, whatever the DAO or helper call returns for kinds 5, 6, 8, 11
     * and 14, and Unit for the rest.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(t: Any?): Any? {
        return when (kind) {
            0 -> bindPairDeviceGuide(t)
            1 -> postEarResources(t)
            2 -> {
                val whitelist = t as List<WhitelistConfigDTO>
                // Collects the package names from the game sound entries. Entries with an empty
                // gameSoundList are skipped, and each sound adds its single packageName before its
                // packageNameList.
                val packageNames = whitelist
                    .filter { !AppContext.isEmpty(it.function?.gameSoundList) }
                    .flatMap { it.function?.gameSoundList ?: Collections.emptyList() }
                    .flatMap { sound ->
                        val names = ArrayList<String>()
                        sound.packageName?.let { names.add(it) }
                        sound.packageNameList?.let { names.addAll(it) }
                        names
                    }
                // distinct keeps the first occurrence of each name in order, so [a, b, a] becomes
                // [a, b].
                val observePkgList = packageNames.distinct()
                val manager = first as GameSoundManager
                manager.mObservePkgList = observePkgList
                val context = second as Context
                // The same list is passed as both list arguments. The returned flag is stored as
                // mSdkAvailable and, in this code, only logged.
                manager.mSdkAvailable = MelodyAppSwitchManager.registerAppSwitchObserver(
                    context,
                    manager.mAppSwitchObserver,
                    observePkgList,
                    observePkgList
                )
                if (LogUtil.isDebug()) {
                    LogUtil.debug(
                        "GameSoundManager",
                        "init: mSdkAvailable=" + manager.mSdkAvailable + " mObservePkgList=" + manager.mObservePkgList
                    )
                }
                // Registers WhitelistObserver without a lifecycle owner. distinctUntilChanged
                // drops a mapped value equal to the previous one, so the observer only sees
                // changes.
                LiveDataHelper.observeForeverDirect(
                    LiveDataHelper.distinctUntilChanged(
                        LiveDataHelper.transformDirect(WhitelistRepository.getInstance().contentLiveData) { ValueMapper(25).apply(it?.whiteList) }
                    ),
                    GameSoundManager.WhitelistObserver(manager)
                )
                // Spatializer is available from API 32
                if (Build.VERSION.SDK_INT >= 32) {
                    // as? leaves audioManager and mSpatializer null if the service is not an
                    // AudioManager, instead of throwing.
                    val audioManager = context.getSystemService("audio") as? AudioManager
                    manager.audioManager = audioManager
                    manager.mSpatializer = audioManager?.spatializer
                }
                Unit
            }
            3 -> {
                val dto = t as EarphoneDTO
                val address = first as String
                // The device's whitelist function names the features that are mutex with alveRix;
                // only voiceCommand is one.
                val function = WhitelistRepository.getInstance().getConfigByName(dto.name)?.function
                // functions holds voiceCommand only when a whitelist config exists for the device
                // name and its voiceCommand flag is true. A missing flag counts as false.
                val functions = if (function != null && BooleanUtils.toBoolean(function.voiceCommand, false)) listOf("voiceCommand") else emptyList()
                // Keeps voiceCommand only if the earphone also reports voiceCommandStatus 1. The
                // dialog therefore appears only when the feature is both supported and switched
                // on.
                val enabledFunctions = functions.filter { it == "voiceCommand" && dto.voiceCommandStatus == 1 }
                val fragment = second as AlveRixFragment
                val context = fragment.context
                // The caller gets this future at once. It completes later from the dialog buttons,
                // or right away below.
                val future = CompletableFuture<Boolean>()

                // Find the hosting activity behind the context wrappers
                var activity: Activity? = null
                var current: Context? = context
                // Unwraps ContextWrapper layers through baseContext until an Activity appears. A
                // null context, or a base that is not a wrapper, ends the loop with activity still
                // null.
                while (current is ContextWrapper) {
                    if (current is Activity) {
                        activity = current
                        break
                    }
                    current = current.baseContext
                }

                // A finishing or destroyed activity cannot host the dialog, so the future fails
                // instead of showing one.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    if (enabledFunctions.contains("voiceCommand")) {
                        // context is non-null here because an activity was reached from it. The
                        // positive listener gets the fragment and address along with the future,
                        // and the negative one gets only the future. setCancelable(false) leaves
                        // the two buttons as the only way to close the dialog.
                        val builder = MidEndView(context!!)
                        builder.setPositiveButton(2131821788, MutexDialogClickListener(fragment, address, future))
                        builder.setNegativeButton(2131821787, DialogClickListener(5, future))
                        builder.setTitle(2131822335)
                        builder.setMessage(2131822549)
                        builder.setCancelable(false).show()
                    } else {
                        // No mutex feature is enabled, so the caller may continue at once.
                        future.complete(true)
                    }
                } else {
                    future.completeExceptionally(ErrorFactory.create(0, "activity is not alive"))
                }
                future
            }
            // Kinds 5, 6, 8 and 11 write through the given DAO. Only kind 5 uses t, passing it to
            // an adapter.
            5 -> (first as ConnectedDeviceDao_Impl).entityAdapter.insert(t as androidx.sqlite.SQLiteConnection, second as ConnectedDevice)
            6 -> DataCollectDao_Impl.writeEntity(first as DataCollectDao_Impl, second as DataCollectEntity)
            8 -> PersonalDressDao_Impl.writeEntity(first as PersonalDressDao_Impl, second as PersonalDressEntity)
            11 -> ProvisionalWhitelistDao_Impl.writeEntity(
                first as ProvisionalWhitelistDao_Impl,
                second as ProvisionalWhitelistEntity
            )
            // Logs success, then refreshes PersonalDressRepository2 with the String held in
            // second.
            13 -> {
                LogUtil.info("PersonalDressRepository", "recoveryDefaultTone success")
                (first as PersonalDressRepository2).refresh(second as String)
                Unit
            }
            14 -> PersonalDressItem.onValueChanged(
                first as PersonalDressItem,
                second as androidx.lifecycle.MediatorLiveData<*>,
                t as Int?
            )
            15 -> {
                // result is the Boolean passed in, and index is only logged. A true result applies
                // dress "0" to the view model's address with both flags false, and result is
                // returned unchanged.
                val result = t as Boolean?
                val index = second as Int?
                LogUtil.lazyDebug("CarouselDressEditViewModel", LogMessageSupplier(4, result, index))
                if (result!!) {
                    PersonalDressRepository.getInstance()
                        .applyDress((first as CarouselDressEditViewModel).address, "0", false, false)
                }
                result
            }
            16 -> {
                val liveData = first as androidx.lifecycle.MediatorLiveData<Any?>
                val firstTime = second as Ref.BooleanRef
                // The start time is taken before the comparison so that logSlow measures the whole
                // update.
                val uptimeMillis = SystemClock.uptimeMillis()
                val value = liveData.value
                // Sets the value on the first call whatever it is, then only when it changes. With
                // a stored value of 5, t = 5 sets nothing, while t = 6 or t = null sets it. Two
                // nulls in a row after the first call are dropped.
                if (firstTime.element || value == null && t != null || value != null && value != t) {
                    // Cleared before the set, so every later call goes through the equality check.
                    firstTime.element = false
                    liveData.setValueSafely(t)
                }
                LiveDataHelper.logSlow(uptimeMillis, "distinctUntilChanged", t)
                Unit
            }
            17 -> {
                val key = t as String
                // Allows at most two encrypted attempts. Attempts with retryCount 1 and 2 try
                // EncryptedSharedPreferences, and each failure deletes the file named key. At 3
                // the loop returns the plain preferences file named name.
                var retryCount = 1
                while (true) {
                    val application = first as MelodyApplication
                    val name = second as String
                    // Fall back to plain preferences after two failed attempts
                    if (retryCount >= 3) {
                        return application.getSharedPreferences(name, 0)
                    }
                    try {
                        // The encrypted file is named by key. migratePreferences then receives the
                        // plain file name and the new encrypted prefs.
                        val prefs = EncryptedSharedPreferences.create(
                            key,
                            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                            application,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        )
                        MelodyPreferences.migratePreferences(application, name, prefs as EncryptedSharedPreferences)
                        // On success, returns from invoke directly, wrapped in
                        // CachedSharedPreferences.
                        return CachedSharedPreferences(prefs)
                    } catch (e: Throwable) {
                        LogUtil.warn(
                            "MelodyAndroidPreferencesGetter",
                            "getEncryptedPreferences create retryCount: $retryCount",
                            e
                        )
                        // The exception text passes through LogUtil.mask before it is tracked.
                        SharedUtils.trackErrorMsg(
                            1,
                            "MelodyAndroidPreferencesGetter-Failed to create preferences " + key + ", error: "
                                    + LogUtil.mask(e.toString())
                        )
                    }
                    // Reached only after a failure, since success returns above. The key file is
                    // removed before the next attempt.
                    application.deleteSharedPreferences(key)
                    retryCount++
                }
                // The loop leaves only by return, so this line is never reached.
                @Suppress("UNREACHABLE_CODE")
                Unit
            }
            else -> {
                (first as android.os.Handler).removeCallbacks(second as DispatchRunnable)
                Unit
            }
        }
    }

    /**
     * Fills the pair guide card inside the view held by second. Nothing happens while the fragment
     * is not added or info is null. Info with no pairDeviceGuide navigates to the finish page
     * instead, so the card is bound only when a guide is present.
     */
    fun bindPairDeviceGuide(t: Any?): Unit {
        val info = t as GuideInfo?
        val fragment = first as ControlGuideFragment2

        if (!fragment.isAdded) {
            return
        }

        if (info == null) {
            return
        }

        val pairDeviceGuide = info.pairDeviceGuide
        if (pairDeviceGuide == null) {
            fragment.navigateToFinishPage()
            return
        }

        val holder = second as View

        val tvCardTitle = holder.findViewById<TextView>(R.id.tv_card_title)

        val tvCardSubTitle = holder.findViewById<TextView>(R.id.tv_card_sub_title)

        val tvOperationHint = holder.findViewById<TextView>(R.id.tv_operation_hint)

        val ivDeviceImage = holder.findViewById<MelodyCompatImageView>(R.id.iv_device_image)

        // A null or blank title falls back to the default string, and the subtitle and hint below
        // follow the same rule. For example, a title of "  " shows melody_common_guide_card_title.
        val cardTitle = ((pairDeviceGuide.title?.let {
            if (it.isBlank()) {
                null
            } else {
                it
            }
        }) ?: fragment.getString(R.string.melody_common_guide_card_title))

        tvCardTitle.text = cardTitle

        val cardSubtitle = ((pairDeviceGuide.summary?.let {
            if (it.isBlank()) {
                null
            } else {
                it
            }
        }) ?: fragment.getString(R.string.melody_common_guide_card_subtitle))

        tvCardSubTitle.text = cardSubtitle

        val operationHint = ((pairDeviceGuide.secondSummary?.let {
            if (it.isBlank()) {
                null
            } else {
                it
            }
        }) ?: fragment.getString(R.string.melody_common_guide_card_operation_hint))

        tvOperationHint.text = operationHint

        val image = pairDeviceGuide.image

        // A null or empty image clears the view so a previous picture does not stay. A blank but
        // non-empty string still goes to Glide.
        if (image == null) {
            ivDeviceImage.setImageDrawable(null)
        } else {
            if (image.length == 0) {
                ivDeviceImage.setImageDrawable(null)
            } else {
                val context = AppContext.context
                // Glide is bound to the application context rather than the fragment, and it skips
                // the memory cache, so each bind reloads the image.
                Glide.with(context)
                    .load(image)
                    .skipMemoryCache(true)
                    .into(ivDeviceImage)
            }
        }

        return
    }

    /**
     * Parses a DeviceState from the zip config file given as t and posts ear image paths to the
     * view model's earResource. postValue lets this run off the main thread.
     */
    fun postEarResources(t: Any?): Unit {
        val melodyDevice = t as File?
        val deviceState = ZipConfigUtils.parseConfig(
            melodyDevice,
            DeviceState::class.java
        )

        val manufacturer = first as String?
        val viewModel = second as ControlGuideViewModel

        // For manufacturer "N", only the detail image is posted, as earResPath. Any other value,
        // null included, posts separate left and right paths with earResPath null. A file that
        // does not resolve gives a null path.
        if ("N" == manufacturer) {
            val context = AppContext.context
            val rootPath = deviceState.rootPath
            val resolvedImageFile = AcLog.resolveFile(context, deviceState.detailImageRes, rootPath)

            viewModel.earResource.postValue(EarResourceInfo(
                leftEarResPath = null,
                rightEarResPath = null,
                earResPath = resolvedImageFile?.absolutePath
            ))
        } else {
            val context = AppContext.context
            val rootPath = deviceState.rootPath
            val leftImageFile = AcLog.resolveFile(context, deviceState.leftImageRes, rootPath)

            val context2 = AppContext.context
            val rootPath2 = deviceState.rootPath
            val rightImageFile = AcLog.resolveFile(context2, deviceState.rightImageRes, rootPath2)

            viewModel.earResource.postValue(EarResourceInfo(
                leftEarResPath = leftImageFile?.absolutePath,
                rightEarResPath = rightImageFile?.absolutePath,
                earResPath = null
            ))
        }

        return
    }
}
