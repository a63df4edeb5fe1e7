package com.oplus.melody.ui.component.detail.hearingenhancement

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.audio.ItemConsumer
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row of hearing enhancement: shows how many hearing profiles the device has and opens the
 * hearing enhancement screen.
 */
class HearingEnhancementItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The hearing profiles of the device, as last loaded. */
    var mEntities: List<HearingEnhancementEntity> = emptyList()

    val address: String
        get() = mViewModel.macAddress

    init {
        setTitle(R.string.melody_ui_hearing_enhancement_title)
        setOnPreferenceClickListener { openHearingEnhancement(this); true }
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            onEarphoneBondedChanged(this, earphone, null)
        }
        loadList(this)
    }

    companion object {
        private const val TAG = "HearingEnhancementItem"

        private fun openHearingEnhancement(item: HearingEnhancementItem) {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/hearing_enhance")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(item.mContext)
        }

        private fun loadList(item: HearingEnhancementItem) {
            HearingEnhancementRepository.getInstance().loadEntities(item.address)
                .whenComplete { list, error -> ItemConsumer(item, 0, 1).accept(list, error) }
        }

        /** The device's profiles were loaded; [value] is the request that loaded them. */
        @JvmStatic
        fun onListLoaded(item: HearingEnhancementItem, value: Int, list: List<*>?, error: Throwable?) {
            if (error != null) {
                LogUtil2.error(TAG, "loadEntities request=$value", error)
                return
            }
            item.mEntities = list?.filterIsInstance<HearingEnhancementEntity>() ?: emptyList()
            LogUtil2.debug(TAG, describeEntities(item.mEntities))
            item.summary = item.mEntities.firstOrNull()?.name
        }

        @JvmStatic
        fun onEarphoneBondedChanged(item: HearingEnhancementItem, earphone: EarphoneDTO?, error: Throwable?) {
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
                return
            }
            item.isEnabled = earphone != null && earphone.connectionState == 2
        }

        /** New device info: the profiles are read again. */
        @JvmStatic
        fun updateHearingEnhancement(item: HearingEnhancementItem, info: Any?) {
            loadList(item)
        }

        @JvmStatic
        fun handleIndexedResult(item: HearingEnhancementItem, index: Int, passed: Boolean) {
            LogUtil2.debug(TAG, supplyState(item, "handleIndexedResult index=$index passed=$passed"))
            if (passed) {
                openHearingEnhancement(item)
            }
        }

        @JvmStatic
        fun supplyState(item: HearingEnhancementItem, event: String?): String =
            event + ", " + describe(item)

        @JvmStatic
        fun describe(item: HearingEnhancementItem): String =
            "address=" + LogUtil2.maskAddress(item.address) + ", profiles=" + item.mEntities.size + ", enabled=" + item.isEnabled

        @JvmStatic
        fun describeEntities(list: List<*>?): String =
            "onListLoaded size=" + (list?.size ?: 0)
    }
}
