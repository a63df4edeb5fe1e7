package app.callbacks2

import android.text.TextUtils
import android.view.ViewGroup
import androidx.preference.Preference
import app.ai.helpers.CachedSharedPreferences
import app.async.TimeoutFuture
import core.AppExecutors
import app.diagnosis.DiagnosisRequest
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.debug.messages.MessageSupplier
import app.detection.DiagnosisRunnable
import app.detection.EarDetection
import diagnosis.DiagnosisManager
import carousel.dress.ui.CarouselDressSelectGroup
import carousel.dress.ui.ThemeInfo
import app.func.TwoArgFunction
import app.gamemode.GameModeManager
import app.reportlog.ReportLogSupplier
import app.soundcategory.CacheSizeLogSupplier
import sound.settings.SoundSettingsFragment
import app.text.StringUtils
import app.theme3.ThemeAttrUtil
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryLog
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.audiocheck.AutoDetectCompleteSupplier
import app.debug.messages.EarphoneLogSupplier
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import java.text.DecimalFormat
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The branch value picks the behaviour, and owner, target and the arguments are cast to a
 * different type in each branch. If a branch is paired with the wrong objects, the call fails with
 * ClassCastException.
 */
class LambdaDispatcher(val branch: Int, val owner: Any?, val target: Any?) : TwoArgFunction {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (branch) {
            0 -> {
                val noiseReductionChildModeManager = owner as NoiseReductionChildModeManager
                LogUtil2.debugLazy("NoiseReductionChildModeManager", MessageSupplier(8, noiseReductionChildModeManager))
                // The children are hidden and the state reset only when switchState is 1. Any
                // other state is left as it is.
                if (noiseReductionChildModeManager.switchState.get() == 1) {
                    NoiseReductionChildModeManager.hideChildViews(target as ViewGroup)
                    noiseReductionChildModeManager.switchState.set(0)
                }
                Unit
            }
            1 -> {
                val element = p2 as Qb.f_2.a_2
                // The post-increment stores the element in the current slot and then advances the
                // counter, so successive calls fill the array in call order. Going past the array
                // length throws.
                val index = (target as Ref.IntRef).element++
                (owner as Array<Qb.f_2?>)[index] = element
                Unit
            }
            2 -> {
                val longValue = p1 as Long
                LogUtil2.debugLazy("SoundSettingsFragment", CacheSizeLogSupplier(longValue, 1))
                // Converts bytes to MB using 1048576 (1024 * 1024). For example, 1536000 bytes
                // gives 1.4648, which formats as "1.46". Sizes below about 0.005 MB format as "0".
                val format = DecimalFormat("#.##").format(longValue / 1048576.0f)
                val soundSettingsFragment = owner as SoundSettingsFragment
                // routeHandled is true only when the formatted size is not "0". It chooses between
                // the clean and none labels below.
                soundSettingsFragment.routeHandled = format != "0"
                val preference: Preference? = soundSettingsFragment.cachePreference
                if (preference != null) {
                    preference.summary = format + " MB"
                }
                // The cleaning state takes precedence over both size-based labels.
                if ((target as SoundCacheCleanEvent).cleanState == 1) {
                    soundSettingsFragment.cachePreference?.setAssignmentColor(ThemeAttrUtil.resolveThemeColor(R.attr.couiColorLabelSecondary, soundSettingsFragment.activity))
                    soundSettingsFragment.cachePreference?.setAssignment(AppContext.context.getString(R.string.melody_ui_sound_cache_cleaning))
                } else if (soundSettingsFragment.routeHandled) {
                    soundSettingsFragment.cachePreference?.setAssignmentColor(ThemeAttrUtil.resolveThemeColor(R.attr.couiColorPrimaryNeutral, soundSettingsFragment.activity))
                    soundSettingsFragment.cachePreference?.setAssignment(AppContext.context.getString(R.string.melody_ui_sound_cache_clean))
                } else {
                    soundSettingsFragment.cachePreference?.setAssignmentColor(ThemeAttrUtil.resolveThemeColor(R.attr.couiColorLabelSecondary, soundSettingsFragment.activity))
                    soundSettingsFragment.cachePreference?.setAssignment(AppContext.context.getString(R.string.melody_ui_sound_cache_none))
                }
                Unit
            }
            3 -> {
                val th3 = p2 as Throwable?
                val carouselDressEditViewModel = owner as CarouselDressEditViewModel
                val themeId = target as String
                // The theme is removed from the in-progress collections before the outcome is
                // checked, so both failure and success clear it.
                carouselDressEditViewModel.downloadingIds.remove(themeId)
                carouselDressEditViewModel.downloadingTasks.remove(themeId)
                if (th3 != null) {
                    LogUtil2.error("CarouselDressEditViewModel", "downloadTheme failed: " + themeId, th3)
                    carouselDressEditViewModel.notifyDownloadState(-1, themeId)
                } else {
                    LogUtil2.debugLazy("CarouselDressEditViewModel", LogMessageSupplier(themeId, 16))
                    // If no groups have been loaded yet, nothing is posted.
                    val value = carouselDressEditViewModel.dressGroups().value as List<CarouselDressSelectGroup>?
                    if (value != null) {
                        val selectedIds = carouselDressEditViewModel.selectedIds()
                        // Builds new group objects. Only the item whose id matches themeId is
                        // replaced, and every other item is kept as is.
                        val arrayList = value.map { carouselDressSelectGroup ->
                            val groupId = carouselDressSelectGroup.groupId
                            val arrayList2 = carouselDressSelectGroup.dressList.map { item ->
                                var themeInfo = item
                                if (themeInfo.id == themeId) {
                                    val personalDressData = themeInfo.dressData
                                    val ready = carouselDressEditViewModel.isThemeReady(
                                        themeId,
                                        personalDressData?.animSHA256,
                                        personalDressData?.darkAnimSHA256
                                    )
                                    // An item can be marked selected only if it is ready and also
                                    // in selectedIds.
                                    themeInfo = themeInfo.copy(isDownloaded = ready, isSelected = ready && selectedIds.contains(themeId), downloadProgress = -1)
                                }
                                themeInfo
                            }
                            CarouselDressSelectGroup(groupId, carouselDressSelectGroup.priority, arrayList2, carouselDressSelectGroup.series)
                        }
                        // postValue lets this completion run off the main thread.
                        carouselDressEditViewModel.dressGroups().postValue(arrayList)
                    }
                }
                Unit
            }
            4 -> {
                val str3 = p1 as String
                // A non-null p2 is returned unchanged. Only a null p2 falls back to the delegate,
                // with target as the default set.
                if (p2 == null) (owner as CachedSharedPreferences).delegate.getStringSet(str3, target as Set<String>?) else p2
            }
            5 -> {
                val result = p1 as DiagnosisRequest?
                val th4 = p2 as Throwable?
                LogUtil2.debugLazy("DiagnosisManager", AutoDetectCompleteSupplier(result, th4, 6))
                val results = (target as DiagnosisManager).results
                (owner as TimeoutFuture<Any?>).complete(results)
                Unit
            }
            6 -> {
                val map = p1 as Map<String, DiagnosisReport>
                val th5 = p2 as Throwable?
                val list = owner as List<String>?
                val size = list?.size
                val size2 = map.size
                LogUtil2.log(4, "EarDetection", "autoDetecting run.whenComplete, ids.size: " + size + ", list.size: " + size2, th5)
                val arrayList3 = ArrayList<DiagnosisReport>()
                val earDetection = target as EarDetection
                if (list != null) {
                    for (str5 in list) {
                        // Requested ids with no report get a new report: "1" while detection is
                        // still running, "2" once it is stopped. Stopping also overrides existing
                        // reports to "2".
                        var result: String? = "2"
                        if (!map.containsKey(str5)) {
                            LogUtil2.info("EarDetection", "autoDetecting, results not contain id, isStopDetect: " + earDetection.detectState.isStopped() + ", diagnosisId: " + str5)
                            val diagnosisReport = DiagnosisReport()
                            diagnosisReport.itemNo = str5
                            if (!earDetection.detectState.isStopped()) {
                                result = "1"
                            }
                            diagnosisReport.diagnosisResult = result
                            arrayList3.add(diagnosisReport)
                            continue
                        }
                        val diagnosisReport2 = map[str5]
                        if (diagnosisReport2 != null) {
                            if (!earDetection.detectState.isStopped()) {
                                result = diagnosisReport2.diagnosisResult
                            }
                            diagnosisReport2.diagnosisResult = result
                            for (next in diagnosisReport2.errors) {
                                if (!TextUtils.isEmpty(next.repairList)) {
                                    // hasRepairList is never reset here. Once any error carries a
                                    // repair list, every later report with errors is rewritten
                                    // below.
                                    earDetection.hasRepairList = true
                                }
                            }
                            if (earDetection.hasRepairList && !diagnosisReport2.errors.isEmpty()) {
                                diagnosisReport2.errors = Nb.s_2.C(Nb.s_2.n(diagnosisReport2.errors))
                            }
                        }
                    }
                }
                // Reports that are present are added only here, sorted by key, and they follow the
                // reports created for missing ids.
                for (entry in TreeMap(map).entries) {
                    arrayList3.add(entry.value)
                }
                for (diagnosisReport3 in arrayList3) {
                    // The ear health history item counts as passed when no "<itemNo>02" error was reported
                    val stableWear: Boolean
                    if (DiagnosisIds.DiagnosisCommand.EAR_HEALTH_HIS.id == diagnosisReport3.itemNo) {
                        val stableRef = Ref.BooleanRef()
                        stableRef.element = true
                        for (error in diagnosisReport3.errors) {
                            if (TextUtils.equals(StringUtils.concat(diagnosisReport3.itemNo, "02"), error.errorNo)) {
                                stableRef.element = false
                            }
                        }
                        LogUtil2.debugLazy("EarDetection", EarphoneLogSupplier(19, stableRef, diagnosisReport3))
                        stableWear = stableRef.element
                    } else {
                        stableWear = false
                    }
                    // A stable ear health history forces "0", overriding any "1" or "2" set above.
                    if (stableWear) {
                        diagnosisReport3.diagnosisResult = "0"
                    }
                    // Reports with result "0" only get a debug log. All others go to DiscoveryLog.
                    if (diagnosisReport3.diagnosisResult == "0") {
                        LogUtil2.debugLazy("EarDetection", ReportLogSupplier(20, diagnosisReport3))
                        continue
                    }
                    DiscoveryLog.print("autoDetecting.whenComplete, ", LogUtil2.toLogString(diagnosisReport3), "EarDetection")
                }
                // The callback is skipped when there are no reports. A null list is passed as the
                // string "null".
                if (!arrayList3.isEmpty()) {
                    earDetection.resultCallback.invoke(list.toString(), JsonUtils.toJsonString(arrayList3))
                }
                // While the pending queue has entries, another run is scheduled in the background.
                // finish is called only once the queue is empty.
                if (!earDetection.pendingQueue.isEmpty()) {
                    AppExecutors.background.execute(DiagnosisRunnable(earDetection, 1))
                } else {
                    LogUtil2.info("EarDetection", "autoDetecting finish. total cost time: " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - earDetection.startTime))
                    earDetection.finish()
                }
                Unit
            }
            else -> {
                // Handles every branch value other than 0 to 6.
                GameModeManager.getInstance().refresh(target as String)
                Unit
            }
        }
    }
}
