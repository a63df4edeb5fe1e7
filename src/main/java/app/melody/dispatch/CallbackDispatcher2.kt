/*
 * Turns one two-argument callback type into many behaviours. The integer id given at construction
 * picks a branch, and each branch reads the two arguments and the stored target in its own way.
 * Most branches handle the (value, throwable) pair of an asynchronous completion. They forward it
 * to the target, complete a future, post view-model state or only log, and most return Unit.
 * Branches 4, 7, 11 and 22 return their delegate's result, 6 returns the target itself, 16 returns
 * an index pair or null, and 18 returns a future. Instances hold no state beyond the two fields
 * fixed at construction.
 */
package app.melody.dispatch

import android.os.Bundle
import android.widget.ImageView
import app.ai.helpers.ZipConfigUtils
import app.callback2.ResultDispatcher
import app.async.MelodyThreads
import app.callbacks.ControlStatus
import app.callbacks.GlobalSummaryState
import app.commands.StatusLogSupplier
import app.detection.EarDetection
import app.detection.EarDetectionTask
import app.diagnosis.DiagnosisRequest
import app.guide.GuideInfo
import app.callbacks.DispatchFunction
import app.adapter.LogMessageSupplier
import app.hearing3.GoldHearingDetectFragment
import app.honor.HonorWallInfo
import app.honor.MelodyResource
import carousel.dress.ui.CarouselDressSelectGroup
import app.dress.DressDispatchCallback
import carousel.dress.ui.SortComparator
import app.melody.settings.ActionDispatcher
import app.melody.settings.SettingsValueFunction
import app.melody.settings.SwitchCallback
import app.noise.init.SupportUtils
import io.packet.Packet
import app.qualifier.AcLog
import app.sorting.HolderComparator
import app.sorting.HolderOrderComparator
import app.tasks.ListLogMessage
import com.bumptech.glide.RequestBuilder
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.model.net.data.ResourceFetchDO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneStatusCallback
import com.oplus.melody.model.repository.earphone.CommandResult
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.dress.PersonalSeriesVO
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem
import com.oplus.melody.ui.component.detail.honorwall.HonorWallViewModel
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

class CallbackDispatcher2 : Function2<Any?, Any?, Any?> {

    /**
     * Selects the branch in invoke; it never changes after construction, so one instance always
     * runs the same branch.
     */
    val id: Int
    /**
     * Cast to a different type in each branch; a target of the wrong type for the id fails with
     * ClassCastException only when invoke runs.
     */
    val target: Any?

    constructor(id: Int, target: Any?) {
        this.id = id
        this.target = target
    }

