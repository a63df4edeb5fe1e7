/*
 * Routes a single click to one of many screen-specific handlers, chosen by the integer action
 * given at construction. The same listener type serves noise-reduction panels, image cropping,
 * guide pages, discovery dialogs, dress pages, hearing-enhancement lists and sound-playing panels.
 * Each branch casts target to the one type it expects and reads or changes that object's state
 * directly. Several branches drop clicks that come too fast, using
 * OperatorUtils.isRepeatedOperation(0). Others build dialogs, animations or navigation requests
 * from the target's fields.
 */
package app.ui.click

import router.Router
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import app.control.DelegatingAnimatorListener
import app.layout.RelayoutView
import app.melody.animator.AnimatorUpdateDispatcher
import soundplaying.SoundPlayingFragment
import app.melody.animator.HideViewAnimatorListener
import app.melody.animator.OverlayAnimationListener
import app.reddot.anim.RedDotAnimationListener
import app.soundcategory.SoundMainFragment
import soundplay.PanelState
import app.ui.animation.NumberPickerBackgroundHideListener
import app.ui.animation.NumberPickerHideListener
import app.ui.animation.PanelAnimatorUpdater
import app.ui.animation.RadarAnimatorUpdater
import com.oplus.melody.ui.base.RouteBuilder
import kotlin.jvm.internal.Ref
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import app.adapter.MidEndView
import app.async.EventBus
import app.bluetooth7.GoldHearingRouter
import app.callbacks2.NoiseReductionPreferenceController
import app.callbacks2.NoiseReductionUtils
import app.callbacks3.NoiseReductionPanelState
import app.devicecard3.ActionRunnable
import app.devicecard5.TaskRunnable
import app.dialog.PanelDismissListener
import app.dispatch4.CompatibleDialogClickListener
import app.dress.PersonalDressFragment
import app.guide.ControlGuideFragment2
import app.guide.GuideEarWearFragment
import app.hearing2.ModeUpdateRunnable
import app.hearing3.ConfirmClickListener
import app.hearing3.EnhanceDataUtils
import app.hearing3.HearingEnhancementAdapter
import app.headset.shoot.HeadsetShootFragment
import app.ai.helpers.OperatorUtils
import app.widget2.TextOptionAdapter
import com.coui.appcompat.couiswitch.COUISwitch
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.oplus.melody.app.discovery.ActionDialogView
import com.oplus.melody.app.discovery.DiscoveryClickLogRunnable
import com.oplus.melody.app.discovery.DiscoveryDialogActivity
import com.oplus.melody.app.discovery.PairingDialogView
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightCustomView
import com.oplus.melody.diagnosis.manual.widget.CheckHeadInfoView
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView
import com.oplus.melody.ui.widget.MelodyCompatCheckBox
import com.oplus.melody.ui.widget.MelodyCropActivity
import java.util.concurrent.ForkJoinPool

/**
 * 根据 action 将点击事件分发给 target 对应的处理逻辑
 */
