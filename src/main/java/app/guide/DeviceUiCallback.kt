/*
 * Routes one-argument callbacks from observed device state to the screen held as the bound
 * receiver, with the constructor's kind picking the branch and the receiver type. Each branch
 * casts p0 and the receiver to the types that branch expects. It then writes the received state
 * into the screen's fields and views. Connection-state branches treat 2 as the state in which
 * controls stay active. Several branches finish the screen or show a dialog on other states. Two
 * branches start work through CompletableFuture and finish it on the main-thread executor. The
 * noise branch rebuilds its mode list in a fixed order each time it runs.
 */
package app.guide

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import actions.RetryAction
import app.async.MelodyThreads
import app.dress.DispatchSupplier
import app.callback2.StatusMessageSupplier
import app.collectlogs.CollectLogsFragment
import app.collectlogs.CollectLogsFragment2
import com.oplus.melody.common.util.AppContext
import app.utils.CommonUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.collectlogs.model.FeatureInfoDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.model.repository.earphone.SwitchSupplier
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.onespace.items.OneSpaceNoisePreference
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import app.permission.ui.DialogBuilder
import app.hearing3.DialogHolder
import app.dress.DressDispatchCallback
import app.dress.ErrorHandlerFunction
import app.callback2.ResultDispatcher
import earbuds.FeatureInfoUtils
import app.func.OneArgFunction
import app.ui.handler.ActionConsumer
import app.earphone.props.HeadMotionTryFragment
import logging.SettingLogSupplier
import app.debug.messages.IntLogSupplier
import app.ai.helpers.ColorIdOrder
import app.hearing2.ZendeDexContentFragment
import app.video.SummaryFragment
import support.NoiseLogSupplier
import app.melody.vo.TapLevelSettingFragment
import app.melody.vo.TapLevelSettingInfo2
import app.layout.EarphoneBasicInfo
import vo.NoiseReductionState2
import java.util.concurrent.CompletableFuture

/**
 * Bound callable reference shared by several screens; [kind] selects which
 * receiver method the invocation is routed to.
 */
