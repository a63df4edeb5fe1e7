/*
 * Produces a value on demand from a type code and a target, dispatched the same way as
 * DispatchSupplier. The values are a section count, accessibility and audio focus listeners,
 * diagnosis view models, the string form of a nullable value, a DAO observation and the
 * activity-scoped OneSpaceVM. SectionIndex hands code 0 to lazy, so the count is computed once and
 * then reused by getSection.
 */
package app.sections

import androidx.lifecycle.ViewModelProvider
import app.devicecard4.ScreenStateRepository
import app.events2.AccessibilitySummaryHelper
import app.events2.SummaryListener
import app.guide.sound.AudioFocusListener
import app.guide.sound.ControlGuideSound
import com.oplus.melody.common.util.SectionInfo
import com.oplus.melody.diagnosis.manual.ManualCheckFragment
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment
import com.oplus.melody.model.db.ProvisionalWhitelistDao
import com.oplus.melody.onespace.OneSpacePanelFragment
import com.oplus.melody.onespace.OneSpaceVM

/**
 * Uses the same dispatch scheme as DispatchSupplier. An unknown type throws
 * IllegalArgumentException.
 */
public class ProviderSupplier(public val type: Int, public val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            // This forces the index's sectionInfo load. A null sectionList counts as zero
            // sections, so getSection then rejects every index.
            0 -> {
                val sectionList = ((target as SectionIndex).sectionInfo.value as SectionInfo).sectionList
                if (sectionList != null) sectionList.size else 0
            }

            1 -> {
                val accessibilitySummaryHelper = target as AccessibilitySummaryHelper
                SummaryListener(accessibilitySummaryHelper)
            }

            2 -> {
                val controlGuideSound = target as ControlGuideSound
                AudioFocusListener(0, controlGuideSound)
            }

            5 -> ManualCheckFragment.createViewModel(target as ManualCheckFragment)

            6 -> DiagnosisAudioFragment.createAudioFocusListener(target as DiagnosisAudioFragment)

            7 -> DiagnosisBatteryFragment.createAudioFocusListener(target as DiagnosisBatteryFragment)

            8 -> DiagnosisBoxCoverFragment.createViewModel(target as DiagnosisBoxCoverFragment)

            9 -> DiagnosisBoxLightFragment.createViewModel(target as DiagnosisBoxLightFragment)

            10 -> DiagnosisVolumeFragment.createViewModel(target as DiagnosisVolumeFragment)

            // toString on a nullable receiver does not throw on null: a null target yields the
            // text "null". A non-String target fails the cast with ClassCastException.
            12 -> (target as String?).toString()

            13 -> {
                val screenStateRepository = target as ScreenStateRepository
                // The observer may hold no value yet. In that case the branch returns null instead
                // of calling observeAll.
                val value = screenStateRepository.mObserver.value as ProvisionalWhitelistDao?
                if (value != null) value.observeAll() else null
            }

            16 -> {
                val activity = (target as OneSpacePanelFragment).requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                // Uses the same activity store and the same key form as DispatchSupplier codes 15
                // and 17, so the panel fragment shares the OneSpaceVM of the header and list
                // fragments in that activity.
                val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val viewModelClass = OneSpaceVM::class
                val canonicalName = viewModelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
            }

            else -> throw IllegalArgumentException("unknown type $type")
        }
    }
}
