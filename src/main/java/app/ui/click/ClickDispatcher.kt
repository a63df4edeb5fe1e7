/*
 * Routes clicks for many unrelated screens through one View.OnClickListener: the integer kind
 * fixed at construction picks one branch of onClick, which casts target to the type that branch
 * expects and then forwards to it or runs inline logic on its fields. Most branches are one-line
 * forwards. The longer ones handle a multi-select list dialog, saving a dress carousel, the
 * buttons of the custom dress screen, opening a hearing enhancement entry and starting the head
 * motion trial. Several branches drop repeated taps, either with their own time window or through
 * OperatorUtils.isRepeatedOperation. The dispatcher keeps no state of its own; all state read and
 * written lives on the target object.
 */
package app.ui.click

import com.oplus.melody.ui.component.detail.headmotion.HeadMotionSwitchWithTryPreference
import com.oplus.melody.ui.widget.MelodyTapLevelSettingSeekBarPreference
import app.firmware.upgrade.ViewClickLogSupplier
import androidx.fragment.app.Fragment
import app.hearing2.ZendeDexContentFragment
import app.video.SummaryFragment
import android.app.Activity
import android.text.TextUtils
import app.statistics.StatisticsReporter
import com.oplus.melody.app.discovery.DressDataSupplier
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity
import android.view.View
import com.coui.appcompat.checkbox.COUICheckBox
import com.oplus.iotui.IoTLinkingCell
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightCustomView
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.onespace.OneSpaceContentFragment
import com.oplus.melody.onespace.OneSpacePanelFragment
import com.oplus.melody.ui.base.BaseErrorStateFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.preference.MelodyTipsView
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import device.control.preference.DeviceControlPreferenceUtils
import app.earphone.props.HeadMotionFragment
import app.hearing3.HearingEnhancementAdapter
import app.hearing3.HearingEnhancementDetectingFragment2
import app.hearing3.HearingEnhancementListFragment
import app.ai.helpers.OperatorUtils
import app.async.MelodyThreads
import app.callbacks.DispatchFunction
import app.dress.create.DressApplyTask
import app.dress.create.DressPickerClickListener
import app.dress.create.DressPreviewLogSupplier
import app.melody.dispatch.CallbackDispatcher2
import app.observer.DialogDismissListener
import app.permission.ui.DialogBuilder
import app.util.SharedUtils
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisCallbackConsumer
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.util.concurrent.CompletableFuture
import media.MediaType
import app.multiselect.ChoiceListAdapter
import app.noise.init.SupportUtils
import java.util.concurrent.TimeUnit

/**
 * Click listener shared by many screens; [kind] selects the handler and [target] is the object it acts on.
 */
