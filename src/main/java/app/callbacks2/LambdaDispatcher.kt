/*
 * Routes several unrelated callbacks through one two-argument function, choosing the body by
 * branch and casting owner, target and the two arguments to the types that body expects. Branch 0
 * collapses the noise-reduction child views. Branch 2 writes the sound cache size into a settings
 * preference. Branch 3 finishes a carousel dress theme download, and branch 4 resolves a
 * string-set preference value. Every body except branch 4 returns Unit. A branch paired with the
 * wrong argument types fails at the cast, and an unlisted branch throws IllegalArgumentException.
 */
package app.callbacks2

import android.view.ViewGroup
import androidx.preference.Preference
import app.ai.helpers.CachedSharedPreferences
import app.debug.messages.MessageSupplier
import carousel.dress.ui.CarouselDressSelectGroup
import app.func.TwoArgFunction
import app.soundcategory.CacheSizeLogSupplier
import sound.settings.SoundSettingsFragment
import app.theme3.ThemeAttrUtil
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import java.text.DecimalFormat

class LambdaDispatcher(val branch: Int, val owner: Any?, val target: Any?) : TwoArgFunction {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (branch) {
            0 -> {
                val noiseReductionChildModeManager = owner as NoiseReductionChildModeManager
                LogUtil2.debugLazy("NoiseReductionChildModeManager", MessageSupplier(8, noiseReductionChildModeManager))
                // This only acts when switchState is 1. Resetting the state to 0 after hiding
                // makes a repeat call do nothing.
                if (noiseReductionChildModeManager.switchState.get() == 1) {
                    NoiseReductionChildModeManager.hideChildViews(target as ViewGroup)
                    noiseReductionChildModeManager.switchState.set(0)
                }
                Unit
            }
            2 -> {
                val longValue = p1 as Long
                LogUtil2.debugLazy("SoundSettingsFragment", CacheSizeLogSupplier(longValue, 1))
                // Converts bytes to MB (1048576 = 1024 × 1024) and keeps at most two decimals. For
                // example, 1572864 bytes gives "1.5", and 4000 bytes rounds to "0".
                val format = DecimalFormat("#.##").format(longValue / 1048576.0f)
                val soundSettingsFragment = owner as SoundSettingsFragment
                // routeHandled is true only when the rounded size is not "0", so a cache that
                // rounds to 0 MB counts as empty when the label below is chosen.
                soundSettingsFragment.routeHandled = format != "0"
                val preference: Preference? = soundSettingsFragment.cachePreference
                if (preference != null) {
                    preference.summary = format + " MB"
                }
                // A cleanState of 1 takes precedence over the size; otherwise the label depends on
                // whether the rounded size is non-zero.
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
                // Both bookkeeping entries are dropped before the outcome is checked, so the id
                // stops counting as downloading on success and on failure alike.
                carouselDressEditViewModel.downloadingIds.remove(themeId)
                carouselDressEditViewModel.downloadingTasks.remove(themeId)
                if (th3 != null) {
                    LogUtil2.error("CarouselDressEditViewModel", "downloadTheme failed: " + themeId, th3)
                    // On failure the code only logs and reports state -1; the group list is left
                    // unchanged.
                    carouselDressEditViewModel.notifyDownloadState(-1, themeId)
                } else {
                    LogUtil2.debugLazy("CarouselDressEditViewModel", LogMessageSupplier(themeId, 16))
                    val value = carouselDressEditViewModel.dressGroups().value as List<CarouselDressSelectGroup>?
                    if (value != null) {
                        val selectedIds = carouselDressEditViewModel.selectedIds()
                        // Each group is rebuilt with a new item list instead of being edited in
                        // place, so the assignment below stores a new list value. Only items whose
                        // id equals themeId change, and nothing is rebuilt while the group list
                        // has no value.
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
                                    // The item counts as selected only if isThemeReady accepts it
                                    // and its id is in selectedIds. downloadProgress is reset to
                                    // -1 for the finished item.
                                    themeInfo = themeInfo.copy(isDownloaded = ready, isSelected = ready && selectedIds.contains(themeId), downloadProgress = -1)
                                }
                                themeInfo
                            }
                            CarouselDressSelectGroup(groupId, carouselDressSelectGroup.priority, arrayList2, carouselDressSelectGroup.series)
                        }
                        // Set at once: this completion runs on the main thread.
                        carouselDressEditViewModel.dressGroups().value = arrayList
                    }
                }
                Unit
            }
            4 -> {
                val str3 = p1 as String
                // Returns p2 when it is non-null. Otherwise it reads the string set stored under
                // key p1 from the delegate, with target as the default.
                if (p2 == null) (owner as CachedSharedPreferences).delegate.getStringSet(str3, target as Set<String>?) else p2
            }
            else -> throw IllegalArgumentException("unknown branch $branch")
        }
    }
}