    /**
     * The owner argument is ignored, so this behaves exactly like the (id, target) constructor
     * with the callback as target.
     */
    constructor(owner: Any?, callback: Function1<*, *>, id: Int) {
        this.id = id
        this.target = callback
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.id) {
            0 -> {
                // A null guide info is only logged, so the target callback is only ever called
                // with a non-null value.
                val guideInfo = p1 as GuideInfo?
                if (guideInfo != null) {
                    val callback = target as SwitchCallback
                    callback.invoke(guideInfo)
                } else {
                    LogUtil2.warn("LongPressVolumeViewModel", "fetchResource fail")
                }
                return Unit
            }
            1 -> {
                val result = p1 as CommandResult?
                val throwable = p2 as Throwable?
                if (throwable == null) {
                    // When there is no throwable, the result is taken as non-null. Status 0 is the
                    // only value that runs the target; any other status is only logged.
                    if (result!!.setCommandStatus == 0) {
                        val callback = target as Function0<*>
                        callback.invoke()
                    } else {
                        LogUtil2.warn("LongPressVolumeViewModel", "setKeyFunction fail for longPressVolume: $result ")
                    }
                } else {
                    LogUtil2.warn("LongPressVolumeViewModel", "setKeyFunction error")
                }
                return Unit
            }
            2 -> {
                // A non-null throwable drops the update silently; otherwise the summary state is
                // required to be non-null.
                val settingsData = p1 as GlobalSummaryState?
                val throwable = p2 as Throwable?
                if (throwable == null) {
                    val callback = target as EarphoneStatusCallback
                    callback.invoke(settingsData!!)
                }
                return Unit
            }
            3 -> {
                // Both arguments go to the target unchecked, nulls included.
                val str = p1 as String?
                val data = p2 as Packet?
                val callback = target as DispatchFunction
                callback.invoke(str, data)
                return Unit
            }
            4 -> {
                // Delegates to the item's handler and returns whatever that handler returns.
                val earphoneDTO = p1 as EarphoneDTO?
                val throwable = p2 as Throwable?
                return MultiDevicesManagerItem.onEarphoneChanged(target as MultiDevicesManagerItem, earphoneDTO, throwable)
            }
            5 -> {
                // Nothing at all happens, not even the debug log, when a throwable is present.
                val bundle = p1 as Bundle?
                val throwable = p2 as Throwable?
                if (throwable == null) {
                    // Bundle.getInt yields 0 for a missing key, so a non-null bundle without
                    // "result" counts as success; only a null bundle gives null here.
                    val result = bundle?.getInt("result")
                    val onResult = target as ActionDispatcher
                    // Worked cases: {result=0} gives CONTROL_SUCCESS; {result=1, resultCode=1000}
                    // gives CONTROL_FAIL; a null bundle makes both lookups null and gives
                    // CONTROL_UNKNOWN_ERROR.
                    val hasResult = result != null && result == 0
                    if (hasResult) {
                        onResult.invoke(ControlStatus.CONTROL_SUCCESS)
                    } else {
                        val resultCode = bundle?.getInt("resultCode")
                        if (resultCode != null && resultCode == 1000) {
                            onResult.invoke(ControlStatus.CONTROL_FAIL)
                            LogUtil2.warn("AITranslationRepository", "AI translation page not foreground")
                        } else {
                            onResult.invoke(ControlStatus.CONTROL_UNKNOWN_ERROR)
                            LogUtil2.warn("AITranslationRepository", "unknown error")
                        }
                    }
                    // Runs after every one of the three outcomes above, with the raw result passed
                    // to the supplier.
                    LogUtil2.debug("AITranslationRepository", StatusLogSupplier(result, 0))
                }
                return Unit
            }
            6 -> {
                // Ignores both arguments and returns the stored target itself.
                return target as MelodyApplication
            }
            7 -> {
                val earphoneDTO = p1 as EarphoneDTO?
                val throwable = p2 as Throwable?
                return CollectLogsItem.onEarphoneChanged(target as CollectLogsItem, earphoneDTO, throwable)
            }
            8 -> {
                val isSupport = p1 as Boolean?
                if (!isSupport!!) {
                    val voiceAssistFragment = target as VoiceAssistFragment2
                    val summaryPreference = voiceAssistFragment.summaryPreference
                    if (summaryPreference != null) {
                        summaryPreference.setSummary(voiceAssistFragment.resources.getString(2131821600))
                    }
                }
                return Unit
            }
            9 -> {
                val setCommandResult = p1 as CommandResult?
                val future = target as CompletableFuture<Boolean>
                // A null result and a non-zero status both complete with false, and the second
                // argument is ignored. If the future is already complete, complete has no effect.
                if (setCommandResult != null && setCommandResult.setCommandStatus == 0) {
                    future.complete(true)
                } else {
                    future.complete(false)
                }
                return Unit
            }
            11 -> {
                val response = p1 as DiagnosisRequest?
                val throwable = p2 as Throwable?
                return DiagnosisMicFragment.onSendCommandComplete(response, throwable, target as DiagnosisMicFragment)
            }
            12 -> {
                val resourceRec = p1 as ResourceFetchDO?
                val callback = target as DressDispatchCallback
                // The target is called in both cases, with null on failure, so it always gets an
                // answer.
                if (resourceRec != null) {
                    callback.invoke(resourceRec)
                } else {
                    callback.invoke(null)
                    LogUtil2.warn("WearingVideoTutorialViewModel", "fetchResource fail")
                }
                return Unit
            }
            13 -> {
                // Builds the carousel groups from the dress list and the series list; if either is
                // null, only the failure status 3 is posted.
                val dressDataList = p1 as List<PersonalDressDTO.PersonalDressData>?
                val seriesDataList = p2 as List<DressSeriesDTO.SeriesData>?
                val viewModel = target as CarouselDressEditViewModel
                if (dressDataList != null && seriesDataList != null) {
                    val personalDressData = arrayListOf<PersonalDressDTO.PersonalDressData>()
                    for (data in dressDataList) {
                        val s = data.materialType
                        // Keeps only dresses whose materialType is 0 or 2; every other type is
                        // dropped before grouping.
                        if (s != 0 && s != 2) {
                            continue
                        }
                        personalDressData.add(data)
                    }
                    // Keyed by theme id; when two dresses share a theme id, the later one in the
                    // list wins.
                    val dressThemeMap = personalDressData.associateBy { it.themeId }
                    val seriesThemeIdBaseList = arrayListOf<String>()
                    for (seriesData in seriesDataList) {
                        val themeIdList = seriesData.themeIdList
                        val list = if (themeIdList == null) emptyList() else themeIdList
                        seriesThemeIdBaseList.addAll(list)
                    }
                    val seriesThemeIdSet = seriesThemeIdBaseList.toSet()
                    val selectedThemeIds = viewModel.getSelectedThemeIds()
                    val groupList = arrayListOf<CarouselDressSelectGroup>()
                    // Base group
                    val commonDressDataList = arrayListOf<PersonalDressDTO.PersonalDressData>()
                    // The base group holds the dresses with a non-null theme id that no series
                    // lists. Example: dresses A(t1), B(t2) and series S1=[t2,t4] give a base group
                    // [A] and an S1 group [B], with t4 skipped.
                    for (data in personalDressData) {
                        val themeId = data.themeId
                        if (themeId != null && !seriesThemeIdSet.contains(themeId)) {
                            commonDressDataList.add(data)
                        }
                    }
                    val baseGroupDataList = if (commonDressDataList.isEmpty()) null else commonDressDataList
                    if (baseGroupDataList != null) {
                        val baseGrpList = baseGroupDataList.map { viewModel.createItem(it, selectedThemeIds) }
                        val holderDataList = baseGrpList.sortedWith(HolderComparator(1))
                        // The base group uses Int.MAX_VALUE for both id and priority and carries
                        // no series object.
                        groupList.add(CarouselDressSelectGroup(
                            Int.MAX_VALUE,
                            Int.MAX_VALUE,
                            holderDataList,
                            null
                        ))
                    }
                    // Series list
                    val language = AppContext.context.getString(2131821365)
                    for (seriesData in seriesDataList) {
                        val seriesTIdList = seriesData.themeIdList
                        if (seriesTIdList == null) continue
                        val dressListInSeries = arrayListOf<PersonalDressDTO.PersonalDressData>()
                        // Dresses follow the series' own theme order, and ids with no kept dress
                        // are skipped. A theme listed twice adds its dress twice.
                        for (tId in seriesTIdList) {
                            val themeIdEntry = dressThemeMap[tId]
                            if (themeIdEntry != null) {
                                dressListInSeries.add(themeIdEntry)
                            }
                        }
                        val seriesGroupDataList = if (dressListInSeries.isEmpty()) null else dressListInSeries
                        // A series matching no kept dress produces no group.
                        if (seriesGroupDataList != null) {
                            val seriesId = seriesData.id
                            val priority = seriesData.priority
                            val dressToHolderList = seriesGroupDataList.map { viewModel.createItem(it, selectedThemeIds) }
                            val intHolderList = dressToHolderList.sortedWith(HolderOrderComparator(3))
                            val currentSeriesVO = PersonalSeriesVO()
                            currentSeriesVO.setId(seriesData.id)
                            currentSeriesVO.setIdentifyId(seriesData.identifyId)
                            // Name and summary are looked up in per-language maps using the string
                            // resource read above as the key; a missing entry gives null.
                            currentSeriesVO.setSeriesName(seriesData.seriesName?.get(language))
                            currentSeriesVO.setSummary(seriesData.summary?.get(language))
                            currentSeriesVO.setPriority(seriesData.priority)
                            currentSeriesVO.setThemeCount(seriesData.themeCount)
                            currentSeriesVO.setBannerImgUrl(seriesData.bannerImgUrl)
                            currentSeriesVO.setCreateTime(seriesData.createTime)
                            currentSeriesVO.setUpdateTime(seriesData.updateTime)
                            currentSeriesVO.setBottomColor(seriesData.bottomColor)
                            groupList.add(CarouselDressSelectGroup(
                                seriesId,
                                priority,
                                intHolderList,
                                currentSeriesVO
                            ))
                        }
                    }
                    // Groups are sorted only when there are at least two.
                    if (groupList.size > 1) {
                        groupList.sortWith(SortComparator(0))
                    }
                    LogUtil2.debug("CarouselDressEditViewModel", ListLogMessage(groupList, 6))
                    // The loaded flag is set before the groups and status are posted. postValue is
                    // used, so this branch can run off the main thread.
                    viewModel.isDataLoaded = true
                    viewModel.groupsLiveData.postValue(groupList)
                    viewModel.loadStatusLiveData.postValue(1)
                } else {
                    viewModel.loadStatusLiveData.postValue(3)
                }
                return Unit
            }
            14 -> {
                val isSuccess = p1 as Boolean?
                val throwable = p2 as Throwable?
                LogUtil2.log(4, "CustomDressActivity", "applyDress result:" + isSuccess, throwable)
                val activity = target as CustomDressActivity
                activity.mApplying = false
                // The dress now in use on the earphone is the one a delete replaces by the default.
                if (isSuccess == true) activity.mViewModel.mAppliedDressId = activity.mViewModel.mDressId
                SupportUtils.getInstance()
                val routeBuilder = RouteBuilder.create("/app/discovery")
                routeBuilder.action = null
                // The device identity, colour and dress id are passed on to the discovery route so
                // the next screen opens for the same device and dress.
                routeBuilder.putExtra("device_mac_info", activity.mViewModel.address)
                routeBuilder.putExtra("product_id", activity.mViewModel.productId)
                routeBuilder.putExtra("device_name", activity.mViewModel.deviceName)
                // The colour goes as the view model keeps it, a string.
                routeBuilder.putExtra("product_color", activity.mViewModel.colorId)
                routeBuilder.putExtra("dress_id", activity.mViewModel.dressId)
                routeBuilder.putExtra("route_from", "onPreviewPopup")
                routeBuilder.withFlag(1)
                routeBuilder.navigate(AppContext.context)
                return Unit
            }
            15 -> {
                val widget = target as MelodyVideoAnimationView
                // Ignores both arguments and starts playback on the target view.
                widget.play()
                return Unit
            }
            16 -> {
                // Searches the sequence from startIndex for the first position where any delimiter
                // in the target list matches. It returns (index, matched delimiter length), or
                // null when nothing matches.
                val sequence = p1 as CharSequence
                val startIndex = p2 as Int
                val delimiters = target as List<String>
                // Finds the first delimiter occurring at or after startIndex, as (index, delimiter length)
                var pairVal: Pair<Int, String>? = null
                // One delimiter uses indexOf directly. If startIndex is past the end, nothing is
                // found and the result is null.
                if (delimiters.size == 1) {
                    val delimiter = delimiters.single()
                    val index = sequence.indexOf(delimiter, startIndex)
                    if (index >= 0) pairVal = Pair(index, delimiter)
                } else {
                    // A negative start is clamped to 0. The range ends at sequence.length
                    // inclusive, so the final position can only match an empty delimiter.
                    val range = IntRange(if (startIndex >= 0) startIndex else 0, sequence.length)
                    if (sequence is String) {
                        val progressionStart = range.first
                        val progressionEnd = range.last
                        val progressionStep = range.step
                        if (progressionStep > 0 && progressionStart <= progressionEnd || progressionStep < 0 && progressionEnd <= progressionStart) {
                            var index = progressionStart
                            while (true) {
                                var matched: String? = null
                                // At each position the delimiters are tried in list order and
                                // matching is case-sensitive, so the list order breaks ties.
                                // Example: "a,b;c" with [";", ","] from 0 finds "," at 1 and
                                // returns (1, 1).
                                for (delimiter in delimiters) {
                                    if (delimiter.regionMatches(0, sequence, index, delimiter.length, false)) {
                                        matched = delimiter
                                        break
                                    }
                                }
                                if (matched != null) {
                                    pairVal = Pair(index, matched)
                                    break
                                }
                                if (index == progressionEnd) {
                                    break
                                }
                                index += progressionStep
                            }
                        }
                    } else {
                        // Same scan as the String branch, applied to any other CharSequence.
                        val progressionStart = range.first
                        val progressionEnd = range.last
                        val progressionStep = range.step
                        if (progressionStep > 0 && progressionStart <= progressionEnd || progressionStep < 0 && progressionEnd <= progressionStart) {
                            var index = progressionStart
                            while (true) {
                                var matched: String? = null
                                for (delimiter in delimiters) {
                                    if (delimiter.regionMatches(0, sequence, index, delimiter.length, false)) {
                                        matched = delimiter
                                        break
                                    }
                                }
                                if (matched != null) {
                                    pairVal = Pair(index, matched)
                                    break
                                }
                                if (index == progressionEnd) {
                                    break
                                }
                                index += progressionStep
                            }
                        }
                    }
                }
                return if (pairVal != null) Pair(pairVal.first, pairVal.second.length) else null
            }
            // The view is made visible at alpha 0, so it takes its place in layout but shows
            // nothing until the seek to the start has completed.
            17 -> {
                val fragment = target as GoldHearingDetectFragment
                fragment.mAnimView.setVisibility(0)
                fragment.mAnimView.setAlpha(0.0f)
                val future = fragment.mAnimView.seekToAsync(0)
                // Completion of the seek is passed through MicDispatchConsumer and a
                // ResultDispatcher holding the fragment; this branch returns without waiting for
                // it.
                future.whenComplete(MicDispatchConsumer(17, ResultDispatcher(16, fragment)))
                return Unit
            }
            18 -> {
                // Shares one in-flight future. If the previous future is still pending, it is
                // returned and the supplier is not called. A new future comes from the supplier
                // only when there is none or the last one is done. The first argument is ignored.
                val prevFuture = p2 as CompletableFuture<*>?
                val supplier = target as Supplier<*>
                if (prevFuture == null || prevFuture.isDone) {
                    return supplier.get() as CompletableFuture<*>
                }
                return prevFuture
            }
            19 -> {
                val reply = p1 as DiagnosisRequest?
                val throwable = p2 as Throwable?
                LogUtil2.info("EarDetection", "repair whenComplete, jsonData: " + reply?.jsonData + ", error: " + throwable)
                val detection = target as EarDetection
                // The target callback receives code "1001" twice: first with the reply's JSON,
                // which may be null, then with an empty string.
                detection.callback.invoke("1001", reply?.jsonData)
                detection.callback.invoke("1001", "")
                // isRepairSuccess is set before the one-minute timeout task is scheduled. The
                // scheduled future is stored so it can be cancelled later.
                detection.isRepairSuccess = true
                detection.timeoutFuture = MelodyThreads.SchedulerHolder.scheduler.schedule(EarDetectionTask(detection, 1), 1L, TimeUnit.MINUTES)
                return Unit
            }
            20 -> {
                val requestBuilder = p1 as RequestBuilder<*>?
                requestBuilder?.into(target as ImageView)
                return Unit
            }
            21 -> {
                val result = p1 as CommandResult?
                val throwable = p2 as Throwable?
                if (throwable == null && result != null && result.setCommandStatus == 0) {
                    // The target is taken as a device address string and masked before it is
                    // logged.
                    LogUtil2.debug("ZenModeMediaPlayerService", "stopPlay SUCCESS " + LogUtil2.maskAddress(target as String?))
                } else {
                    LogUtil2.error("ZenModeMediaPlayerService", "stopPlay FAILURE setCommandStatus=${result?.setCommandStatus}", throwable)
                }
                return Unit
            }
            22 -> {
                val dto = p1 as EarphoneDTO?
                val throwable = p2 as Throwable?
                return HighAudioItem.onEarphoneChanged(target as HighAudioItem, dto, throwable)
            }
            else -> {
                // Any id with no branch above lands here and treats the target as the honor-wall
                // view model and the first argument as a resource file.
                val viewModel = target as HonorWallViewModel
                val file = p1 as File?
                try {
                    val resourceConfig = ZipConfigUtils.parseConfig(file, MelodyResource::class.java)
                    @Suppress("UNCHECKED_CAST")
                    val languageMap = ZipConfigUtils.loadStrings(resourceConfig) as Map<String, String>
                    ZipConfigUtils.resolveStringRef(resourceConfig.title, languageMap)
                    val banner = ZipConfigUtils.resolveStringRef(resourceConfig.banner, languageMap)
                    val bannerSummary = ZipConfigUtils.resolveStringRef(resourceConfig.bannerSummary, languageMap)
                    val productName = ZipConfigUtils.resolveStringRef(resourceConfig.productName, languageMap)
                    // Image paths are resolved against the config's root path; a file that does
                    // not resolve gives a null path.
                    val productImageFile = AcLog.getResourceFile(AppContext.context, resourceConfig.rootPath, resourceConfig.productImage)
                    val productImage = productImageFile?.absolutePath
                    val contributorsDividerFile = AcLog.getResourceFile(AppContext.context, resourceConfig.rootPath, resourceConfig.contributorsDivider)
                    val contributorsDivider = contributorsDividerFile?.absolutePath
                    val backgroundFile = AcLog.getResourceFile(AppContext.context, resourceConfig.rootPath, resourceConfig.background)
                    val background = backgroundFile?.absolutePath
                    val darkBgVal = resourceConfig.darkBg
                    // A missing darkBg value defaults to false.
                    val darkBg: Boolean = darkBgVal ?: false
                    val contributors = ZipConfigUtils.resolveStringRef(resourceConfig.contributors, languageMap)
                    val honorWallInfo = HonorWallInfo(
                        banner,
                        bannerSummary,
                        productName,
                        productImage,
                        contributorsDivider,
                        background,
                        darkBg,
                        contributors
                    )
                    viewModel.honorWallInfo.update(honorWallInfo)
                } catch (e: Exception) {
                    // Any exception while parsing or building is caught here, so the status update
                    // below always runs.
                    SettingsValueFunction.logError("loadHonorResource parseConfig error:", e.message, "HonorWallViewModel")
                }
                val hconfig = viewModel.honorWallInfo
                // The status reads whatever value the view model currently holds. If an earlier
                // load succeeded and this one throws, the old info remains and the status is still
                // 1; it is 3 only when no info was ever set.
                viewModel.loadStatus.update(if (hconfig.getValue() != null) 1 else 3)
                LogUtil2.debug("HonorWallViewModel", LogMessageSupplier(21, viewModel))
                return Unit
            }
        }
    }
}
