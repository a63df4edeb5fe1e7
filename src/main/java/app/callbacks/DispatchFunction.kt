/*
 * Routes two-argument callbacks to one of several handlers picked by an integer kind, so a single
 * class can serve as many different function objects. Each instance holds its kind and a captured
 * target for its whole life. invoke casts the target and both arguments to the types that kind
 * expects, then runs that branch. Most kinds treat arg1 as a result and arg2 as a Throwable, and
 * act only when the error is null or the result is present. Kinds 16 and 19 compute and return a
 * value.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.callbacks

import app.devicecard4.ScreenStateRepository
import android.text.TextUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SwitchSupplier
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.cleandirty.CleanDirtyViewModel
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import com.oplus.melody.ui.component.detail.dress.PersonalSeriesVO
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem
import app.ai.helpers.ZipConfigUtils
import app.diagnosis.DiagnosisRequest
import app.dress.PersonalDressGroup
import app.melody.guide.CleanDirtyGuideConfig
import app.hearing3.GoldHearingDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment
import app.hearing3.HearingEnhancementPrepareFragment
import hearing.HearingEnhancementResultFragment
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import app.callbacks2.DataDescriptionSupplier
import app.noise.init.SupportUtils
import app.hearing2.ZendeDexContentFragment
import app.events2.AccessibilitySummaryHelper
import app.firmware.upgrade.FirmwareUpgradeFragment

/**
 * Dispatches a two-argument callback to the handler selected by [kind].
 */
