package app.sections

import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import app.async.ThreadExecutor
import app.callbacks3.AudioFocusChangeHandler
import app.collectlogs.CollectLogsFragment
import app.commands.AiTranslationRepository
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.guide.sound.AudioFocusListener
import app.hearing2.ZendeDexContentFragment
import app.instance.FactoryHolder
import app.logging.Logger
import app.melody.animator.ExpandableDressPanel
import app.onespace.OneSpaceHeaderFragment
import app.registry.InstanceRegistry
import app.registry.KoinApp
import app.scope.ScopeReceiver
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
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView

/**
 * One function object whose behaviour is chosen by type. The target is cast to the class that type
 * expects, so a mismatched pair fails with ClassCastException only when invoked.
 */
public class DispatchSupplier(public val type: Int, public val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            // Reading sectionInfo forces that lazy value to load first.
            0 -> ((target as SectionIndex).sectionInfo.value as SectionInfo).protocolVersion
            1 -> AiTranslationRepository.AiTranslationServiceConnection(target as AiTranslationRepository)
            2 -> (target as ExpandableDressPanel).setExpanded(false)
            3 -> {
                val firmwareUpgradeFragment = target as FirmwareUpgradeFragment
                // The failure is shown only while checking is false, so nothing is shown while a
                // check is still running.
                if (!firmwareUpgradeFragment.checking) {
                    firmwareUpgradeFragment.showCheckFailed(null, true)
                }
                Unit
            }
            4 -> (target as EarphoneDTO).name
            5 -> AudioFocusChangeHandler(1, target as ZendeDexContentFragment)
            6 -> {
                // Type 6 only performs the cast and returns Unit, so the only failure it can raise
                // is a ClassCastException.
                target as androidx.room.d_2
                Unit
            }
            7 -> {
                val scopeReceiver = target as ScopeReceiver
                val logger = scopeReceiver.container.logger as Logger
                val id = scopeReceiver.id
                logger.log("|- (-) Scope - id:'$id'")
                val callbacks = scopeReceiver.callbacks
                val iterator = callbacks.iterator()
                // Every onClose callback runs before the list is cleared, so a callback still sees
                // the scope's source and parameter stack.
                while (iterator.hasNext()) {
                    iterator.next().onClose()
                }
                callbacks.clear()
                // The scope is marked closed and its source and parameter stack are released
                // before the registry is scanned.
                scopeReceiver.closed = true
                scopeReceiver.source = null
                val parameterStack = scopeReceiver.parameterStack
                if (parameterStack != null) {
                    parameterStack.get()?.clear()
                }
                scopeReceiver.parameterStack = null
                val koinApp = scopeReceiver.container.registry as KoinApp
                val instanceRegistry = koinApp.container.instanceRegistry as InstanceRegistry
                // The registry values are copied into an array first, so the scan works on a
                // snapshot of the instances.
                val instances = instanceRegistry.instances.values.toTypedArray()
                val factoryHolders = ArrayList<Any?>()
                for (instance in instances) {
                    if (instance is FactoryHolder) {
                        factoryHolders.add(instance)
                    }
                }
                val factoryIterator = factoryHolders.iterator()
                if (factoryIterator.hasNext()) {
                    val definition = (factoryIterator.next() as FactoryHolder).definition
                    // Any registered factory holder ends the close with a NullPointerException.
                    throw NullPointerException()
                }
                koinApp.scopes.remove(id)
                Unit
            }
            8 -> DiagnosisAudioFragment.createFactory(target as DiagnosisAudioFragment)
            9 -> DiagnosisBatteryFragment.createViewModel(target as DiagnosisBatteryFragment)
            10 -> DiagnosisUpgradeFragment.createViewModel(target as DiagnosisUpgradeFragment)
            11 -> DiagnosisWearControlFragment.createViewModel(target as DiagnosisWearControlFragment)
            12 -> {
                val collectLogsFragment = target as CollectLogsFragment
                // This view model is scoped to the fragment's own store, so it is dropped with the
                // fragment. Types 15 and 17 use the activity store, so the header and list
                // fragments share one OneSpaceVM.
                val viewModelStore = collectLogsFragment.viewModelStore
                val defaultViewModelProviderFactory = collectLogsFragment.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = collectLogsFragment.defaultViewModelCreationExtras
                val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val viewModelClass = CollectLogsViewModel::class
                // qualifiedName is null for local and anonymous classes. The key follows
                // ViewModelProvider's default key format, so this returns the same instance a
                // plain get(CollectLogsViewModel::class.java) on this store would.
                val canonicalName = viewModelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", viewModelClass.java)
            }
            // The handler is bound to the executor's looper, so posted work runs on that
            // executor's thread.
            13 -> Handler((target as ThreadExecutor).getLooper())
            14 -> (target as androidx.room.a_2.a_3).j(":memory:")
            15 -> {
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
                // The close is logged before the dialog is dismissed.
                LogUtil2.log("OneSpaceDetailActivity", "initContentFragment onClose, dismiss!")
                (target as OneSpaceDetailActivity).panelDialog.dismiss()
                Unit
            }
            17 -> {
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
            else -> AudioFocusListener(3, target as AuditionPreviewView)
        }
    }
}