class ViewClickDispatcher(
    val action: Int,
    val target: Any
) : View.OnClickListener {

    /**
     * Dispatches on action and casts target to the type that branch expects. The cast throws
     * ClassCastException if the pair was built with a mismatched target. Every action value
     * without its own branch falls into else and is treated as a RelayoutView, including 6, 7, 11,
     * 12, 15, 16 and 22.
     */
    override fun onClick(view: View) {
        when (action) {
            ACTION_NR_SELECT_ITEM -> {
                // Clicks that arrive too close together are logged and ignored, so the panel
                // cannot be rebuilt twice in a burst.
                if (OperatorUtils.isRepeatedOperation(0)) {
                    LogUtil.w("NoiseReductionSelectItem", "item click too frequently, return")
                } else {
                    val mp = target as NoiseReductionPreferenceController
                    val context = mp.context
                    // The panel is created only on the first click for this controller, and the
                    // EventBus subscription happens only then, so repeated clicks do not register
                    // destroyCallback again. Later clicks reuse the panel and only refill its
                    // entries, summaries, icons and selection.
                    if (mp.panel == null) {
                        val newPanel = NoiseReductionPanelState()
                        mp.panel = newPanel
                        val title = context.getString(2131821435)
                        newPanel.title = title
                        newPanel.titleView?.text = title
                        mp.panel?.eventTag = "NoiseReductionSelectItem$mp"
                        mp.panel?.let {
                            it.autoDismiss = false
                            it.adapter?.autoDismiss = false
                        }
                        EventBus.subscribe(NoiseReductionPanelState.SelectEvent::class.java, mp.destroyCallback as java.util.function.Consumer<NoiseReductionPanelState.SelectEvent>)
                    }
                    // noiseMode must be set before the click; if it is null, the !! throws
                    // NullPointerException.
                    val mode = mp.noiseMode!!
                    val firstModes = mode.childrenMode
                    mp.noiseData?.supportStrongNoiseReductionRealTime()
                    val names = NoiseReductionUtils.getModeLabels(context, firstModes)
                    val childrenModes = mode.childrenMode
                    val strongRealTime = mp.noiseData?.supportStrongNoiseReductionRealTime() == true
                    val summaryList = ArrayList<String>()
                    val summaries: Array<String>
                    // Summaries are built only when both context and the children list are
                    // non-null; otherwise the panel gets an empty array. Type 3 picks by
                    // weakNoiseReductionSummary, type 4 by strongRealTime, type 7 by both, and
                    // type 8 is fixed. Any other type adds nothing, so children of types [3, 5, 8]
                    // give two summaries.
                    if (context != null && childrenModes != null) {
                        for (child in childrenModes) {
                            val summary = when (child.modeType) {
                                3 -> if (child.weakNoiseReductionSummary == 1) {
                                    context.getString(2131821434)
                                } else {
                                    context.getString(2131821433)
                                }
                                4 -> if (strongRealTime) {
                                    context.getString(2131821432)
                                } else {
                                    context.getString(2131821431)
                                }
                                7 -> if (strongRealTime) {
                                    if (child.intellectNoiseReductionSummary == 1) {
                                        context.getString(2131821430)
                                    } else {
                                        context.getString(2131821429)
                                    }
                                } else {
                                    context.getString(2131821428)
                                }
                                8 -> context.getString(2131821427)
                                else -> null
                            }
                            if (summary != null) {
                                summaryList.add(summary)
                            }
                        }
                        summaries = summaryList.toTypedArray()
                    } else {
                        summaries = arrayOf()
                    }
                    val panel = mp.panel
                    // Display entries and entry values are the same label array, so the selected
                    // value stored below is a label, not a mode id.
                    panel?.entries = names as Array<CharSequence>
                    panel?.entryValues = names as Array<CharSequence>
                    panel?.summaries = summaries
                    // Only the last item gets type 1; the rest stay 0. For example, three names
                    // give itemTypes [0, 0, 1]. With no names, neither item types nor icons are
                    // set.
                    if (names.isNotEmpty()) {
                        val itemTypes = IntArray(names.size)
                        itemTypes[names.size - 1] = 1
                        panel?.itemTypes = itemTypes
                        if (mp.showStrongIcon) {
                            val modes = mode.childrenMode
                            // Uses the first child whose modeType is 4. Its position among the
                            // children that have a name is its index into names, so the icon lines up
                            // with its name. For example, types [3, 4,
                            // 7] give strongIndex 1 and icons [0, icon, 0].
                            var strongIndex = -1
                            if (modes != null) {
                                for (child in modes) {
                                    if (child == null || child.modeType != 4) {
                                        continue
                                    }
                                    strongIndex = NoiseReductionUtils.getModeLabels(context, modes.subList(0, modes.indexOf(child))).size
                                    break
                                }
                            }
                            // If no child has modeType 4, strongIndex stays -1, and the bounds
                            // check leaves iconResIds untouched.
                            if (strongIndex >= 0 && strongIndex < names.size) {
                                val icons = IntArray(names.size)
                                icons[strongIndex] = 2131232264
                                mp.panel?.iconResIds = icons
                            }
                        }
                    }
                    // Selection is looked up by the current mode's label, which matches the
                    // entryValues set above.
                    val currentMode = mp.noiseType
                    if (currentMode != null) {
                        mp.noiseData?.supportStrongNoiseReductionRealTime()
                        val selectedName = NoiseReductionUtils.getModeLabel(context, currentMode)
                        mp.panel?.selectedValue = selectedName
                    }
                    val mainPanel = mp.panel
                    val oldDialog = mp.dialogFragment
                    // A previous sheet that is still attached is dismissed first, so at most one
                    // bottom sheet from this controller is shown.
                    if (oldDialog != null && oldDialog.isAdded) {
                        mp.dialogFragment?.dismiss()
                    }
                    var dialog: COUIBottomSheetDialogFragment? = null
                    // If no FragmentManager is found, nothing is shown and dialogFragment is reset
                    // to null.
                    val manager = mp.host.findFragmentManager()
                    if (manager != null) {
                        dialog = COUIBottomSheetDialogFragment()
                        dialog.setMainPanelFragment(mainPanel)
                        dialog.show(manager, "dialog_fragment_tag")
                        // The dismiss listener gets code 4 and the controller, so the controller
                        // can react when this sheet closes.
                        dialog.setOnDismissListener(PanelDismissListener(4, mp))
                    }
                    mp.dialogFragment = dialog
                }
            }
            ACTION_MELODY_CROP_ROTATE -> {
                val activity = target as MelodyCropActivity
                val cropper = activity.mCropImv
                // Rotation is applied only when the cropper's state is 0; in any other state the
                // click does nothing.
                if (cropper.state == 0) {
                    // rotationStep cycles through 1 to 4: at 4 it is reset to 0 and then
                    // incremented to 1. The sequence across clicks is 1, 2, 3, 4, 1.
                    if (cropper.rotationStep == 4) {
                        cropper.rotationStep = 0
                    }
                    cropper.rotationStep++
                    val savedMatrix = cropper.savedMatrix
                    // The current drawMatrix is copied into savedMatrix, then rotated 90 degrees
                    // about the view centre, for example (540, 960) for a 1080 by 1920 view.
                    savedMatrix.set(cropper.drawMatrix)
                    cropper.drawMatrix.set(savedMatrix)
                    cropper.drawMatrix.postRotate(90.0f, cropper.width / 2.0f, cropper.height / 2.0f)
                    val step = cropper.rotationStep
                    // 每次旋转 90° 后宽高互换
                    if (step in 1..4) {
                        val oldWidth = cropper.imageWidth
                        cropper.imageWidth = cropper.imageHeight
                        cropper.imageHeight = oldWidth
                    }
                    // Bounds and scale are recomputed after the width and height swap. The rotated
                    // matrix is then applied to the image and copied back into savedMatrix so both
                    // matrices agree.
                    cropper.updateBounds()
                    cropper.updateScale()
                    cropper.imageMatrix = cropper.drawMatrix
                    savedMatrix.set(cropper.drawMatrix)
                }
            }
            ACTION_CONTROL_GUIDE_FINISH -> {
                (target as ControlGuideFragment2).navigateToFinishPage()
            }
            ACTION_NOISE_REDUCTION_CLICK -> {
                val activity = target as GuideEarDetectActivity
                activity.getViewModel().resetState()
                activity.startDetect()
            }
            ACTION_GUIDE_SKIP -> {
                val fragment = target as GuideEarWearFragment
                fragment.mViewModel.skipGuideEarWear = true
                // The fragment's host activity must be a GuideEarDetectActivity; the skip flag is
                // set on the view model before navigateToNext runs.
                val activity = fragment.activity as GuideEarDetectActivity
                activity.navigateToNext()
            }
            ACTION_SOUND_RECORD_NAVIGATE -> {
                val fragment = target as HeadsetShootFragment
                val router = GoldHearingRouter.ToneManagerHolder.instance
                router.navigate(fragment.context, fragment.deviceAddress, "soundRecord", null)
            }
            ACTION_DISCOVERY_CLOSE_2 -> {
                (target as ActionDialogView).let {
                    it.activity.recordAction("onCloseClick")
                    // Both close branches record onCloseClick on the hosting activity and send a
                    // click-log runnable. The code is 2 for ActionDialogView and 3 for
                    // PairingDialogView.
                    DiscoveryDialogActivity.dispatchEvent(DiscoveryClickLogRunnable(2))
                }
            }
            ACTION_DISCOVERY_CLOSE_3 -> {
                (target as PairingDialogView).let {
                    it.activity.recordAction("onCloseClick")
                    DiscoveryDialogActivity.dispatchEvent(DiscoveryClickLogRunnable(3))
                }
            }
            ACTION_BOX_LIGHT_JUMP -> {
                BoxLightCustomView.performJumpClick(target as BoxLightCustomView, view)
            }
            ACTION_CHECK_HEAD_SKIP -> {
                CheckHeadInfoView.onSkipClicked(target as CheckHeadInfoView, view)
            }
            ACTION_PERSONAL_DRESS_EXPAND -> {
                (target as PersonalDressFragment).run {
                    // The ellipsis count of the last visible line tells whether the summary is cut
                    // off. If it is above 0, maxLines becomes unlimited, the indicator shows
                    // expanded and the other label is used. If it is 0, the text collapses back to
                    // 2 lines.
                    val ellipsis = mSummaryTv.layout.getEllipsisCount(mSummaryTv.lineCount - 1)
                    mSummaryTv.maxLines = if (ellipsis > 0) Int.MAX_VALUE else 2
                    mExpandIndicator.setExpanded(ellipsis > 0)
                    mExpandTv.text = getString(if (ellipsis > 0) 2131822450 else 2131822449)
                }
            }
            ACTION_DRESS_EDIT_DONE -> {
                (target as CarouselDressEditActivity).let {
                    // The state value 2 is posted before applyChanges is called on the same view
                    // model; either call is skipped when viewModel or its LiveData is null.
                    it.viewModel?.stateLiveData?.postValue(2)
                    it.viewModel?.applyChanges()
                }
            }
            ACTION_BASE_ITEM_SELECT -> {
                val adapter = target as TextOptionAdapter
                // The entry string is read from the view's tag; a view without that tag is
                // ignored. Throttled clicks are logged and dropped.
                val tag = view.getTag(2131297206)
                if (tag != null) {
                    val entry = tag as String
                    if (OperatorUtils.isRepeatedOperation(0)) {
                        LogUtil.w("BaseItemSelectAdapter", "item click too frequently, return")
                    } else {
                        val panel = adapter.changeListener
                        if (panel != null) {
                            // Each accepted click inserts the entry at the front of adapter.items.
                            adapter.items.add(0, entry)
                            // Whether the choice changed is computed before selectedValue is
                            // overwritten. It travels in the SelectEvent with the panel's
                            // eventTag, for example to the consumer registered in the
                            // ACTION_NR_SELECT_ITEM branch.
                            val unchanged = TextUtils.equals(entry, panel.selectedValue)
                            val changed = !unchanged
                            panel.selectedValue = entry
                            panel.adapter?.let {
                                it.selectedValue = entry
                                it.notifyDataSetChanged()
                            }
                            panel.updateTitle(entry)
                            panel.updateSummary(entry)
                            panel.updateIcon(entry)
                            panel.updateCheckState(entry)
                            // Title, summary, icon and check state are all refreshed from the
                            // entry before the event is posted.
                            EventBus.post(NoiseReductionPanelState.SelectEvent(changed, entry, panel.eventTag, panel))
                            // The row's check view is set checked only when the selection actually
                            // changed; picking the current value again leaves it as is.
                            val checkable = view.findViewById<View>(2131297493) as Checkable?
                            if (checkable != null && !unchanged) {
                                checkable.isChecked = true
                            }
                        }
                    }
                }
            }
            ACTION_HEARING_DELETE -> {
                val adapter = target as HearingEnhancementAdapter
                view?.let { itemView ->
                    val data = itemView.getTag(2131297206) as? HearingEnhancementEntity
                    data?.let {
                        // Adapter state 1 is a per-item switch mode and state 2 is a multi-select
                        // mode. Any other state, or a view whose tag is not a
                        // HearingEnhancementEntity, does nothing.
                        when (adapter.getState()) {
                            1 -> {
                                val switchView = itemView.findViewById<COUISwitch>(2131297700)
                                // The switch shows loading before the listener is checked, so it
                                // starts loading even when onDeleteListener is null.
                                switchView.startLoading()
                                adapter.onDeleteListener?.let { listener ->
                                    val checked = switchView.isChecked
                                    // newStatus is the state the switch is being toggled to, for
                                    // example true when the switch is currently off.
                                    val newStatus = !checked
                                    val host = listener.fragment
                                    LogUtil.i("HearingEnhancementListFragment",
                                        StringBuilder()
                                            .append("onItemClick.switch status, isChecked: ")
                                            .append(newStatus)
                                            .append(", entity getUid: ")
                                            .append(it.uid)
                                            .append(", addr: ")
                                            .append(it.address)
                                            .append(", name: ")
                                            .append(it.name)
                                            .append(", index: ")
                                            .append(it.localIndex)
                                            .toString())
                                    // Turning a switch on for an entity whose hearing data
                                    // difference is over the maximum first shows a confirmation
                                    // dialog that cannot be cancelled. Its two buttons get their
                                    // own listeners with the switch, entity and host. In all other
                                    // cases, the mode update is queued on the common ForkJoinPool
                                    // and the toggle is handled at once.
                                    if (!checked && EnhanceDataUtils.isHearingDbDiffOverMax(it)) {
                                        MidEndView(host.hostContext).apply {
                                            setTitleRes(2131822245)
                                            setMessageRes(2131822244)
                                            setPositiveButton(2131821787, CompatibleDialogClickListener(host, switchView, it, 1))
                                            setNegativeButton(2131822309, ConfirmClickListener(switchView, it, host, newStatus))
                                            setCancelable(false)
                                            show()
                                        }
                                    } else {
                                        ForkJoinPool.commonPool().execute(ModeUpdateRunnable(1, host, it, newStatus))
                                        host.handleSwitchToggle(switchView, it, newStatus)
                                    }
                                }
                            }
                            2 -> {
                                val checkBox = itemView.findViewById<MelodyCompatCheckBox>(2131296507)
                                // A disabled checkbox only shows a toast, and only when
                                // onCheckListener is set; the selection is left unchanged.
                                if (!checkBox.isEnabled()) {
                                    adapter.onCheckListener?.let { checkListener ->
                                        AppContext.showToast(AppContext.context, checkListener.fragment.getString(2131821208))
                                    }
                                } else {
                                    val selectedSet = adapter.selectedItems
                                    // Check state 2 is treated as checked: the entity is removed
                                    // from the selection. Any other state adds it. The box is
                                    // toggled afterwards, and the listener gets the updated set.
                                    if (checkBox.getState() == 2) {
                                        selectedSet.remove(it)
                                    } else {
                                        selectedSet.add(it)
                                    }
                                    checkBox.toggle()
                                    adapter.itemListener?.refreshEntries(selectedSet)
                                }
                            }
                        }
                    }
                }
            }
            ACTION_ONE_SPACE_EXPAND -> {
                (target as com.oplus.melody.onespace.OneSpaceContentFragment).let {
                    // Int.MIN_VALUE is passed for both offsets when the header popup is shown at
                    // the clicked view.
                    it.headerPopup?.showAt(view, Int.MIN_VALUE, Int.MIN_VALUE)
                }
            }
            ACTION_EXPANDED_TEXT_TOGGLE -> {
                (target as ExpandedTextView).let { expandedView ->
                    if (expandedView.expanded) {
                        // A collapse posts ActionRunnable(19) and plays the collapse animation; an
                        // expand posts TaskRunnable(9) and plays the expand animation. The
                        // expanded flag is flipped last, so the next click takes the other path.
                        expandedView.post(ActionRunnable(19, expandedView))
                        expandedView.indicatorView.setAnimation(expandedView.collapseAnimation)
                        expandedView.collapseAnimation.startNow()
                        expandedView.expanded = false
                    } else {
                        expandedView.post(TaskRunnable(9, expandedView))
                        expandedView.indicatorView.setAnimation(expandedView.expandAnimation)
                        expandedView.expandAnimation.startNow()
                        expandedView.expanded = true
                    }
                }
            }
            ACTION_CONFIRM_REPORT -> {
                (target as DeviceCommandTask).let {
                    // The callback runs before the task is dismissed, and it is skipped when
                    // callback is null.
                    it.callback?.feedbacka()
                    it.dismiss()
                }
            }
            ACTION_NOISE_REDUCTION_SHORTCUT -> {
                Router.getInstance()
                val routeBuilder = RouteBuilder.create("/ui/sound/playing")
                val eventHolder = target as SoundMainFragment
                // The device MAC address and product id come from the fragment's view model and
                // may be null if it is absent.
                routeBuilder.addExtra("device_mac_info", eventHolder.viewModel?.macAddress)
                routeBuilder.addExtra("product_id", eventHolder.viewModel?.productId)
                routeBuilder.navigate(eventHolder.requireActivity())
                // A custom enter animation with no exit animation is set right after navigation
                // starts.
                eventHolder.requireActivity().overridePendingTransition(2130772067, 0)
            }
            ACTION_EXPANDED_PANEL_OPEN -> {
                val panel = target as SoundPlayingFragment
                // Opening starts only from CLOSED. The state moves to OPENING and the content view
                // is disabled, so repeat clicks during the animation are ignored.
                if (panel.panelState == PanelState.CLOSED) {
                    panel.panelState = PanelState.OPENING
                    panel.contentView?.isEnabled = false
                    AnimatorSet().apply {
                        // 视图透明度动画
                        val alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
                            duration = 250L
                            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                            addUpdateListener(OverlayAnimationListener(panel, 0))
                            addListener(HideViewAnimatorListener(panel))
                            panel.alphaAnimator = this
                        }
                        // The fade (250 ms) and the upward shift by the dimension's height (380
                        // ms) start together through the builder's with. Both animators are kept
                        // on the panel, so other code can reach them.
                        val builder = play(alphaAnimator)
                        // 垂直位移动画
                        val height = panel.resources.getDimension(2131167380)
                        ValueAnimator.ofFloat(0.0f, -height).apply {
                            duration = 380L
                            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                            addUpdateListener(AnimatorUpdateDispatcher(0, panel))
                            addListener(RedDotAnimationListener(2, panel))
                            panel.translationAnimator = this
                            builder.with(this)
                        }
                        start()
                    }

                    val number = panel.numberPicker
                    if (number != null) {
                        // The offset is the gap between the text root's top and the unit's top.
                        // For example, 120 and 80 give 40, and the text root then animates from 0
                        // to 40.
                        val offset = number.textDisplayRoot.top - number.unit.top
                        number.offset = offset

                        val textRootAnim = ValueAnimator.ofInt(0, number.offset).apply {
                            duration = 250L
                            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                            addUpdateListener(PanelAnimatorUpdater(0, number, Ref.IntRef()))
                        }
                        val pickerAlpha = ObjectAnimator.ofFloat(number.numberPicker, "alpha", *floatArrayOf(0.0f, 1.0f)).apply {
                            duration = 200L
                            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                            addListener(DelegatingAnimatorListener(1, number))
                        }
                        val radarDimens = ValueAnimator.ofFloat(16.0f, 30.0f).apply {
                            duration = 200L
                            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                            addUpdateListener(RadarAnimatorUpdater(0, number))
                            addListener(NumberPickerBackgroundHideListener(number))
                        }
                        // The text root move (250 ms) and radar size change from 16 to 30 (200 ms)
                        // start together. The picker fade-in from 0 to 1 (200 ms) starts 50 ms
                        // later.
                        val pickerSet = AnimatorSet()
                        pickerSet.play(textRootAnim).with(radarDimens)
                        pickerSet.play(pickerAlpha).after(50L)
                        // The set is stored on the picker before its hide listener is added and it
                        // is started through that field.
                        number.animatorSet = pickerSet
                        pickerSet.addListener(NumberPickerHideListener(number))
                        number.animatorSet?.start()
                    }
                }
            }
            else -> {
                // Any other action value unfreezes layout on the RelayoutView target and requests
                // a new layout pass.
                val layoutView = target as RelayoutView
                layoutView.layoutFrozen = false
                layoutView.requestLayout()
            }
        }
    }

    /**
     * Action codes used by the branches above. Values not listed here, such as 6, 7, 11 or 22,
     * reach the else branch.
     */
    companion object {
        private const val ACTION_CONFIRM_REPORT = 0
        private const val ACTION_NR_SELECT_ITEM = 1
        private const val ACTION_MELODY_CROP_ROTATE = 2
        private const val ACTION_CONTROL_GUIDE_FINISH = 3
        private const val ACTION_NOISE_REDUCTION_CLICK = 4
        private const val ACTION_GUIDE_SKIP = 5
        private const val ACTION_NOISE_REDUCTION_SHORTCUT = 8
        private const val ACTION_EXPANDED_PANEL_OPEN = 9
        private const val ACTION_SOUND_RECORD_NAVIGATE = 10
        private const val ACTION_DISCOVERY_CLOSE_2 = 13
        private const val ACTION_DISCOVERY_CLOSE_3 = 14
        private const val ACTION_BOX_LIGHT_JUMP = 17
        private const val ACTION_CHECK_HEAD_SKIP = 18
        private const val ACTION_PERSONAL_DRESS_EXPAND = 19
        private const val ACTION_DRESS_EDIT_DONE = 20
        private const val ACTION_BASE_ITEM_SELECT = 21
        private const val ACTION_HEARING_DELETE = 23
        private const val ACTION_ONE_SPACE_EXPAND = 24
        private const val ACTION_EXPANDED_TEXT_TOGGLE = 25
    }
}
