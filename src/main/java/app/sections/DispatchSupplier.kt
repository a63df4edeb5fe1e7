/*
 * Produces a value on demand from an integer code and a target object. invoke casts the target to
 * the class that the code expects, then performs one fixed action on it: reading a section index's
 * protocol version, building service connections, handlers and diagnosis view models, fetching
 * shared view models through ViewModelProvider, or dismissing a panel dialog. A code with no
 * branch, or a target of the wrong class, fails only when invoke runs, not at construction.
 */
package app.sections

import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import app.async.ThreadExecutor
import app.collectlogs.CollectLogsFragment
import app.commands.AiTranslationRepository
import app.onespace.OneSpaceHeaderFragment
import com.oplus.melody.collectlogs.CollectLogsViewModel
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.SectionInfo
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment
import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.OneSpaceListFragment
import com.oplus.melody.onespace.OneSpaceVM

/**
 * type selects the branch in invoke and target is the object that branch acts on. When an instance
 * is passed to lazy, as SectionIndex does, the result is computed once and cached.
 */
public class DispatchSupplier(public val type: Int, public val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            // Reading sectionInfo.value forces that lazy delegate first, so the section info is
            // loaded before the version is read.
            0 -> ((target as SectionIndex).sectionInfo.value as SectionInfo).protocolVersion
            1 -> AiTranslationRepository.AiTranslationServiceConnection(target as AiTranslationRepository)
            4 -> (target as EarphoneDTO).name
            8 -> DiagnosisAudioFragment.createFactory(target as DiagnosisAudioFragment)
            9 -> DiagnosisBatteryFragment.createViewModel(target as DiagnosisBatteryFragment)
            10 -> DiagnosisUpgradeFragment.createViewModel(target as DiagnosisUpgradeFragment)
            11 -> DiagnosisWearControlFragment.createViewModel(target as DiagnosisWearControlFragment)
            12 -> {
                val collectLogsFragment = target as CollectLogsFragment
                val viewModelStore = collectLogsFragment.viewModelStore
                val defaultViewModelProviderFactory = collectLogsFragment.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = collectLogsFragment.defaultViewModelCreationExtras
                // Built on the fragment's own store, so this CollectLogsViewModel lives as long as
                // the fragment, not its activity.
                val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val viewModelClass = CollectLogsViewModel::class
                val canonicalName = viewModelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key matches the form ViewModelProvider uses by default for get(Class), so
                // this returns the same instance that get(CollectLogsViewModel::class.java) would
                // on this store.
                viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
            }
            // Binding the Handler to the executor's looper makes posted messages run on that
            // looper's thread.
            13 -> Handler((target as ThreadExecutor).getLooper())
            15 -> {
                // Scoped to the host activity rather than the fragment, so fragments in one
                // activity share a single OneSpaceVM. requireActivity throws IllegalStateException
                // while the fragment is detached.
                val activity = (target as OneSpaceHeaderFragment).requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val viewModelClass = OneSpaceVM::class
                val canonicalName = viewModelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
            }
            16 -> {
                LogUtil2.log("OneSpaceDetailActivity", "initContentFragment onClose, dismiss!")
                (target as OneSpaceDetailActivity).panelDialog.dismiss()
                // Unit keeps this branch yielding a value for the Any? result.
                Unit
            }
            17 -> {
                // Same activity-scoped lookup as code 15, so the list and header fragments of one
                // activity get the same OneSpaceVM.
                val activity = (target as OneSpaceListFragment).requireActivity()
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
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
