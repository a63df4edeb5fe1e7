package app.sections

import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.ViewModelProvider
import app.ai.helpers.SpatialUtils
import app.devicecard4.ScreenStateRepository
import app.events2.AccessibilitySummaryHelper
import app.events2.SummaryListener
import app.guide.sound.AudioFocusListener
import app.guide.sound.ControlGuideSound
import app.hearing2.ZendeDexContentFragment
import app.lookup.KeyLookup
import app.wrapper.DatabaseWrapper
import com.oplus.melody.backup.MelodyBRRestorePlugin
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
import com.oplus.melody.provider.EarphoneControlProvider
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.component.detail.spatialaudio.BaseSpatialAudioVM
import com.oplus.melody.ui.component.detail.spatialaudio.HeadSetSpatialAudioVM
import com.oplus.melody.ui.component.detail.spatialaudio.HeadSetSpatialAudioVMV2
import com.oplus.melody.ui.component.detail.spatialaudio.PhoneSpatialAudioVM

/**
 * Uses the same dispatch scheme as DispatchSupplier. Any type above 17 falls to the else branch
 * and needs a DatabaseWrapper target.
 */
public class ProviderSupplier(public val type: Int, public val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val sectionList = ((target as SectionIndex).sectionInfo.value as SectionInfo).sectionList
                // A null section list counts as 0, so SectionIndex reports no sections and
                // getSection returns null for every index.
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

            3 -> {
                val zendeDexContentFragment = target as ZendeDexContentFragment
                // Declared as the base type so all three branches yield one type.
                val vm: BaseSpatialAudioVM
                // Phone spatial support is checked first and wins over isV2. isV2 only chooses
                // between the two headset view models. Every branch uses the activity store, so
                // the fragment shares its view model with other users of that class in the
                // activity.
                if (SpatialUtils.isPhoneSupportSpatial(zendeDexContentFragment.address)) {
                    val activity = zendeDexContentFragment.requireActivity()
                    val viewModelStore = activity.viewModelStore
                    val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                    val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                    val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                    val viewModelClass = PhoneSpatialAudioVM::class
                    val canonicalName = viewModelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    vm = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
                } else if (zendeDexContentFragment.isV2) {
                    val activity = zendeDexContentFragment.requireActivity()
                    val viewModelStore = activity.viewModelStore
                    val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                    val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                    val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                    val viewModelClass = HeadSetSpatialAudioVMV2::class
                    val canonicalName = viewModelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    vm = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
                } else {
                    val activity = zendeDexContentFragment.requireActivity()
                    val viewModelStore = activity.viewModelStore
                    val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                    val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                    val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                    val viewModelClass = HeadSetSpatialAudioVM::class
                    val canonicalName = viewModelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    vm = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
                }
                vm
            }

            4 -> {
                val d_2Var = target as androidx.room.d_2
                (!d_2Var.a.h() || d_2Var.a.j())
            }

            5 -> ManualCheckFragment.createViewModel(target as ManualCheckFragment)

            6 -> DiagnosisAudioFragment.createAudioFocusListener(target as DiagnosisAudioFragment)

            7 -> DiagnosisBatteryFragment.createAudioFocusListener(target as DiagnosisBatteryFragment)

            8 -> DiagnosisBoxCoverFragment.createViewModel(target as DiagnosisBoxCoverFragment)

            9 -> DiagnosisBoxLightFragment.createViewModel(target as DiagnosisBoxLightFragment)

            10 -> DiagnosisVolumeFragment.createViewModel(target as DiagnosisVolumeFragment)

            11 -> BaseActivity.createThis(target as BaseActivity)

            // A null target yields the string "null" rather than an exception, because toString is
            // defined on nullable receivers.
            12 -> (target as String?).toString()

            13 -> {
                val screenStateRepository = target as ScreenStateRepository
                // When the observer holds no value, null is returned and observeAll is never
                // called.
                val value = screenStateRepository.mObserver.value as ProvisionalWhitelistDao?
                if (value != null) value.observeAll() else null
            }

            14 -> MelodyBRRestorePlugin.resolveLogDirectory(target as MelodyBRRestorePlugin)

            15 -> {
                val keyLookup = target as KeyLookup
                // Returns whatever the source finds for the key, including its result when nothing
                // matches.
                keyLookup.source.find(keyLookup.key)
            }

            16 -> {
                val activity = (target as OneSpacePanelFragment).requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val viewModelClass = OneSpaceVM::class
                val canonicalName = viewModelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
            }

            17 -> EarphoneControlProvider.createPreferences(target as EarphoneControlProvider)

            else -> {
                val databaseWrapper = target as DatabaseWrapper
                val options = DatabaseWrapper.Options()
                options.database = null
                val callback = databaseWrapper.callback
                val name = databaseWrapper.name
                val context = databaseWrapper.context
                // A new helper is built on every invoke from the wrapper's context, name and
                // callback, with the database option cleared.
                val helper: SQLiteOpenHelper = DatabaseWrapper.Helper(context, name, options, callback)
                // The write-ahead logging flag is copied from the wrapper before the helper is
                // handed out, so callers never get one with the default setting.
                helper.setWriteAheadLoggingEnabled(databaseWrapper.writeAheadLoggingEnabled)
                helper
            }
        }
    }
}
