/*
 * Runs one manual diagnosis step as a fragment that shows a guide image, texts and two buttons,
 * and the user's answer ends the step. The positive button, or any choice from the negative
 * button's list, goes through checkDone. On failure, checkDone records an error and the chosen
 * reason in CheckItemController's shared diagnosis data. In every case it then sends the BOX_LIGHT
 * command with enable false through DiagnosisViewModel, passes the result to finishCheck and
 * closes the activity. onViewCreated must run first, since it validates the device address, finds
 * the views and resets the shared data; back press and onDestroy send the same disable command.
 */
package com.oplus.melody.diagnosis.manual.lightcheck

import com.oplus.melody.common.util.LogUtil2
import app.diagnosis.DiagnosisRequest
import app.adapter.MidEndView
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import com.oplus.melody.R
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import app.ai.helpers.OperatorUtils
import app.data.model.DiagnosisIds
import app.data.model.EnableCommand
import app.data.model.ErrorReport
import java.util.concurrent.TimeUnit

class DiagnosisBoxLightFragment : BaseNetworkFragment(), View.OnClickListener {

    companion object {
        /**
         * Builds the same text that checkDone logs on entry.
         */
        @JvmStatic
        fun describeCheckDone(success: Boolean): String = "checkDone success: $success"
        /** The log line of a choice in the negative dialog: its index and its text. */
        @JvmStatic
        fun describeNegativeChoice(which: Int, items: Array<String>): String =
            "showNegativeDialog.OnClickListener, which: $which, item: ${items[which]}"

        /** Runs the back press callback's completion with its result and error. */
        @JvmStatic
        fun invokeBackPressCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands a state reply and its error to the page's state callback. */
        @JvmStatic
        fun invokeStateCallback(callback: diagnosisui.DiagnosisStateCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands an event value and its error to the page's event callback. */
        @JvmStatic
        fun invokeEventCallback(callback: diagnosisui.DiagnosisEventCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createViewModel(fragment: DiagnosisBoxLightFragment): DiagnosisViewModel = fragment.viewModel

        /** Logs how the diagnosis command sent on checkDone ended. */
        @JvmStatic
        fun handleCheckDoneError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "checkDone.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on onDestroy ended. */
        @JvmStatic
        fun handleDestroyError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "onDestroy.whenComplete, info: $request, error: $error" }
        }

        /**
         * Tag shared by every log call in this fragment and its companion helpers.
         */
        const val TAG = "DiagnosisBoxLightFragment"
    }

    /**
     * Set by onCreateView; every view lookup in initView and updateLayout goes through it.
     */
    private var rootView: View? = null
    /**
     * The view fields stay null until initView runs, so an earlier updateLayout call changes
     * nothing through its safe calls.
     */
    private var imageBg: MelodyCompatImageView? = null
    private var titleText: MelodyCompatTextView? = null
    private var descriptionText: MelodyCompatTextView? = null
    private var descriptionTextExt: MelodyCompatTextView? = null
    private var negativeBtn: MelodyCompatButton? = null
    private var positiveBtn: MelodyCompatButton? = null

    /**
     * Read from the "device_mac_info" argument and checked in onViewCreated; every BOX_LIGHT
     * disable command is sent to this address.
     */
    private var address: String? = null
    private var jsonCmd: String? = null

    /**
     * Scoped to this fragment and created on first access, so the first command sent also creates
     * the view model.
     */
    private val viewModel: DiagnosisViewModel by lazy {
        ViewModelProvider(this)[DiagnosisViewModel::class.java]
    }

