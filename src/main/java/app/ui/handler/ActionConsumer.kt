/*
 * A single Consumer that dispatches on kind and casts target to the type that kind expects. Each
 * branch also casts value to its own type. A kind paired with the wrong target or value throws
 * ClassCastException. Kinds with no branch of their own, such as 2, 3 and 8, fall to the else
 * branch, which treats target as a NoiseReduceResultCallback. Callers must therefore pick the kind
 * and target together.
 */
package app.ui.handler

import android.text.TextUtils
import app.async.IntStateLogMessage
import app.callback2.StatusMessageSupplier
import app.devicecard4.WhitelistRepository
import app.dress.DressDispatchCallback
import app.events2.MultiFunction
import app.gamemode.GameModeMainVO
import app.gamemode.GameModeStateCallback
import app.gamemode.NoiseReduceResultCallback
import app.ai.helpers.ZipConfigUtils
import app.hearing3.HearingEnhancementDetectingFragment
import app.hearing3.HearingEnhancementListFragment
import app.settings.resource.DeviceState
import carousel.dress.ui.ResultMapper
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.onespace.items.BaseOneSpacePreference
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.ui.component.guide.GuideViewModel
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import guide.GuideConfig
import java.io.File
import java.util.Optional
import java.util.function.Consumer
import java.util.stream.Collectors

class ActionConsumer(val kind: Int, val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when(kind) {
            0 -> {
                val status = value as EarphoneAddressStatus?
                val state = target as PlayToneStateMachine.ExitFindModeState
                val machine = state.machine
                // Act only when a callback is set and the status carries a non-empty address equal
                // to this machine's device address. A setCommandStatus of 0 counts as success.
                if (machine.callback != null && status != null && !TextUtils.isEmpty(status.address)
                    && status.address == machine.deviceAddress) {
                    val setCommandStatus = status.setCommandStatus
                    LogUtil2.debug("PlayToneStateMachine", IntStateLogMessage(setCommandStatus, 6))
                    state.onExitFindModeResult(setCommandStatus == 0)
                }
            }
            1 -> {
                value as File
                (target as GuideViewModel).configLiveData.update(ZipConfigUtils.parseConfig(value, GuideConfig::class.java).apply {
                    val arrayMap = ZipConfigUtils.loadStrings(this)
                    pages.forEach { page ->
                        page.title = ZipConfigUtils.resolveStringRef(page.title, arrayMap)
                        page.intro = ZipConfigUtils.resolveStringRef(page.intro, arrayMap)
                        if(!page.links.isNullOrEmpty()) {
                            page.links = page.links!!.stream().map(ResultMapper(9,arrayMap)).collect(Collectors.toList()) as List<String>
                        }
                    }
                })
            }
            // The value is ignored; the view is refreshed with null and false.
            4 -> (target as HearingEnhancementActivity).updateView(null, false)
            5 -> {
                // value is an Optional that may hold a DeviceState.
                value as Optional<*>
                val hearingEnhancementDetectingFragment = target as HearingEnhancementDetectingFragment
                val valueOf = WhitelistRepository.getInstance().matchConfig(hearingEnhancementDetectingFragment.viewModel.productId, hearingEnhancementDetectingFragment.viewModel.deviceName) != null
                val deviceState = if(value.isPresent) value.get() as DeviceState else null
                val resource by lazy {
                    // The fallback drawable depends on whether the whitelist matches this product
                    // id and device name.
                    if(valueOf) 2131232113 else 2131232114
                }
                // The fallback is used when there is no device state or no hearing enhancement
                // resource. Otherwise it is passed to loadResource with the device's root path.
                if(deviceState != null) {
                    val hearingEnhancementRes = deviceState.hearingEnhancementRes
                    if (hearingEnhancementRes != null) {
                        hearingEnhancementDetectingFragment.earImage!!.loadResource(hearingEnhancementRes, deviceState.rootPath, resource, false)
                    } else {
                        hearingEnhancementDetectingFragment.earImage!!.setImageResource(resource)
                    }
                } else {
                    hearingEnhancementDetectingFragment.earImage!!.setImageResource(resource)
                }

            }
            6 -> {
                // Toolbar, list state and adapter are refreshed only when the adapter has items.
                // The status is logged in every case.
                if((target as HearingEnhancementListFragment).adapter!!.itemCount > 0) {
                    target.setToolbarMode(false)
                    target.refreshListState()
                    target.adapter!!.notifyDataSetChanged()
                }
                LogUtil2.debug("HearingEnhancementListFragment", StatusMessageSupplier(value as Int?,11))
            }
            7 -> {
                value as EarphoneAddressStatus?
                (target as MultiFunction).invoke(value)
            }
            9 -> {
                // Only a true value triggers an address request for the preference's device
                // address.
                if(value as Boolean) {
                    val oneSpaceConnectPreference: BaseOneSpacePreference = target as OneSpaceConnectPreference
                    oneSpaceConnectPreference.mOneSpaceVM
                    val deviceAddress = oneSpaceConnectPreference.mOneSpaceVM.deviceAddress
                    val updateAddress = EarphoneRepository2.getInstance()
                    updateAddress.requestAddress(deviceAddress)
                }
            }
            10 -> (target as DressDispatchCallback).invoke(value as Boolean?)
            // Kinds 11, 12 and else all need a non-null Boolean.
            11 -> (target as NoiseReduceResultCallback).invoke(value as Boolean)
            12 -> (target as NoiseReduceResultCallback).invoke(value as Boolean)
            13 -> (target as GameModeStateCallback).invoke(value as GameModeMainVO)
            else -> (target as NoiseReduceResultCallback).invoke(value as Boolean)
        }
    }
}