class DeviceUiCallback(
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, ownerClass, name, signature, flags),
    OneArgFunction {
    /**
     * Each branch uses Kotlin's `as` casts, so a kind paired with the wrong receiver or argument
     * type throws ClassCastException before any UI is touched. Kinds 10, 14 and every value not
     * listed fall through to the else branch.
     */
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                // The pair-device flag is updated on every call, even when controlPages is null
                // and the rest of this branch is skipped.
                val deviceState = p0 as GuideInfo?
                val controlGuideFragment = this.receiver as ControlGuideFragment
                controlGuideFragment.hasPairDeviceGuide = deviceState?.pairDeviceGuide != null
                if (deviceState?.controlPages != null) {
                    val controlPages = deviceState.controlPages
                    // Each page becomes one adapter item, and the page title is passed to both
                    // title slots. The adapter is given the whole list together with the root path
                    // before notifyDataSetChanged redraws it.
                    val itemInfos = controlPages.map { guidePageInfo ->
                        GuideItemInfo(
                            guidePageInfo.animation,
                            guidePageInfo.title,
                            guidePageInfo.title,
                            guidePageInfo.intro,
                            guidePageInfo.guideHint
                        )
                    }
                    val guidePageAdapter = controlGuideFragment.mPageAdapter
                    val rootPath = deviceState.rootPath
                    guidePageAdapter.items = itemInfos
                    guidePageAdapter.rootPath = rootPath
                    guidePageAdapter.notifyDataSetChanged()
                    val guidePageStatus = controlGuideFragment.mGuidePageStatus
                    guidePageStatus.guideVo = deviceState
                    // The page the pager is showing now selects which control page fills the
                    // status fields. The index must be below controlPages.size, or the lookups
                    // below throw IndexOutOfBoundsException.
                    val pageIndex = guidePageStatus.guideViewPager.currentItem
                    // Integer.decode also takes hex and octal text, so an action of "0x10" is read
                    // as 16.
                    guidePageStatus.action = Integer.decode(deviceState.controlPages[pageIndex].action)
                    guidePageStatus.earType = Integer.decode(guidePageStatus.guideVo.controlPages[pageIndex].earType)
                    guidePageStatus.guideStepCode = guidePageStatus.guideVo.controlPages[pageIndex].guideStepCode
                    guidePageStatus.button = guidePageStatus.guideVo.controlPages[pageIndex].button
                    guidePageStatus.pageCount = guidePageStatus.guideVo.controlPages.size
                    // Posting puts the step after the current message on the pager's queue, so it
                    // sees the fields set above and the new page count.
                    guidePageStatus.guideViewPager.post(DispatchRunnable(guidePageStatus, pageIndex, 1))
                    // The result has one entry per page, in page order, so positions still match
                    // the pages. For example, functions "5" and "-1" give [KeyFunctionInfoDTO(...,
                    // 5), null].
                    val keyFunctions = deviceState.controlPages.map { guidePageInfo ->
                        val function: Int? = Integer.decode(guidePageInfo.function)
                        // -1 marks a page without a key function
                        if (function != -1) {
                            KeyFunctionInfoDTO(
                                Integer.decode(guidePageInfo.earType),
                                guidePageInfo.button,
                                Integer.decode(guidePageInfo.action),
                                function!!
                            )
                        } else {
                            null
                        }
                    }
                    // fails fast while the view model is not set up yet
                    controlGuideFragment.mControlGuideVM
                    // The `!!` throws when the fragment has no activity, so the repository is
                    // never called without one.
                    val activity = controlGuideFragment.mActivity!!
                    val address = controlGuideFragment.mAddress
                    EarphoneRepository2.getInstance().setKeyFunctions(1046, activity, address, keyFunctions)
                }
            }
            1 -> {
                // Connection state 2 enables the preview controls, but only when mForceDisabled is
                // off. State 3, or a forced disable, turns the controls and the preview off. Any
                // other state is only logged.
                val connectionState = (p0 as Number).toInt()
                val zendeDexContentFragment = this.receiver as ZendeDexContentFragment
                zendeDexContentFragment.mConnectionState = connectionState
                // Trace: with state 2 and mForceDisabled true, this outer test passes, and the
                // inner test also passes through the flag, so the controls are disabled.
                if (connectionState != 2 || zendeDexContentFragment.mForceDisabled) {
                    if (connectionState == 3 || zendeDexContentFragment.mForceDisabled) {
                        // The toast and view updates need an attached context, so a detached
                        // fragment only gets the state stored and the closing log.
                        if (zendeDexContentFragment.context != null) {
                            // mSilent suppresses only the toast, and the controls are still
                            // disabled and the preview stopped.
                            if (!zendeDexContentFragment.mSilent) {
                                AppContext.showToast(zendeDexContentFragment.context, 2131822528)
                            }
                            zendeDexContentFragment.mAudioPreviewLayout.setSelected(false)
                            zendeDexContentFragment.mControlView.setEnable(false)
                            zendeDexContentFragment.stopAudioPreview()
                        }
                    } else {
                        LogUtil2.verbose("ZendeDexContentFragment", IntLogSupplier(connectionState, 28))
                    }
                } else {
                    // Refreshing the view model on the enable path reloads data once the
                    // connection is back, before the controls are re-enabled.
                    zendeDexContentFragment.getViewModel().refresh()
                    zendeDexContentFragment.mControlView.setEnable(true)
                    zendeDexContentFragment.mAudioPreviewLayout.setEnabled(true)
                    zendeDexContentFragment.mPreviewDisabled = false
                }
                // This log runs on every path, after whichever branch ran above.
                LogUtil2.verbose(
                    "ZendeDexContentFragment",
                    StatusMessageSupplier(connectionState, zendeDexContentFragment, 13)
                )
            }
            2 -> {
                val tapLevelSettingInfo = p0 as TapLevelSettingInfo2
                val tapLevelSettingFragment = this.receiver as TapLevelSettingFragment
                LogUtil2.debug(
                    "TapLevelSettingFragment",
                    "onTapLevelSettingValueStateChanged tapLevelSettingInfoVO = $tapLevelSettingInfo"
                )
                // Any state other than 2 closes the whole activity rather than only disabling the
                // seek bar.
                if (tapLevelSettingInfo.connectionState != 2) {
                    tapLevelSettingFragment.requireActivity().finish()
                } else {
                    val seekBarPreference = tapLevelSettingFragment.mSeekBarPreference
                    // The preference can still be null before the settings screen has built it,
                    // and then the update is skipped.
                    if (seekBarPreference != null) {
                        LogUtil2.verbose(
                            "MelodyTapLevelSettingSeekBarPreference",
                            SettingLogSupplier(7, tapLevelSettingInfo, seekBarPreference)
                        )
                        val settingValue = tapLevelSettingInfo.settingValue
                        // A value of 0 counts as no value, and an equal value is skipped to avoid
                        // redundant view updates. The seek bar is zero-based, so setting value 3
                        // gives progress 2.
                        if (settingValue != 0 && settingValue != seekBarPreference.mSettingValue) {
                            seekBarPreference.mSettingValue = settingValue
                            seekBarPreference.mSeekBar?.setProgress(settingValue - 1)
                            seekBarPreference.mValueText?.setText(seekBarPreference.mSettingValue.toString())
                        }
                        // A default of 0 is ignored. Otherwise the listener is told whether the
                        // current value is below the default, so setting 2 with default 4 passes
                        // true.
                        if (tapLevelSettingInfo.defaultValue != 0) {
                            seekBarPreference.mDefaultValue = tapLevelSettingInfo.defaultValue
                            seekBarPreference.refreshDefaultValue()
                            seekBarPreference.mLevelListener?.onLevelRestored(
                                seekBarPreference.mSettingValue < seekBarPreference.mDefaultValue
                            )
                        }
                    }
                }
            }
            3 -> {
                val loadState = (p0 as Number).toInt()
                val personalDressActivity = this.receiver as PersonalDressActivity
                // Only states 1, 2 and 3 change the UI, and any other value leaves the loading and
                // error views as they are.
                if (loadState == 1) {
                    personalDressActivity.showLoading(true)
                } else if (loadState == 2) {
                    personalDressActivity.showLoading(false)
                    personalDressActivity.mErrorLayout.showEmpty()
                } else if (loadState == 3) {
                    personalDressActivity.showLoading(false)
                    // The retry action is bound to this activity, so pressing retry calls back
                    // into the same screen.
                    personalDressActivity.mErrorLayout.showRetry(RetryAction(17, personalDressActivity))
                }
            }
            4 -> {
                val summaryFragmentInfo = p0 as SummaryFragmentInfo
                val summaryFragment = this.receiver as SummaryFragment
                val summary = summaryFragmentInfo.summary
                // Null parts leave the previous text in place, so one summary can update without
                // clearing the other.
                if (summary != null) {
                    summaryFragment.mSummaryView?.setText(summary)
                }
                val secondSummary = summaryFragmentInfo.secondSummary
                if (secondSummary != null) {
                    summaryFragment.mSecondSummaryView?.setText(secondSummary)
                }
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val featureInfoMap = p0 as Map<*, FeatureInfoDTO>?
                val collectLogsFragment = this.receiver as CollectLogsFragment
                // The debug check keeps the map from being turned into a string when debug logging
                // is off.
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("CollectLogsFragment", "onFeatureInfoMapChanged: featureInfoMap: $featureInfoMap")
                }
                // A null or empty map changes nothing. Otherwise the first entry marked selected,
                // in the map's iteration order, fills the preference.
                if (featureInfoMap != null && !featureInfoMap.isEmpty()) {
                    // An exception thrown while building the title or summary is logged and
                    // swallowed, so the preference may keep its previous content.
                    try {
                        val featureInfo = featureInfoMap.values.firstOrNull { it.selected }
                        LogUtil2.debug(
                            "CollectLogsFragment",
                            "onFeatureInfoMapChanged: featureInfoItem.tag: " + collectLogsFragment.featureInfoPreference?.getTag()
                        )
                        // When no entry is selected, the preference keeps its earlier visibility,
                        // title and tag.
                        if (featureInfo != null) {
                            collectLogsFragment.featureInfoPreference?.setVisibility(0)
                            collectLogsFragment.featureInfoPreference?.setTitle(FeatureInfoUtils.getTypeTitleResId(featureInfo))
                            collectLogsFragment.featureInfoPreference?.setSummary(FeatureInfoUtils.formatModuleLevels(featureInfo))
                            collectLogsFragment.featureInfoPreference?.setTag(featureInfo)
                        }
                    } catch (e: Exception) {
                        LogUtil2.error("CollectLogsFragment", "onFeatureInfoMapChanged error", e)
                    }
                }
            }
            6 -> {
                val connectionState = p0 as Int?
                val collectLogsFragment2 = this.receiver as CollectLogsFragment2
                // A null state is logged as -1. Only state 3 finishes the activity, and null or
                // any other value leaves it open.
                LogUtil2.verbose("FeatureSwitchFragment", LogMessageSupplier2(connectionState ?: -1, 5))
                if (connectionState != null && connectionState == 3) {
                    collectLogsFragment2.requireActivity().finish()
                }
            }
            7 -> {
                // Only state 3 closes the edit screen, and every other state is ignored.
                if ((p0 as Number).toInt() == 3) {
                    (this.receiver as CarouselDressEditActivity).finish()
                }
            }
            8 -> {
                // Only state 3 closes the list screen, the same rule as the edit screen above.
                if ((p0 as Number).toInt() == 3) {
                    (this.receiver as CarouselDressListActivity).finish()
                }
            }
            9 -> {
                val visible = p0 as Boolean?
                val customDressActivity = this.receiver as CustomDressActivity
                if (visible != null) {
                    // 0 and 4 are Android's View.VISIBLE and View.INVISIBLE, so a hidden prompt
                    // keeps its layout space. A null value changes nothing.
                    customDressActivity.mModelPromptTv.setVisibility(if (visible) 0 else 4)
                }
            }
            11 -> {
                val connectionState = (p0 as Number).toInt()
                val customDressActivity = this.receiver as CustomDressActivity
                // Only state 3 finishes the activity, and every state is logged first.
                LogUtil2.verbose("CustomDressActivity", LogMessageSupplier2(connectionState, 10))
                if (connectionState == 3) {
                    customDressActivity.finish()
                }
            }
            12 -> {
                val showTip = p0 as Boolean?
                val customDressActivity = this.receiver as CustomDressActivity
                if (showTip != null) {
                    val dialog = customDressActivity.mTipDialog
                    // Any tip dialog already showing is dismissed first, so the screen never holds
                    // two. A false value only dismisses the dialog.
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                    if (showTip) {
                        val message = customDressActivity.getString(2131821823)
                        customDressActivity.mTipDialog = DialogBuilder(customDressActivity, message).create()
                        customDressActivity.mTipDialog?.show()
                    }
                }
            }
            13 -> {
                val connectionState = (p0 as Number).toInt()
                val dialogHolder = this.receiver as DialogHolder
                // Every state other than 2, repeated ones included, calls onDisconnected again, so
                // the holder must accept repeated calls.
                if (connectionState != 2) {
                    dialogHolder.onDisconnected()
                }
            }
            15 -> {
                val earphoneBasicInfo = p0 as EarphoneBasicInfo?
                val oneSpaceHeaderPreference = this.receiver as OneSpaceHeaderPreference
                LogUtil2.debug("OneSpaceHeaderPreference", "onDeviceInfoChange infoVO $earphoneBasicInfo")
                // The device-info supplier runs on the common pool, and its result or failure is
                // handed to the dispatcher on the main-thread executor so views are touched on the
                // UI thread.
                val infoFuture = CompletableFuture.supplyAsync(
                    DispatchSupplier(19, oneSpaceHeaderPreference, earphoneBasicInfo)
                )
                infoFuture.whenCompleteAsync(
                    MicDispatchConsumer(24, ResultDispatcher(17, oneSpaceHeaderPreference)),
                    MelodyThreads.MainThread.executor
                )
                // An earlier switch lookup still running is cancelled, so results from stale
                // device info are not delivered after the newer request.
                oneSpaceHeaderPreference.pendingFuture?.cancel(true)
                val switchFuture = CompletableFuture.supplyAsync(
                    SwitchSupplier(20, oneSpaceHeaderPreference, earphoneBasicInfo)
                )
                // The new future is stored before its consumer is attached, so the next call can
                // cancel it.
                oneSpaceHeaderPreference.pendingFuture = switchFuture
                if (switchFuture != null) {
                    val acceptFuture = switchFuture.thenAccept(
                        ActionConsumer(10, DressDispatchCallback(14, oneSpaceHeaderPreference))
                    )
                    // The handler is attached to the thenAccept future, so it sees failures from
                    // both the supplier and the consumer.
                    acceptFuture?.exceptionally(ErrorHandlerFunction(23, oneSpaceHeaderPreference) as java.util.function.Function<Throwable, Void?>)
                }
            }
            16 -> {
                val noiseReductionState2 = p0 as NoiseReductionState2
                val oneSpaceNoisePreference = this.receiver as OneSpaceNoisePreference
                // The new state is stored first, so the code below reads the same object through
                // the preference field.
                oneSpaceNoisePreference.mOneSpaceNoiseVO = noiseReductionState2
                LogUtil2.debug("OneSpaceNoisePreference", "onNoiseInfoChange noiseVO = $noiseReductionState2")
                val currentNoiseVO: NoiseReductionState2? = oneSpaceNoisePreference.mOneSpaceNoiseVO
                if (currentNoiseVO == null) {
                    LogUtil2.warn("OneSpaceNoisePreference", "updateNoiseSwitches mOneSpaceNoiseVO not initialized!")
                } else {
                    // (mode type, protocol index) for every mode the device offers
                    val modePairs = currentNoiseVO.mNoiseReductionModeList?.map { noiseReductionMode ->
                        Pair(noiseReductionMode.modeType, noiseReductionMode.protocolIndex)
                    }
                    // Items follow the order given for the UI version, not the device's list
                    // order. With device modes [3, 1] and order [1, 2, 3], the items come out as 1
                    // then 3, and 2 is skipped.
                    val modeOrder = ColorIdOrder.getDeviceColorOrder(oneSpaceNoisePreference.mOneSpaceNoiseVO.mNoiseReductionUIVersion)
                    val noiseItems = buildList {
                        for (orderedModeType in modeOrder) {
                            if (modePairs != null) {
                                val matchedPairs = modePairs.filter { it.first == orderedModeType }
                                if (!matchedPairs.isEmpty()) {
                                    // When several device modes share a type, only the first is
                                    // used, so each ordered type adds at most one item.
                                    val pair = matchedPairs[0]
                                    val modeType = pair.first
                                    val protocolIndex = pair.second
                                    val noiseReductionMode = oneSpaceNoisePreference.mOneSpaceNoiseVO
                                        .mNoiseReductionModeList?.first { it.modeType == modeType }
                                    // modes decided by the earphone are shown only when the earphone supports them
                                    if (noiseReductionMode != null && noiseReductionMode.decideByEarDevice &&
                                        oneSpaceNoisePreference.mOneSpaceNoiseVO.mSupportNoiseReductionInfo != null &&
                                        !oneSpaceNoisePreference.mOneSpaceNoiseVO.mSupportNoiseReductionInfo!!
                                            .isSupportNoiseReductionModeValue(protocolIndex)
                                    ) {
                                        continue
                                    }
                                    LogUtil2.verbose("OneSpaceNoisePreference", NoiseLogSupplier(12, oneSpaceNoisePreference))
                                    var currentNoiseMode = oneSpaceNoisePreference.mOneSpaceNoiseVO.mCurrentNoiseMode
                                    // Away from state 2, the current mode is forced to 1, so only
                                    // the mode-1 item is shown as selected.
                                    if (oneSpaceNoisePreference.mOneSpaceNoiseVO.mConnectState != 2) {
                                        currentNoiseMode = 1
                                    }
                                    val context = oneSpaceNoisePreference.context
                                    // Mode types without an icon and title here are skipped, and
                                    // so are types the earphone does not support.
                                    when (modeType) {
                                        1 -> {
                                            val drawable = CommonUtils.getDrawable(context, 2131232262)!!
                                            val title = context.getString(2131822389)
                                            add(OneSpaceNoisePreference.createNoiseItem(context, modeType, drawable, title, currentNoiseMode == 1))
                                        }
                                        2 -> {
                                            val drawable = CommonUtils.getDrawable(context, 2131232265)!!
                                            val title = context.getString(2131822383)
                                            add(OneSpaceNoisePreference.createNoiseItem(context, modeType, drawable, title, currentNoiseMode == 2))
                                        }
                                        3 -> {
                                            val drawable = CommonUtils.getDrawable(context, 2131232266)!!
                                            val title = context.getString(2131822387)
                                            add(OneSpaceNoisePreference.createNoiseItem(context, modeType, drawable, title, currentNoiseMode == 3))
                                        }
                                        4 -> {
                                            val drawable = CommonUtils.getDrawable(context, 2131232263)!!
                                            val title = context.getString(2131822386)
                                            add(OneSpaceNoisePreference.createNoiseItem(context, modeType, drawable, title, currentNoiseMode == 4))
                                        }
                                        5 -> {
                                            val drawable = CommonUtils.getDrawable(context, 2131232263)!!
                                            val title = context.getString(2131822385)
                                            add(OneSpaceNoisePreference.createNoiseItem(context, modeType, drawable, title, currentNoiseMode == 5))
                                        }
                                        10 -> {
                                            val drawable = CommonUtils.getDrawable(context, 2131232253)!!
                                            val title = context.getString(2131821426)
                                            add(OneSpaceNoisePreference.createNoiseItem(context, modeType, drawable, title, currentNoiseMode == 10))
                                        }
                                        else -> continue
                                    }
                                }
                            }
                        }
                    }
                    // The flag makes sure the global layout listener is registered only once,
                    // however often the noise state changes.
                    if (!oneSpaceNoisePreference.mLayoutListenerAdded) {
                        oneSpaceNoisePreference.mLayoutListenerAdded = true
                        oneSpaceNoisePreference.deviceWidget?.viewTreeObserver
                            ?.addOnGlobalLayoutListener(oneSpaceNoisePreference.layoutListener)
                        oneSpaceNoisePreference.deviceWidget?.setViewMinHeight(0)
                    }
                    // The widget gets a list rebuilt from scratch on each call, so modes the
                    // device drops disappear.
                    oneSpaceNoisePreference.deviceWidget?.setItems(noiseItems)
                }
                // This runs on both paths, and the widget is enabled only while the received
                // state's connect state is 2.
                oneSpaceNoisePreference.deviceWidget?.setEnable(noiseReductionState2.mConnectState == 2)
            }
            else -> {
                val connectionState = p0 as Int?
                val headMotionTryFragment = this.receiver as HeadMotionTryFragment
                // The previous flag is kept so the disconnect dialog is shown only on a change
                // from connected to not connected, not on repeated disconnected states.
                val wasConnected = headMotionTryFragment.mConnected
                val connected = connectionState != null && connectionState == 2
                headMotionTryFragment.mConnected = connected
                val timeoutTask = headMotionTryFragment.mTimeoutTask
                if (connected) {
                    val activity = headMotionTryFragment.activity
                    if (activity != null) {
                        val disconnectDialog = headMotionTryFragment.mDisconnectDialog
                        // Recovery runs only when the disconnect dialog is up and the activity is
                        // still alive, so a reconnect without an earlier disconnect changes
                        // nothing more.
                        if (disconnectDialog != null && disconnectDialog.isShowing &&
                            !activity.isFinishing && !activity.isDestroyed
                        ) {
                            headMotionTryFragment.mDisconnectDialog?.dismiss()
                            headMotionTryFragment.mDisconnectDialog = null
                            headMotionTryFragment.mDisconnectDialogShown = false
                            DeviceUtils.keepScreenOn(activity)
                            val handler = MelodyThreads.MainThread.handler
                            // Removing the task before reposting leaves at most one pending
                            // timeout, now 120000 ms, that is two minutes, from this reconnect.
                            handler.removeCallbacks(timeoutTask)
                            handler.postDelayed(timeoutTask, 120000L)
                            headMotionTryFragment.setTrying(true)
                        }
                    }
                } else {
                    val activity = headMotionTryFragment.activity
                    if (activity != null) {
                        // On any non-2 state the screen may turn off again, and the pending
                        // timeout is cancelled.
                        DeviceUtils.clearKeepScreenOn(activity)
                    }
                    MelodyThreads.MainThread.handler.removeCallbacks(timeoutTask)
                    if (wasConnected) {
                        // Trace: connected, then state 3. The try dialog is closed and cleared,
                        // and the disconnect dialog opens. A second state 3 finds wasConnected
                        // false and does nothing here.
                        headMotionTryFragment.mTryDialog?.dismiss()
                        headMotionTryFragment.mTryDialog = null
                        headMotionTryFragment.showDisconnectDialog()
                    }
                }
            }
        }
        // The function type must return a value, so Unit is returned after every branch.
        return Unit
    }
}
