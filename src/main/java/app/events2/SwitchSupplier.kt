package app.events2

import android.view.LayoutInflater

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import app.observer.MultiDevicesAdapter
import callbacks.CallbackLambdas
import carousel.CarouselObservers
import com.oplus.melody.alive.component.clicktakephoto.ClickTakePhotoMappers
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import com.oplus.melody.backup.MelodyBRBackupPlugin
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment
import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.OneSpaceVM
import com.oplus.melody.ui.component.control.guide.pages.GuideAdapter
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomAdjustPreferenceFragment
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import dress.DressEarphoneObserver
import dress.DressSourceObserver
import carousel.CarouselDressRepository
import dressdata.DressSettingRepository
import funcadapters.FunctionAdapters
import functions.ResultMappers
import guidefragment.CloseableFragment
import mappers.EarphoneMappers
import observers.ModelObservers
import observers.TriggerObservers
import resourcerepo.ResourceRepository
import status.StatusViewModel
import statusmap.StatusMappers
import statusobservers.StatusObservers
import app.melody.vo.TapLevelSettingFragment
import uilambdas.FragmentCallbacks
import uilambdas.ViewModelObservers
import util.LiveDataUtils
import app.async.MelodyThreads

// Shared implementation of several no-argument callbacks, selected by [kind] and bound to [target].
class SwitchSupplier(val kind: Int, val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        // For kind 3, a null or non-numeric productId keeps index 0. "123" gives 123, but "abc"
        // gives 0.
        var productIndex = 0
        val owner = target
        when (kind) {
            // Each call creates a new connection object.
            0 -> return SummaryServiceConnection(owner as AccessibilitySummaryHelper)
            1 -> return LayoutInflater.from((owner as MultiDevicesAdapter).context)
            2 -> return LayoutInflater.from((owner as GuideAdapter).context)
            3 -> {
                val fragment = owner as TapLevelSettingFragment
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    val address = fragment.address
                    val productId = fragment.productId
                    val pending = viewModel.configFuture
                    // At most one config request is in flight. A pending future is kept, and no
                    // second request starts until it is done.
                    if (pending == null || pending.isDone) {
                        if (productId != null) {
                            val parsed = productId.toIntOrNull()
                            if (parsed != null) {
                                productIndex = parsed
                            }
                        }
                        // The result is mapped asynchronously, and completion is handled on the
                        // main-thread executor rather than the caller's thread.
                        viewModel.configFuture = ResourceRepository.getInstance().requestConfig(productIndex, address)
                            .thenApplyAsync(FunctionAdapters(13, ResultMappers(8)))
                            .whenCompleteAsync(
                                CompletionCallbacks(15, CallbackLambdas(8, FragmentCallbacks(20, fragment))),
                                MelodyThreads.MainThread.mainExecutor
                            )
                    }
                }
                // The countdown starts even when there is no view model or no new request was
                // made.
                fragment.countDownTimer?.start()
                return Unit
            }
            4 -> return HiQualityAudioItem.createLazyValue(owner as HiQualityAudioItem)
            5 -> {
                owner as androidx.room.d_2
                return Unit
            }
            6 -> return ManualCheckActivity.createLazyValue(owner as ManualCheckActivity)
            7 -> return DiagnosisBoxButtonFragment.createLazyValue(owner as DiagnosisBoxButtonFragment)
            8 -> return DiagnosisMicFragment.createLazyValue(owner as DiagnosisMicFragment)
            9 -> return DiagnosisUpgradeFragment.createLazyValue(owner as DiagnosisUpgradeFragment)
            10 -> return DiagnosisVolumeFragment.createLazyValue(owner as DiagnosisVolumeFragment)
            11 -> {
                // One mediator merges all dress sources. Every observer shares the same dressInfo,
                // so they react to a single dress lookup.
                val mediator = MediatorLiveData<Any?>()
                val dressRepository = PersonalDressRepository.Holder.getInstance()
                val earphoneRepository = EarphoneRepository.getInstance()
                val model = owner as PersonalDressViewModel?
                val dressInfo = dressRepository.getDressInfo(model!!.productId, model.colorId.toString())
                val selection = model.selectionData
                mediator.addSource(selection, PersonalDressViewModel.FunctionObserver(DressSourceObserver(model, dressInfo, 0)))
                mediator.addSource(dressInfo, PersonalDressViewModel.FunctionObserver(ViewModelObservers(29, model)))
                val dressList = dressRepository.getDressList(model.address)
                mediator.addSource(dressList, PersonalDressViewModel.FunctionObserver(ModelObservers(13, model, dressInfo)))
                // This source is not made distinct, so every earphone update reaches the observer.
                // The one built next drops repeated mapped values.
                val earphone = earphoneRepository.getEarphoneWithoutDistinct(model.address)
                val mappedEarphone = LiveDataUtils.map(earphone, EarphoneMappers(4))
                mediator.addSource(mappedEarphone, PersonalDressViewModel.FunctionObserver(DressEarphoneObserver(model, dressInfo, 0)))
                val distinctEarphone = LiveDataUtils.distinct(
                    LiveDataUtils.map(earphoneRepository.getEarphoneLiveData(model.address), ClickTakePhotoMappers(5))
                )
                mediator.addSource(distinctEarphone, PersonalDressViewModel.FunctionObserver(DressSourceObserver(model, dressInfo, 1)))
                val settings = DressSettingRepository.Holder.getInstance().getSettings(model.address)
                mediator.addSource(settings, PersonalDressViewModel.FunctionObserver(DressEarphoneObserver(model, dressInfo, 1)))
                return mediator
            }
            12 -> {
                val mediator = MediatorLiveData<Any?>()
                val dressRepository = PersonalDressRepository.Holder.getInstance()
                val carouselRepository = CarouselDressRepository.CarouselDressRepositoryHolder.getInstance()
                val model = owner as CarouselDressEditViewModel?
                val dressInfo = dressRepository.getDressInfo(model!!.productId, model.colorId.toString())
                val productId = model.productId
                val carouselList = carouselRepository.observeCarouselDresses(model.colorId, productId)
                mediator.addSource(carouselList, CarouselDressEditViewModel.FunctionObserver(ModelObservers(15, model, dressInfo)))
                val selection = model.selectionData
                mediator.addSource(selection, CarouselDressEditViewModel.FunctionObserver(TriggerObservers(12, model, dressInfo)))
                mediator.addSource(dressInfo, CarouselDressEditViewModel.FunctionObserver(CarouselObservers(1, model)))
                return mediator
            }
            13 -> return (owner as CustomAdjustPreferenceFragment).resources.getStringArray(2130903079)
            14 -> {
                val viewModel = owner as StatusViewModel
                // When sourceLazy holds null, only stateData feeds the mediator.
                val source = viewModel.sourceLazy.value as LiveData<*>?
                val mapped = if (source != null) LiveDataUtils.map(source, StatusMappers(1, viewModel)) else null
                val mediator = MediatorLiveData<Any?>()
                val stateObserver = StatusObservers(mediator, viewModel, mapped, 2)
                mediator.addSource(viewModel.stateData, StatusViewModel.FunctionObserver(stateObserver))
                if (mapped != null) {
                    val mappedObserver = ModelObservers(16, viewModel, mediator)
                    mediator.addSource(mapped, StatusViewModel.FunctionObserver(mappedObserver))
                }
                // Repeated values from either source are dropped before observers see them.
                return LiveDataUtils.distinct(mediator)
            }
            15 -> return MelodyBRBackupPlugin.createLazyValue(owner as MelodyBRBackupPlugin)
            16 -> {
                val activity = owner as OneSpaceDetailActivity
                val viewModelStore = activity.viewModelStore
                val factory = activity.defaultViewModelProviderFactory
                val extras = activity.defaultViewModelCreationExtras
                val provider = DiscoveryPageTransformer.createPresenter(extras, "defaultCreationExtras", viewModelStore, factory, extras)
                val modelClass = OneSpaceVM::class
                // qualifiedName is null for local and anonymous classes, so those cannot be keyed.
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key matches the default key of androidx ViewModelProvider. A keyless lookup
                // in the same store therefore returns this same instance.
                return provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass) as OneSpaceVM?
            }
            else -> {
                // A detached fragment has no activity, and then nothing is finished.
                val activity = (owner as CloseableFragment).activity
                activity?.finish()
                return Unit
            }
        }
    }
}