    /**
     * The lint suppression covers the "*" prefix joined to the extra description text.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        imageBg = rootView?.findViewById(R.id.image_bg) as MelodyCompatImageView?
        imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_check_light_background)

        titleText = rootView?.findViewById(R.id.tv_guide_title) as MelodyCompatTextView?
        titleText?.setText(R.string.melody_ui_diagnosis_check_box_light_guide_title)

        descriptionText = rootView?.findViewById(R.id.tv_guide_description) as MelodyCompatTextView?
        descriptionText?.setText(R.string.melody_ui_diagnosis_check_box_light_guide_description)

        descriptionTextExt = rootView?.findViewById(R.id.tv_guide_description_ext) as MelodyCompatTextView?
        descriptionTextExt?.text = "*" + resources.getString(R.string.melody_ui_diagnosis_check_box_light_guide_description_ext)

        negativeBtn = rootView?.findViewById(R.id.btn_negative) as MelodyCompatButton?
        negativeBtn?.setOnClickListener(this)

        positiveBtn = rootView?.findViewById(R.id.btn_positive) as MelodyCompatButton?
        positiveBtn?.setOnClickListener(this)

        // Runs after all lookups so the margins and widths reach the views just found.
        updateLayout()
    }

    private fun showNegativeDialog() {
        // Returns without opening a dialog when OperatorUtils.isRepeatedOperation(0) reports a
        // repeat.
        if (OperatorUtils.isRepeatedOperation(0)) {
            return
        }

        // Item order matters: the tapped index becomes the trackMsg key, so "other" is stored
        // under "3".
        val items = arrayOf(
            getString(R.string.melody_ui_diagnosis_check_box_light_negative_chat),
            getString(R.string.melody_ui_diagnosis_check_box_light_negative_no_display),
            getString(R.string.melody_ui_diagnosis_check_box_light_negative_no_response),
            getString(R.string.melody_ui_common_other)
        )

        MidEndView(requireContext()).apply {
            setItems(items as Array<CharSequence>) { dialog, which ->
                dialog?.dismiss()
                LogUtil.d(TAG) { "showNegativeDialog.OnClickListener, which: $which, item: ${items[which]}" }
                val item = items[which]
                // Every item, including "other", ends the check as a failure carrying the item
                // text.
                checkDone(false, which, item)
            }
            setTitle(getString(R.string.melody_ui_diagnosis_check_box_light_help_title, getString(R.string.melody_ui_diagnosis_check_box_light_item_name)))
            show()
        }
    }

    /**
     * With the defaults, checkDone(true) records nothing and uses index 0 and an empty message.
     */
    private fun checkDone(success: Boolean = true, which: Int = 0, msg: String = "") {
        LogUtil.d(TAG) { "checkDone success: $success" }

        // Only a failure changes the shared diagnosis data; a success leaves it as reset in
        // onViewCreated.
        if (!success) {
            CheckItemController.getDiagnosisData()?.apply {
                itemNo = DiagnosisIds.DiagnosisCommand.BOX_LIGHT.id
                // The string "1" marks this item as failed in the shared record.
                diagnosisResult = "1"

                val errorReport = ErrorReport()
                // The error number is the item id with "01" appended.
                errorReport.errorNo = itemNo + "01"
                // Guards against adding the report twice when checkDone fails more than once on
                // the same data.
                if (!errors.contains(errorReport)) {
                    errors.add(errorReport)
                }
                // An empty message adds no trackMsg entry, so only dialog choices are tracked.
                if (msg.isNotEmpty()) {
                    trackMsg[which.toString()] = msg
                }

                toString()
            }
        }

        // The disable command is sent for both outcomes.
        val jsonCommand: String = JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.BOX_LIGHT.cmd, false))
        // Sent without waiting; a failure is only logged at level 5, and the check still finishes
        // below.
        viewModel.sendDiagnosisCommand(address, jsonCommand).whenComplete { info, error ->
            error?.let {
                LogUtil.log(5, TAG, "checkDone.sendDiagnosticCommand.BOX_LIGHT info: " + LogUtil.format(info), it)
            }
        }

        // Reports 0 on success and 1 on failure before the activity is closed.
        CheckItemController.finishCheck(if (success) "0".toInt() else "1".toInt())
        activity?.finish()
    }

    /**
     * Picks the open-fold margins only when the device is foldable and open; otherwise it uses the
     * closed values.
     */
    private fun updateLayout() {
        (imageBg?.layoutParams as? MarginLayoutParams)?.topMargin =
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.diagnosis_guide_image_margin_top_open_fold)
            } else {
                resources.getDimensionPixelSize(R.dimen.diagnosis_guide_image_margin_top_close_fold)
            }

        (titleText?.layoutParams as? MarginLayoutParams)?.topMargin =
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.diagnosis_guide_title_margin_top_open_fold)
            } else {
                resources.getDimensionPixelSize(R.dimen.diagnosis_guide_title_margin_top_close_fold)
            }

        (rootView?.findViewById<ViewGroup>(R.id.button_layout)?.layoutParams as? MarginLayoutParams)?.bottomMargin =
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.diagnosis_guide_button_margin_bottom_open_fold)
            } else {
                resources.getDimensionPixelSize(R.dimen.diagnosis_guide_button_margin_bottom_close_fold)
            }

        (negativeBtn?.layoutParams as? MarginLayoutParams)?.width =
            resources.getDimensionPixelSize(R.dimen.diagnosis_button_width_open_fold)

        (positiveBtn?.layoutParams as? MarginLayoutParams)?.width =
            resources.getDimensionPixelSize(R.dimen.diagnosis_button_width_open_fold)
    }

    override fun onClick(view: View?) {
        // Clicks from any other view id are ignored.
        when {
            (view?.id == R.id.btn_negative) -> {
                LogUtil.i(TAG, "onClick, btn_negative")
                showNegativeDialog()
            }
            (view?.id == R.id.btn_positive) -> {
                LogUtil.i(TAG, "onClick, btn_positive")
                checkDone(true)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registering with the fragment as lifecycle owner ties the callback to this fragment's
        // lifecycle.
        activity?.onBackPressedDispatcher?.apply {
            val callback = object : OnBackPressedCallback(true) { // 创建返回键的回调，true代表生效
                override fun handleOnBackPressed() {
                    LogUtil.i(TAG, "handleOnBackPressed")
                    // Unlike checkDone, back sends the disable command but does not call
                    // finishCheck.
                    val jsonCommand: String = JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.BOX_LIGHT.cmd, false))
                    viewModel.sendDiagnosisCommand(address, jsonCommand).whenComplete { info, error ->
                        LogUtil.d(TAG) { "handleOnBackPressed.whenComplete, info: $info, error: $error" }
                    }

                    // The activity is finished first, then the category check is paused.
                    this@DiagnosisBoxLightFragment.activity?.finish()
                    CheckCategoryManager.getInstance().pauseCheck()
                    // Resume the paused check one second after leaving the page
                    MelodyThreads.MainThread.mainHandler.postDelayed({
                        CheckCategoryManager.getInstance().resumeCheck()
                    }, TimeUnit.SECONDS.toMillis(1L))
                }
            }

            addCallback(this@DiagnosisBoxLightFragment, callback)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.melody_ui_diagnosis_check_guide_light, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops when the fragment has no activity; a non-AppCompat activity would fail the cast.
        val compatActivity = activity as AppCompatActivity? ?: return
        val bar = compatActivity.supportActionBar
        bar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.melody_ui_diagnosis_check_box_light_guide_title)
        }

        // Without arguments the views are never set up and the shared data is not reset.
        arguments?.apply {
            jsonCmd = getString("route_from")
            address = getString("device_mac_info")
            // A null address fails this check, as does any text not in the uppercase
            // colon-separated form, so the page closes before any command is sent.
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                LogUtil.w(TAG, "address is not match, finish activity!")
                compatActivity.finish()
                return
            }

            LogUtil.i(TAG, "onViewCreated, $address")

            initView()
            // Clears earlier results so checkDone writes into fresh diagnosis data.
            CheckItemController.resetDiagnosisData()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.v(TAG, "onResume")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.v(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.v(TAG, "onDestroy")

        // Sends the disable command again only when a current check item exists and reports itself
        // finished.
        CheckCategoryManager.getInstance().currentCheckItem?.apply {
            if (isCheckFinished()) {
                val jsonCommand: String = JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.BOX_LIGHT.cmd, false))
                viewModel.sendDiagnosisCommand(address, jsonCommand).whenComplete { info, error ->
                    LogUtil.d(TAG) { "onDestroy.whenComplete, info: $info, error: $error" }
                }
            }
        }
    }

    /**
     * Reapplies the fold-dependent margins after a fold or rotation change while the view is kept.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }
}