class DispatchFunction(val kind: Int, val target: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * Each kind assumes fixed types for target and arguments; a mismatch throws
     * ClassCastException. Kinds 16 and 19 return values, the others return Unit; an unknown kind
     * throws IllegalArgumentException.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (kind) {
        // Unbinds only on success. Reading connectionLazy.value creates the connection first if it
        // was never initialized.
        1 -> {
            if (arg2 as Throwable? == null) {
                val helper = target as AccessibilitySummaryHelper
                helper.context.unbindService(helper.connectionLazy.value)
            }
            Unit
        }
        // Runs the captured function only when no error arrived; the result in arg1 is ignored.
        5 -> {
            if (arg2 as Throwable? == null) {
                (target as Function0<*>).invoke()
            }
            Unit
        }
        6 -> {
            val status = arg1 as EarphoneAddressStatus?
            val error = arg2 as Throwable?
            val fragment = target as ZendeDexContentFragment
            // Status and error are logged together, so a failure is recorded even though only a
            // success changes the switch.
            LogUtil.debugWithError(
                "ZendeDexContentFragment",
                "onButtonClick.updateSelectedOption.whenComplete, address: ${fragment.address}, state: $status",
                error
            )
            // Switch 24 is cleared for the fragment's address only when setCommandStatus is 0. A
            // null status skips it.
            if (status != null && status.setCommandStatus == 0) {
                EarphoneRepository.getInstance().setSwitchState(24, false, fragment.address)
            }
            Unit
        }
        7 -> {
            val file = arg1 as File?
            val model = target as CleanDirtyViewModel
            // A null file skips parsing, so the final state depends only on whatever guidePages
            // already holds.
            if (file != null) {
                val config = ZipConfigUtils.parseConfig(file, CleanDirtyGuideConfig::class.java)
                // Strings are loaded before the loop because each page's title and summary are
                // resolved against them.
                val strings = ZipConfigUtils.loadStrings(config)
                val pages = config.getCleanDirtyGuidePages()
                LogUtil.debugLazy("CleanDirtyViewModel", DataDescriptionSupplier(2, pages))
                if (!pages.isNullOrEmpty()) {
                    // requireNoNulls throws if the list holds a null page, which aborts before
                    // guidePages is updated.
                    for (page in pages.requireNoNulls()) {
                        page.title = ZipConfigUtils.resolveStringRef(page.title, strings)
                        page.summary = ZipConfigUtils.resolveStringRef(page.summary, strings)
                        config.rootPath?.let { page.setAnimationRootPath(it) }
                        if (!TextUtils.isEmpty(page.webpAnimation)) {
                            // The animation name is replaced by a path under rootPath, e.g. root
                            // "/x" and "a.webp" give "/x" + separator + "a.webp".
                            page.setWebpAnimation(config.rootPath + File.separator + page.webpAnimation)
                        }
                    }
                    // Only a non-empty page list is published; an empty or null one leaves the
                    // previous value in place.
                    model.guidePages.update(pages)
                }
            }
            // State 1 when any pages are held, including pages from an earlier load, otherwise 3.
            // A null file after a prior success therefore still yields 1.
            model.loadState.update(if (model.guidePages.value != null) 1 else 3)
            Unit
        }
        // Delegates to the static handler and returns whatever it returns.
        9 -> VoiceAssistItem.onEarphoneResult(target as VoiceAssistItem, arg1 as EarphoneDTO?, arg2 as Throwable?)
        // Delegates to the static handler with the fragment, request and error.
        10 -> DiagnosisBatteryFragment.handleStartDetectItem(
            target as DiagnosisBatteryFragment, arg1 as DiagnosisRequest?, arg2 as Throwable?
        )
        12 -> {
            // Backs out only on success with a status other than 12. A null or 5 status closes the
            // screen, 12 keeps it open, and a null activity does nothing.
            val status = arg1 as Int?
            if (arg2 as Throwable? == null && (status == null || status != 12)) {
                (target as FirmwareUpgradeFragment).activity?.onBackPressed()
            }
            Unit
        }
        13 -> {
            val dressList = arg1 as List<PersonalDressDTO.PersonalDressData>?
            val seriesList = arg2 as List<DressSeriesDTO.SeriesData>?
            val model = target as PersonalDressViewModel
            // Both lists are required. If either is null, only the error state 3 is posted.
            if (dressList != null && seriesList != null) {
                // associateBy keeps the last dress for a repeated themeId.
                val dressMap = dressList.associateBy { it.themeId }
                // Collects every theme id referenced by any series; a null list counts as empty.
                val seriesThemeIds = seriesList.flatMap { it.themeIdList ?: emptyList() }.toSet()
                val groups = ArrayList<PersonalDressGroup>()
                // Dresses that belong to no series are grouped first.
                val others = dressList.filter { it.themeId != null && it.themeId !in seriesThemeIds }
                    .takeIf { it.isNotEmpty() }
                if (others != null) {
                    // The group of dresses outside any series uses Int.MAX_VALUE as both id and
                    // priority and carries no series object.
                    groups.add(PersonalDressGroup(Int.MAX_VALUE, Int.MAX_VALUE, others.map { model.toDressVO(it) }, null))
                }
                // The string read from this resource is the key used to pick the localized name
                // and summary out of each series map.
                val language = AppContext.context.getString(2131821365)
                for (series in seriesList) {
                    val themeIdList = series.themeIdList ?: continue
                    // A series is skipped if its theme list is null or none of its ids match a
                    // dress. For ids [a, b] with only b loaded, the group holds one dress, in
                    // theme-list order.
                    val dresses = themeIdList.mapNotNull { dressMap[it] }.takeIf { it.isNotEmpty() } ?: continue
                    val id = series.id
                    val priority = series.priority
                    val items = dresses.map { model.toDressVO(it) }
                    val vo = PersonalSeriesVO()
                    vo.id = series.id
                    vo.identifyId = series.identifyId
                    vo.seriesName = series.seriesName?.get(language)
                    vo.summary = series.summary?.get(language)
                    vo.priority = series.priority
                    vo.themeCount = series.themeCount
                    vo.bannerImgUrl = series.bannerImgUrl
                    vo.createTime = series.createTime
                    vo.updateTime = series.updateTime
                    vo.bottomColor = series.bottomColor
                    groups.add(PersonalDressGroup(id, priority, items, vo))
                }
                // postValue allows this to run off the main thread. Groups stay in list order and
                // are not sorted by priority here.
                model.dressGroups.postValue(groups)
                model.loadState.postValue(1)
            } else {
                model.loadState.postValue(3)
            }
            Unit
        }
        14 -> {
            // arg1 must be a non-null Boolean; null fails the cast.
            if (arg1 as Boolean) {
                // The returned instance is not used.
                SupportUtils.getInstance()
                val route = RouteBuilder.create("/app/discovery")
                val activity = target as CustomDressActivity
                route.putString("device_mac_info", activity.mViewModel.address)
                route.putString("product_id", activity.mViewModel.productId)
                route.putString("device_name", activity.mViewModel.deviceName)
                route.putString("product_color", activity.mViewModel.colorId)
                route.putString("route_from", "onPreviewPopup")
                route.withRequestCode(1)
                route.navigate(activity)
            }
            Unit
        }
        15 -> {
            val file = arg1 as File?
            val error = arg2 as Throwable?
            LogUtil.debugLazy("CustomDressViewModel", SwitchSupplier(10, file, error))
            val model = target as CustomDressViewModel
            // State 1 needs a non-null file that exists on disk. Otherwise the state is 3,
            // whatever the error.
            if (file != null && file.exists()) {
                model.resourceState.update(1)
            } else {
                model.resourceState.update(3)
            }
            Unit
        }
        16 -> {
            val sequence = arg1 as CharSequence
            val startIndex = arg2 as Int
            // Finds the first target character at or after startIndex, matching case exactly. For
            // "a,b", [','] and index 0, this returns index 1 with length 1. With no match it
            // returns null.
            val index = sequence.indexOfAny(target as CharArray, startIndex, false)
            if (index >= 0) Pair(index, 1) else null
        }
        17 -> {
            val error = arg2 as Throwable?
            val repository = target as ScreenStateRepository
            // Both outcomes notify with the last argument true and differ only in the refresh code
            // and tag.
            if (error == null) {
                LogUtil.info("WhitelistRepository", "refreshWhitelist success")
                repository.notifyRefresh(ScreenStateRepository.REFRESH_SUCCESS, "refreshWhitelist.success", true)
            } else {
                // Logs at level 5 with the error's cause rather than the error itself.
                LogUtil.log(5, "WhitelistRepository", "refreshWhitelist exceptionally", error.cause)
                repository.notifyRefresh(ScreenStateRepository.REFRESH_ERROR, "refreshWhitelist.error", true)
            }
            Unit
        }
        18 -> {
            val host = target as GoldHearingDetectFragment
            // Each fragment type is checked in turn and seeks the animation to its own fixed
            // position.
            if (host.currentFragment is HearingEnhancementPrepareFragment) {
                host.mAnimView.seekTo(0)
            }
            if (host.currentFragment is HearingEnhancementDetectingFragment) {
                host.mAnimView.seekTo(12150)
            }
            val resultFragment = host.currentFragment as? HearingEnhancementResultFragment
            if (resultFragment != null) {
                // A missing result maps to -1, which falls to the final seek without starting
                // playback.
                when (resultFragment.detectResult?.type ?: -1) {
                    1 -> {
                        host.mAnimView.seekTo(14066)
                        if (!host.mAnimView.isPlaying()) {
                            host.mAnimView.start()
                        }
                        // segmentLooping is set before playSegment, and playback is started first
                        // if it is paused.
                        host.segmentLooping = true
                        host.playSegment(14066L, 16066L, true)
                    }
                    2 -> {
                        host.mAnimView.seekTo(17733)
                        if (!host.mAnimView.isPlaying()) {
                            host.mAnimView.start()
                        }
                        host.segmentLooping = true
                        host.playSegment(17733L, 19733L, true)
                    }
                    else -> host.mAnimView.seekTo(24534)
                }
            }
            Unit
        }
        19 -> {
            // Takes a running count and one element of the emission context. Returns the count
            // plus one for a match, the same count when neither side has a Job, or Int.MIN_VALUE
            // when the element differs from the collector's.
            val count = arg1 as Int
            val element = arg2 as CoroutineContext.Element
            val key = element.key
            // Looks up the element under the same key in the context the collector was created
            // with.
            val collectElement = (target as SafeCollector<*>).collectContext[key]
            // Jobs are compared by ancestry, not identity, so emission from a scope coroutine
            // inside the collector's job still passes.
            if (key === Job) {
                val collectJob = collectElement as Job?
                var current: Job? = element as Job?
                var emissionParentJob: Job? = null
                // Walk up through scope coroutines to find the job that emitted.
                while (current != null) {
                    // The walk stops at the collector's own job or at the first job that is not a
                    // scope coroutine.
                    if (current === collectJob || current !is ScopeCoroutine<*>) {
                        emissionParentJob = current
                        break
                    }
                    // A missing parent handle ends the walk with null.
                    current = current.parentHandle?.parent
                }
                // Any other ancestor means the value was emitted from a different coroutine, so
                // this throws.
                if (emissionParentJob !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                            emissionParentJob + ", expected child of " + collectJob +
                            ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // If the collector has no Job and the walk ended at null, the two nulls match and
                // the count stays unchanged.
                if (collectJob != null) count + 1 else count
            } else if (element !== collectElement) {
                // Any non-Job element must be the very same instance the collector saw.
                Int.MIN_VALUE
            } else {
                count + 1
            }
        }
        else -> throw IllegalArgumentException("unknown kind $kind")
    }
}
