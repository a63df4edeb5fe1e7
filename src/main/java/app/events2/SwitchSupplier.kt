/*
 * Implements several unrelated no-argument factories in one class. The kind picks the branch,
 * target is cast to the owner type that branch needs, and a kind with no branch throws
 * IllegalArgumentException. The branches create a SummaryServiceConnection, a LayoutInflater, two
 * MediatorLiveData that merge repository and selection streams for dress view models, a string
 * array resource, and a OneSpaceVM from the activity's ViewModel store. The mediators get their
 * sources once, at creation, and MediatorLiveData only observes those sources while the mediator
 * itself has active observers.
 */
package app.events2

import android.view.LayoutInflater

import androidx.lifecycle.MediatorLiveData

import app.observer.MultiDevicesAdapter
import carousel.CarouselObservers
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.OneSpaceVM
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomAdjustPreferenceFragment
import dress.DressEarphoneObserver
import dress.DressSourceObserver
import carousel.CarouselDressRepository
import dressdata.DressSettingRepository
import mappers.EarphoneMappers
import observers.ModelObservers
import observers.TriggerObservers
import uilambdas.ViewModelObservers
import app.async.LiveDataHelper

// Shared implementation of several no-argument callbacks, selected by [kind] and bound to [target].
class SwitchSupplier(val kind: Int, val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        val owner = target
        when (kind) {
            // Each call creates a new connection bound to the helper; a target that is not a
            // helper fails at the cast.
            0 -> return SummaryServiceConnection(owner as AccessibilitySummaryHelper)
            1 -> return LayoutInflater.from((owner as MultiDevicesAdapter).context)
            // Merges six sources into one mediator. Each source's observer wraps the view model,
            // and five of them also get the shared dressInfo LiveData, so a change from any source
            // reaches code built around the same model and dress info.
            11 -> {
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
                // The same address feeds two earphone streams. One comes without de-duplication
                // and is mapped by EarphoneMappers(4). The other is mapped by DataMapper(5) and
                // then passed through LiveDataHelper.distinctUntilChanged.
                val earphone = earphoneRepository.getEarphoneWithoutDistinct(model.address)
                val mappedEarphone = LiveDataHelper.transformDirect(earphone, EarphoneMappers(4))
                mediator.addSource(mappedEarphone, PersonalDressViewModel.FunctionObserver(DressEarphoneObserver(model, dressInfo, 0)))
                val distinctEarphone = LiveDataHelper.distinctUntilChanged(
                    LiveDataHelper.map(earphoneRepository.getEarphoneLiveData(model.address), DataMapper(5)::apply)
                )
                mediator.addSource(distinctEarphone, PersonalDressViewModel.FunctionObserver(DressSourceObserver(model, dressInfo, 1)))
                // The dress settings for the model's address are the sixth and last source.
                val settings = DressSettingRepository.Holder.getInstance().getSettings(model.address)
                mediator.addSource(settings, PersonalDressViewModel.FunctionObserver(DressEarphoneObserver(model, dressInfo, 1)))
                return mediator
            }
            // Merges three sources: the carousel dresses, the selection and the dress info. The
            // carousel query takes colorId first and productId second, which is the reverse of the
            // order used by getDressInfo.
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
            // Loads a string array from the fragment's resources by a fixed resource id;
            // Resources.getStringArray throws if the id is not found.
            13 -> return (owner as CustomAdjustPreferenceFragment).resources.getStringArray(2130903079)
            // Builds a provider from the activity's ViewModel store, default factory and creation
            // extras, then fetches OneSpaceVM under a key made of the androidx default-key prefix
            // and the class's qualified name.
            16 -> {
                val activity = owner as OneSpaceDetailActivity
                val viewModelStore = activity.viewModelStore
                val factory = activity.defaultViewModelProviderFactory
                val extras = activity.defaultViewModelCreationExtras
                val provider = DiscoveryPageTransformer.createPresenter(extras, "defaultCreationExtras", viewModelStore, factory, extras)
                val modelClass = OneSpaceVM::class
                // A class without a qualified name, such as a local or anonymous class, cannot
                // form the key and is rejected here.
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass) as OneSpaceVM?
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
