package com.oplus.melody.ui.component.detail.dress.carousel

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import app.collectlogs.DialogClickListener
import app.melody.dispatch.MelodyActionHandler
import app.melody.settings.CallbackDispatcher
import app.permission.ui.DialogBuilder
import app.uihelper.UiHelper
import carousel.CarouselDressRepository
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.ui.base.RouteBuilder

/**
 * The carousels of the product and colour, one switch each: switching one on applies it to the
 * earphone (only while all its themes are on the phone), a click offers to delete it.
 */
class CarouselDressListFragment : COUIPreferenceFragment() {

    var viewModel: CarouselDressListViewModel? = null
    /** The dialog showing now, so that no second one opens over it. */
    var mDialog: AlertDialog? = null
    /** Carousels waiting for their themes to be downloaded before they can be applied. */
    private var pendingCarousels: List<CarouselDressDTO> = emptyList()
    private var category: PreferenceCategory? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        val list = PreferenceCategory(context)
        list.key = "carousel_dress_list"
        screen.addPreference(list)
        category = list
        preferenceScreen = screen
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelProvider(requireActivity())[CarouselDressListViewModel::class.java]
        viewModel = model
        model.dressList.observe(viewLifecycleOwner) { showCarousels(it.orEmpty()) }
    }

    private fun showCarousels(carousels: List<CarouselDressDTO>) {
        val list = category ?: return
        list.removeAll()
        val appliedId = viewModel?.currentCarouselId ?: -1
        for (dto in carousels) {
            val item = SwitchPreferenceCompat(list.context)
            item.key = "carousel_" + dto.carouselId
            item.title = dto.name
            item.isPersistent = false
            item.isChecked = dto.carouselId == appliedId
            item.onPreferenceChangeListener = MelodyActionHandler(1, this, dto)
            item.setOnPreferenceClickListener {
                CallbackDispatcher(0, this, dto).onAction()
                true
            }
            list.addPreference(item)
        }
    }

    /** The user confirmed deleting a carousel. */
    fun onDialogConfirmed(carouselId: Int) {
        removeCarousel(carouselId)
    }

    fun removeCarousel(carouselId: Int) {
        val productId = viewModel?.productId ?: return
        // The earphones that used the deleted carousel are set back to none.
        CarouselDressRepository.getInstance().deleteCarouselDress(carouselId, productId)
            .thenApply { carousel.dress.ui.CarouselDressFetchCallback(carouselId).invoke(it) }.whenComplete { deleted, error ->
            if (error != null) {
                LogUtil2.error(TAG, "removeCarousel $carouselId failed", error)
            } else {
                LogUtil2.debug(TAG, "removeCarousel $carouselId deleted=$deleted")
            }
        }
    }

    /** A carousel misses themes: the user is asked to open it and download them first. */
    fun requestThemeDownload(carousels: List<CarouselDressDTO>) {
        val activity = activity ?: return
        if (mDialog?.isShowing == true || carousels.isEmpty()) {
            return
        }
        pendingCarousels = carousels
        val names = carousels.map { it.name ?: it.carouselId.toString() }.toTypedArray<CharSequence>()
        val builder: AlertDialog.Builder = DialogBuilder(activity)
        builder.setItems(names) { dialog, which -> DialogClickListener(this, which, 1).onClick(dialog, which) }
        builder.setNegativeButton(2131821787) { dialogInterface, _ -> dialogInterface.dismiss() }
        mDialog = builder.show()
    }

    /** The carousel picked in the download dialog is opened for editing, where its themes download. */
    fun confirmSelection(index: Int) {
        val dto = pendingCarousels.getOrNull(index) ?: return
        val model = viewModel ?: return
        UiHelper.getInstance()
        val builder = RouteBuilder.create("/ui/carousel_dress_edit")
        builder.addExtra("device_mac_info", model.macAddress)
        builder.addExtra("product_id", model.productId)
        builder.addExtra("device_name", model.deviceName)
        builder.addExtra("product_color", model.productColor.toString())
        builder.addExtra("carousel_dress_id", dto.carouselId.toString())
        builder.addExtra("route_from", "CarouselDressListFragment")
        builder.navigate(requireActivity())
    }

    companion object {
        const val TAG = "CarouselDressListFragment"
    }
}