public class ClickDispatcher(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {

    /**
     * The flag argument is ignored, and the listener is always built with kind 8, so a click runs
     * the tips view's action listener.
     */
    constructor(tipsView: MelodyTipsView, flag: Int) : this(8, tipsView)

    /**
     * Each kind expects its own target type, and a mismatch throws ClassCastException. Kinds 3, 6,
     * 12, 25, and the selectable path of 10, require a non-null view.
     */
    override fun onClick(view: View?) {
        // Any kind not listed here, such as 1, 2, 7 or 11, falls to the else branch and is cast to
        // HeadMotionSwitchWithTryPreference.
        when (kind) {
            3 -> MultiDevicesManagerItem.onItemClick(target as MultiDevicesManagerItem, view!!)
            4 -> {
                val controller = target as MelodyTapLevelSettingSeekBarPreference
                // A restore counts only when at least 500 ms have passed since mLastChangeTime.
                // For example, with a change at t=1000 and a click at t=1300, the difference of
                // 300 is below 500 and the click is ignored.
                if (System.currentTimeMillis() - controller.mLastChangeTime >= 500) {
                    LogUtil2.debug("MelodyTapLevelSettingSeekBarPreference", "restore tap level setting")
                    // isLeft holds mDefaultValue, the level to restore to. Nothing happens when
                    // the current setting already equals it.
                    val isLeft = controller.mDefaultValue
                    if (isLeft != controller.mSettingValue) {
                        // The seek bar progress is the level minus one, so a default level of 3
                        // sets progress 2.
                        controller.mSeekBar?.setProgress(isLeft - 1)
                        controller.mLevelListener?.onLevelChanged(controller.mDefaultValue)
                        // The flag passed here is true when mSettingValue, read after
                        // onLevelChanged returns, is below the default. For example, setting 2
                        // with default 3 gives true.
                        controller.mLevelListener?.onLevelRestored(controller.mSettingValue < controller.mDefaultValue)
                    }
                }
            }
            // The view is passed on to reconnectListener. If no listener is set, nothing happens.
            5 -> (target as IoTLinkingCell).reconnectListener?.onClick(view)
            6 -> {
                val adapterTarget = target as ChoiceListAdapter
                // A clicked item with no value tag is ignored completely, and lastUpdate is left
                // untouched.
                val tag = view!!.getTag(R.id.choice_list_item_value)
                if (tag != null) {
                    // The tag must be a String, otherwise the cast throws.
                    val clickValue = tag as String
                    // ignore clicks that follow the previous one within 200 ms
                    if (adapterTarget.lastUpdate == 0L || System.nanoTime() - adapterTarget.lastUpdate >= TimeUnit.MILLISECONDS.toNanos(200L)) {
                        // Without a dialog no selection changes, but lastUpdate is still refreshed
                        // below, so the 200 ms window still applies.
                        val dialogFragment = adapterTarget.dialog
                        if (dialogFragment != null) {
                            // Every accepted click, including a repeat or a deselection, is
                            // inserted at index 0 of the adapter's selectedValues.
                            adapterTarget.selectedValues.add(0, clickValue)
                            val adapterDialog = dialogFragment
                            // A chooseMode of 2 replaces the oldest value. Any other mode toggles
                            // the clicked value under the minimum-count rule.
                            val max = adapterDialog.chooseMode
                            val checked = adapterDialog.selectedValues
                            var zShouldNotifyCallback = false
                            if (max == 2) {
                                // at most two values: the oldest selection is replaced
                                if (checked.size < 2) {
                                    checked.add(clickValue)
                                } else if (!checked.contains(clickValue)) {
                                    // findSelectedEntry chooses the entry to drop, and its
                                    // toString form is removed from the set. If it returns null,
                                    // nothing is replaced. For example, with [a, b] checked,
                                    // clicking c gives [c] plus whichever of a or b was not
                                    // returned.
                                    val clickTarget = adapterDialog.adapter!!.findSelectedEntry()
                                    if (clickTarget != null) {
                                        checked.remove(clickTarget.toString())
                                        checked.add(clickValue)
                                    }
                                }
                                // In this mode the callback is told to refresh even when clicking
                                // an already checked value left the set unchanged.
                                zShouldNotifyCallback = true
                            } else if (!checked.contains(clickValue)) {
                                checked.add(clickValue)
                                zShouldNotifyCallback = true
                            } else {
                                // This is a deselection. With minimum 1 and only [a] checked,
                                // clicking a gives count 1 <= 1, and the value is kept with notify
                                // false, which leads to the toast below. With [a, b] checked,
                                // count 2 > 1, so a is removed.
                                val count = checked.size
                                val max2 = adapterDialog.minimumChooseCount
                                if (count <= max2 && (count != max2 || checked.contains(clickValue))) {
                                    // Notify is false only when the count sits exactly at the
                                    // minimum, which marks the deselection as refused.
                                    zShouldNotifyCallback = checked.size != adapterDialog.minimumChooseCount
                                } else {
                                    checked.remove(clickValue)
                                    zShouldNotifyCallback = true
                                }
                            }
                            val adapter = adapterDialog.adapter
                            if (adapter != null) {
                                // The adapter gets the same set object, and notifyDataSetChanged
                                // redraws every row.
                                adapter.checkedValues = checked
                                adapter.notifyDataSetChanged()
                            }
                            val callback = adapterDialog.callback
                            if (callback != null) {
                                val fragment = callback.fragment
                                // An empty value only logs: there is no title update and no toast.
                                if (TextUtils.isEmpty(clickValue)) {
                                    LogUtil2.debug("MultiSelectListPreferenceDialogFragment", "choose item value is null , return.")
                                } else if (fragment.isAdded && fragment.context != null) {
                                    val selectDialog = fragment.dialog
                                    val selected = selectDialog.selectedValues
                                    // A null selectedValues on the fragment's dialog counts as 0.
                                    val selectedCount = if (selected != null) selected.size else 0
                                    val minCount = selectDialog.minimumChooseCount
                                    if (zShouldNotifyCallback) {
                                        // After a change, both the stored summary and the visible
                                        // dialog title show the count description for the
                                        // fragment's action.
                                        val title = DeviceControlPreferenceUtils.getCountDescriptionByType(fragment.context, selectedCount, fragment.multiSelectVO.action)
                                        selectDialog.summary = title
                                        selectDialog.alertDialog?.setTitle(title)
                                    } else if (minCount == 2 && selectedCount == 2) {
                                        val context = AppContext.context
                                        AppContext.showToast(context, context.getString(R.string.melody_ui_select_at_least_two))
                                    } else if (selectedCount == 1) {
                                        val context = AppContext.context
                                        AppContext.showToast(context, context.getString(R.string.melody_ui_select_at_least_one))
                                    }
                                }
                            }
                            val tick = view.findViewById<COUICheckBox>(R.id.check_box)
                        }
                        // Stamped with nanoTime after every accepted click, so a second tap within
                        // 200 ms reaches the warning branch.
                        adapterTarget.lastUpdate = System.nanoTime()
                    } else {
                        LogUtil2.warn("BaseItemSelectAdapter", "item click too frequently, return")
                    }
                }
            }
            8 -> (target as MelodyTipsView).actionListener?.onClick()
            // requireActivity throws if the fragment is not attached.
            9 -> (target as Fragment).requireActivity().finish()
            10 -> {
                // The supplier builds the log text only when debug logging runs.
                LogUtil2.debugLazy("ZendeDexContentFragment", ViewClickLogSupplier(1, view))
                val fragment = target as ZendeDexContentFragment
                // Any status other than 2 only shows the update toast. This path works with a null
                // view, while the toggle path does not.
                if (fragment.status != 2) {
                    AppContext.showToastRes(fragment.requireContext(), R.string.melody_ui_spatial_version_update_toast)
                } else {
                    // The selected state is flipped on the view before updateSelection is called.
                    view!!.isSelected = !view.isSelected
                    fragment.updateSelection()
                }
            }
            12 -> {
                BoxLightCustomView.performRetryClick(target as BoxLightCustomView, view!!)
            }
            13 -> {
                BaseCustomView.onStartCheckClick(target as BaseCustomView, view)
            }
            14 -> {
                val fragment = target as BaseErrorStateFragment
                // The error state is set to 2 before onRetryClick runs, so the retry starts with
                // that state already in place.
                LogUtil2.debug(fragment.getTag(), "onErrorStateChanged onRetryClick")
                fragment.setErrorState(2)
                fragment.onRetryClick()
            }
            // Nothing happens when there is no video view.
            19 -> (target as SummaryFragment).videoView?.replay()
            20 -> {
                val activity = target as CarouselDressEditActivity
                // A missing view model, a missing list or fewer than two dresses all count as too
                // few. The toast is shown and the screen stays open without saving.
                val count = activity.viewModel?.selectedList?.value?.size ?: 0
                if (count < 2) {
                    AppContext.showToast(activity, activity.getString(R.string.melody_ui_carousel_alarm_carousel_at_least_two))
                } else {
                    val viewModel = activity.viewModel
                    if (viewModel != null) {
                        val selectedList = viewModel.selectedList.value
                        if (!selectedList.isNullOrEmpty()) {
                            // A missing name defaults to an empty string, and a missing type
                            // defaults to 0.
                            val name = viewModel.carouselName.value ?: ""
                            val type = viewModel.carouselType.value ?: 0
                            val dressIds = ArrayList(selectedList.map { it.dressId })
                            LogUtil2.debugLazy("CarouselDressEditViewModel", DressDataSupplier(viewModel, name, type, dressIds, 1))
                            // An edited carousel is removed and saved again, a new one is added
                            // (the view model's save); the screen does not wait for it.
                            viewModel.applyChanges()
                        } else {
                            LogUtil2.error("CarouselDressEditViewModel", "saveCarouselDress: selectedList is empty")
                        }
                    }
                    // The carousel event 19 is reported only when carouselIndex is negative. A
                    // null selected list reports an empty dress list.
                    if (activity.viewModel != null && activity.viewModel!!.carouselIndex < 0) {
                        val selected = activity.viewModel!!.selectedList.value
                        val dressList = selected?.map { it.dressId }.orEmpty()
                        StatisticsReporter.reportCarousel(19, activity.viewModel!!.productId, activity.viewModel!!.address, dressList)
                    }
                    // Navigation and finish do not wait for the save, so the screen closes with
                    // RESULT_OK before the repository work completes. The list screen is opened
                    // only when the editor was not started from it.
                    if (IntentUtil.getStringExtra(activity.intent, "route_from") != "CarouselDressListActivity") {
                        SupportUtils.getInstance()
                        // The extras are read from the view model. If productColor is null, its
                        // toString yields the text "null".
                        val builder_1 = RouteBuilder.create("/ui/carousel_dress")
                        builder_1.withString("device_mac_info", activity.viewModel?.address)
                        builder_1.withString("product_id", activity.viewModel?.productId)
                        builder_1.withString("device_name", activity.viewModel?.deviceName)
                        builder_1.withString("product_color", activity.viewModel?.productColor.toString())
                        builder_1.navigate(activity)
                    }
                    // RESULT_OK and finish run whether or not the list screen was opened.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
            21 -> {
                val activity = target as CustomDressActivity
                // Kind 21 needs a non-null view. Any id not listed here is ignored.
                when (view!!.id) {
                    R.id.btn_delete -> activity.onDeleteClick()
                    R.id.btn_export -> {
                        LogUtil2.debugLazy("CustomDressActivity") { "click export mApplying:" + activity.isApplying }
                        // Export is skipped while a dress is being applied, or when
                        // isRepeatedOperation(0) reports a repeat.
                        if (!activity.isApplying && !OperatorUtils.isRepeatedOperation(0)) {
                            val viewModel = activity.viewModel
                            // Whatever applyDress returns is not awaited here. Tracking runs at
                            // once, with the media type taken from the current mimeType.
                            viewModel.applyDress(false)
                            val viewModel_1 = activity.viewModel
                            // An unknown or missing mime type is tracked as MediaType.NONE.
                            val media = when (viewModel_1.mediaInfo.value?.mimeType) {
                                "image/jpeg" -> MediaType.JPG
                                "image/gif" -> MediaType.GIF
                                "image/png" -> MediaType.PNG
                                "video/avi" -> MediaType.AVI
                                "video/mp4" -> MediaType.MP4
                                "image/x-ms-bmp" -> MediaType.BMP
                                else -> MediaType.NONE
                            }
                            val viewModel_2 = activity.viewModel
                            SharedUtils.trackCustomPersonalTheme(16, viewModel_2.productId, viewModel_2.address, media)
                        }
                    }
                    R.id.btn_save -> {
                        if (!activity.isSaving) {
                            // isSaving is set synchronously before the work starts, so later taps
                            // are dropped while this flag stays true.
                            activity.isSaving = true
                            val viewModel = activity.viewModel
                            // supplyAsync with no executor runs DressApplyTask on the common
                            // fork-join pool. A failure is mapped by ZenModeResultFunction(19),
                            // and the completion handler then runs on the main executor.
                            val future_1 = CompletableFuture.supplyAsync(DressApplyTask(viewModel, 1)).exceptionally(ZenModeResultFunction(19)::apply)
                            future_1.whenCompleteAsync(DiagnosisResultConsumer(19, CallbackDispatcher2(14, activity)), MelodyThreads.MainThread.mainExecutor)
                            val viewModel_3 = activity.viewModel
                            // This tracking fires right away, before the save completes.
                            SharedUtils.trackCustomPersonalTheme(18, viewModel_3.productId, viewModel_3.address, null)
                        }
                    }
                    R.id.btn_setting -> {
                        // A new dialog is built only when none is stored or the stored one is not
                        // showing, so repeated taps never stack dialogs.
                        if (activity.refreshDialog == null || !activity.refreshDialog!!.isShowing) {
                            val builder = DialogBuilder(activity, R.style.IoTThemeDialogAlert)
                            builder.setTitle(R.string.melody_ui_custom_dress_refresh_info_dialog_title)
                            // OK hands over to DressPickerClickListener, and Cancel uses
                            // DialogDismissListener.
                            builder.setPositiveButton(activity.getString(R.string.melody_common_melody_ok), DressPickerClickListener(activity, 1))
                            builder.setNegativeButton(R.string.melody_common_melody_cancel, DialogDismissListener(5))
                            activity.refreshDialog = builder.show()
                        }
                    }
                    R.id.btn_soothe -> {
                        LogUtil2.debugLazy("CustomDressActivity", DressPreviewLogSupplier(activity, 0))
                        // This uses the same guard as export: no apply in progress and no repeated
                        // operation.
                        if (!activity.isApplying && !OperatorUtils.isRepeatedOperation(0)) {
                            val viewModel = activity.viewModel
                            // The result of applyDress(true) is handled on the main executor
                            // through the dispatch function bound to the activity.
                            viewModel.applyDress(true).whenCompleteAsync(DiagnosisCallbackConsumer(14, DispatchFunction(14, activity)), MelodyThreads.MainThread.mainExecutor)
                        }
                    }
                    R.id.toggle_btn -> {
                        // Switching the preview is blocked only by the repeat check, not by
                        // isApplying.
                        if (!OperatorUtils.isRepeatedOperation(0)) {
                            val viewModel = activity.viewModel
                            viewModel.switchPreview(true)
                        }
                    }
                }
            }
            24 -> (target as HearingEnhancementDetectingFragment2).tipsView?.visibility = View.GONE
            25 -> {
                val borrow_4 = target as HearingEnhancementAdapter
                // The row's entity comes from its tag. A missing tag or one of any other type does
                // nothing.
                val tag_1 = view!!.getTag(R.id.item_data_tag)
                val entity = (if (tag_1 is HearingEnhancementEntity) tag_1 else null)
                entity?.let { it_1 ->
                    if (borrow_4.itemClickListener != null) {
                        val borrow_5 = borrow_4.itemClickListener!!
                        val fragment_1 = borrow_5.fragment
                        // Clicks are ignored while the list fragment is in editing mode.
                        if (!fragment_1.isEditing) {
                            LogUtil2.info("HearingEnhancementListFragment", "clickToCompleteFragment, entity addr: " + it_1.getAddress() + ", name: " + it_1.getName() + ", index: " + it_1.getLocalIndex())
                            val parsed = it_1.getUid()
                            try {
                                // The uid must be non-empty and pass isIntegerString before it is
                                // parsed. The try block also catches a parse failure for a value
                                // beyond the Int range, such as "99999999999", and a host that is
                                // not a HearingEnhancementActivity, and logs both.
                                if (!TextUtils.isEmpty(parsed) && HearingEnhancementListFragment.isIntegerString(parsed)) {
                                    val targetEntendId = Integer.parseInt(parsed)
                                    val hostActivity = fragment_1.host as HearingEnhancementActivity
                                    hostActivity.openCompleteFragment(targetEntendId, it_1, false)
                                }
                            } catch (e: Exception) {
                                LogUtil2.error("HearingEnhancementListFragment", "clickToCompleteFragment", e)
                            }
                        }
                    }
                }
            }
            26 -> (target as OneSpaceContentFragment).callback.invoke()
            // The popup is anchored to the clicked view, so kind 27 needs a non-null view. If
            // there is no popup window, nothing happens.
            27 -> (target as OneSpacePanelFragment).popupWindow?.show(view!!, Int.MIN_VALUE, Int.MIN_VALUE)
            28 -> {
                // A repeated tap skips the whole branch.
                if (!OperatorUtils.isRepeatedOperation(0)) {
                    val fragment = target as HeadMotionFragment
                    val address = fragment.address
                    // With no address, an unknown earphone or a missing capability 265, the in-ear
                    // check is skipped and the trial opens anyway.
                    if (address != null) {
                        val earphone = EarphoneRepository2.getInstance().getEarphone(address)
                        if (earphone != null && EarphoneUtils.isSupportCapability(265, earphone.getEarCapability())) {
                            val status = earphone.getEarStatus()
                            // A null status, or no earbud in the ear, shows the connect toast and
                            // returns from onClick without navigating.
                            if (status == null || !status.leastOneInEar()) {
                                AppContext.showToastRes(fragment.requireContext(), R.string.melody_ui_head_motion_and_nod_connect_earphone)
                                return
                            }
                        }
                    }
                    SupportUtils.getInstance()
                    val builder_2 = RouteBuilder.create("/ui/head_motion/try")
                    // The address is passed as it stands, including null.
                    builder_2.withString("device_mac_info", fragment.address)
                    builder_2.navigate(fragment.requireContext())
                }
            }
            else -> (target as HeadMotionSwitchWithTryPreference).tryClickListener?.onClick(view)
        }
        return
    }
}
