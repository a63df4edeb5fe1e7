/*
 * Runs one step of a manual diagnosis page: the fragment registers with the CheckCategoryManager
 * singleton in initView and unregisters in onDestroyView, and every category change, resume or
 * posted refresh goes through refreshViews. refreshViews fills the head info, builds or reuses the
 * step's custom view, and moves the host activity's progress bar. Data updates for the current
 * category go straight to the custom view already on screen, without rebuilding it. The result
 * layout is shown either when the manager reports the check finished or when the observed earphone
 * connection state becomes 3, and the host activity is closed one second later.
 */
package com.oplus.melody.diagnosis.manual

import com.oplus.melody.R
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.async.LiveDataHelper
import app.async.MelodyThreads
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.checkitem.ICheckCategoryUpdate
import com.oplus.melody.diagnosis.manual.checkitem.ICheckDataUpdate
import com.oplus.melody.diagnosis.manual.checkitem.ICheckFinished
import com.oplus.melody.diagnosis.manual.checkitem.IUserOperation
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import com.oplus.melody.diagnosis.manual.widget.BaseCustomView
import com.oplus.melody.diagnosis.manual.widget.CheckHeadInfoView
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import java.lang.ref.WeakReference

class ManualCheckFragment : BaseNetworkFragment(), ICheckCategoryUpdate, ICheckDataUpdate,
    ICheckFinished {

    /**
     * Null when the layout lacks the head view; every use is null-safe.
     */
    private var checkHeadInfoView: CheckHeadInfoView? = null
    private lateinit var rootView: View
    private var contentView: ViewGroup? = null
    /**
     * The custom view last attached by refreshCustomView; data updates and configuration changes
     * are sent to it.
     */
    private var customView: BaseCustomView? = null
    private lateinit var resultLayout: RelativeLayout
    private lateinit var resultImage: MelodyCompatImageView
    private lateinit var resultTips: MelodyCompatTextView
    private lateinit var resultTitle: MelodyCompatTextView
    /**
     * Held weakly so the fragment does not keep its activity alive; holds null when the host is
     * not a ManualCheckActivity.
     */
    private var weakActivity: WeakReference<ManualCheckActivity>? = null

    private fun initView() {
        checkHeadInfoView = rootView.findViewById(R.id.head_info_layout)
        contentView = rootView.findViewById(R.id.content_layout)
        resultLayout = rootView.findViewById(R.id.check_result_layout)
        resultImage = rootView.findViewById(R.id.result_icon)
        resultTitle = rootView.findViewById(R.id.result_title)
        resultTips = rootView.findViewById(R.id.result_tips)
        // These three registrations are undone in onDestroyView, so the manager stops calling back
        // once the view is gone.
        CheckCategoryManager.getInstance().registerCheckCategoryUpdate(this)
        CheckCategoryManager.getInstance().registerCheckDataUpdateListener(this)
        CheckCategoryManager.getInstance().registerCheckFinishListener(this)
        MelodyThreads.runOnMain {
            refreshViews()
        }
    }

    private val viewModel: DiagnosisViewModel by lazy {
        ViewModelProvider(this)[DiagnosisViewModel::class.java]
    }

    private fun refreshCheckCategoryInfo() {
        val catIndex = CheckCategoryManager.getInstance().currentCheckCatIndex
        val category = CheckCategoryManager.getInstance().currentCheckCategory
        // With no current category the head info is filled for key index 0.
        val keyIndex = category?.currentCheckItemIndex ?: 0
        val checkData = CheckCategoryManager.getInstance().getCheckData(catIndex)
        if (null != checkData) {
            checkHeadInfoView?.fillCheckData(checkData, keyIndex)
            // The jump action skips the whole current check through the manager.
            checkHeadInfoView?.setOnClickJumpListener { CheckCategoryManager.getInstance().skipCheck() }
        }
    }

    private fun refreshCustomView() {
        val catIndex = CheckCategoryManager.getInstance().currentCheckCatIndex
        val checkData = CheckCategoryManager.getInstance().getCheckData(catIndex)
        if (null == checkData) {
            LogUtil2.warn(TAG, "refreshCustomView failed! checkData is null!")
            return
        }
        // A category without custom views clears the content area, so no view from an earlier step
        // stays on screen.
        if (null == checkData.mCustomViewNameList || checkData.mCustomViewNameList.isEmpty()) {
            contentView?.removeAllViews()
            return
        }

        var currentCustomView: BaseCustomView? = null
        // Only a BaseCustomView at child index 0 can be reused.
        if (contentView != null && contentView!!.childCount > 0) {
            val child = contentView!!.getChildAt(0)
            if (child is BaseCustomView) {
                currentCustomView = child
            }
        }
        val baseCustomViewList: MutableList<BaseCustomView> = ArrayList<BaseCustomView>()
        for (viewName in checkData.mCustomViewNameList) {
            if (currentCustomView != null) {
                val manuCheckData = CheckCategoryManager.getInstance().manuCheckData
                // The list holds fully qualified class names, compared with the on-screen view's
                // class name; a match with non-null data updates that view in place.
                if (viewName == currentCustomView.javaClass.name && manuCheckData != null) {
                    // update data for the same viewName, do not replay addView
                    currentCustomView!!.update(manuCheckData!!)
                    // Returning here leaves the view attached and this.customView unchanged, and
                    // skips the attach step below.
                    return
                }
            }
            // Any name that does not match clears the content area before a new view is built.
            contentView?.removeAllViews()
            currentCustomView = null
            // Custom views are created by class name through their (Context) constructor.
            try {
                val clazz = Class.forName(viewName)
                val constructor = clazz.getConstructor(Context::class.java)
                // A class that is not a BaseCustomView yields null through the safe cast; a
                // missing class or constructor is logged, and the loop goes on with the next name.
                val baseCustomView = constructor.newInstance(context) as? BaseCustomView
                currentCustomView = baseCustomView
            } catch (e: Exception) {
                LogUtil2.error(
                    TAG,
                    "customView create failed: $viewName",
                    e
                )
            }
            if (currentCustomView != null) {
                val checkItem = CheckCategoryManager.getInstance().currentCheckItem
                if (null != checkItem) {
                    // The view reports its outcome through the current check item's callback; with
                    // no current item none is set.
                    currentCustomView!!.setResultCallback(checkItem.resultCallback)
                }
                // User actions in the view go back to the manager as check updates.
                currentCustomView!!.setOperation(object : IUserOperation {
                    override fun updateCheck(manuCheckData: ManuCheckData) {
                        CheckCategoryManager.getInstance()
                            .updateCheck(manuCheckData)
                    }
                })
                baseCustomViewList.add(currentCustomView!!)
            }
        }
        // When no view could be built the content area stays empty, as it was cleared in the loop.
        if (0 == baseCustomViewList.size) {
            LogUtil2.warn(
                TAG, "category " + checkData.mKey + " create customView failed"
            )
            return
        } else if (baseCustomViewList.size > 1) {
            LogUtil2.info(
                TAG, "category " + checkData.mKey + " has " + baseCustomViewList.size + " customView, just use first"
            )
        }
        if (null != contentView) {
            // Only the first view built is attached; the others are dropped.
            val customView = baseCustomViewList[0]
            contentView?.addView(customView)
            this.customView = customView
        }
    }

    private fun refreshProgressView() {
        // Nothing is done once the activity is gone or is not a ManualCheckActivity.
        val lineProgressBar = weakActivity?.get()?.lineProgressBar ?: return
        val catIndex = CheckCategoryManager.getInstance().currentCheckCatIndex
        val rKeyIndex = CheckCategoryManager.getInstance().getFilterCatIndex(catIndex)
        // Progress is one-based: filtered index 0 shows step 1 of filterCatCount, index 2 shows
        // step 3.
        lineProgressBar.setProgress(rKeyIndex + 1)
        LogUtil2.info(
            TAG,
            "refreshProgressView, catCount = " + CheckCategoryManager.getInstance().filterCatCount +
                ", catIndex = " + catIndex + ", keyIndex = " + rKeyIndex
        )
    }

    private fun refreshViews() {
        LogUtil2.debug(TAG, "refreshViews")
        refreshCheckCategoryInfo()
        refreshCustomView()
        refreshProgressView()
    }

    override fun onCheckFinished(isInterrupt: Boolean) {
        LogUtil2.info(TAG, "onCheckFinished，isInterrupt：$isInterrupt")
        DiagnosisDialogUtil.reset()
        // A finished check that was not interrupted shows the pass result; an interrupted one
        // shows the fail result.
        updateResultLayout(!isInterrupt)
    }

    override fun onCheckDataUpdate(catKey: String, itemKey: String, manuCheckData: ManuCheckData) {
        val catIndex = CheckCategoryManager.getInstance().currentCheckCatIndex
        val checkData = CheckCategoryManager.getInstance().getCheckData(catIndex)
        // Updates for a category other than the current one, compared by key, are ignored.
        if (null == checkData || !TextUtils.equals(catKey, checkData.mKey)) {
            LogUtil2.warn(TAG, "onCheckDataUpdate for view failed! checkData is null or keys is not equal!")
            return
        }
        // A category with no custom view has nothing to update.
        if (null == checkData.mCustomViewNameList || checkData.mCustomViewNameList.isEmpty()) {
            return
        }

        // Handed to the main-thread runner, since it touches the attached view.
        MelodyThreads.runOnMain { dispatchCheckDataUpdate(this, manuCheckData) }
    }

    override fun updateCategory() {
        MelodyThreads.runOnMain { refreshViews() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast keeps a host of another type from throwing; the reference then holds null.
        weakActivity = WeakReference(context as? ManualCheckActivity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the custom view redraw for the new configuration; nothing happens when none is
        // attached.
        customView?.updateUI()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated view is not attached here; the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.fragment_manual_check, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registrations in initView, so callbacks do not reach a fragment without
        // views.
        CheckCategoryManager.getInstance().unregisterCheckCategoryUpdate(this)
        CheckCategoryManager.getInstance().unregisterCheckDataUpdateListener(this)
        CheckCategoryManager.getInstance().unregisterCheckFinishListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Brings the page up to date with the manager each time it comes back, in addition to the
        // refresh posted from initView.
        refreshViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lineProgressBar = weakActivity?.get()?.lineProgressBar
        if (null != lineProgressBar) {
            // The maximum is the count of filtered categories, the same scale refreshProgressView
            // uses.
            lineProgressBar.setMax(CheckCategoryManager.getInstance().filterCatCount)
            val catIndex = CheckCategoryManager.getInstance().currentCheckCatIndex
            val rKeyIndex = CheckCategoryManager.getInstance().getFilterCatIndex(catIndex)
            lineProgressBar.setProgress(rKeyIndex + 1)
            LogUtil2.logLazy(
                TAG) {
                "onViewCreated, catCount = " + CheckCategoryManager.getInstance()
                    .filterCatCount + ", catIndex = " + catIndex + ", keyIndex = " + rKeyIndex
            }
        }
        // Must run before any refresh or result update, as it binds the lateinit result views
        // those use.
        initView()
        // Creates the view model in this fragment's store before the connection state is observed.
        viewModel
        val address = CheckCategoryManager.getInstance().address
        // distinctUntilChanged passes only changes, so the same connection state repeated does not
        // re-run the handler.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.map(EarphoneRepository2.getInstance().getEarphoneLiveData(address)) { it.connectionState }
        ).observe(viewLifecycleOwner, ::onConnectionStateChange)
    }

    private fun onConnectionStateChange(state: Int?) {
        LogUtil2.info(TAG, "onConnectionStateChange, state = $state")
        // Only state 3 reacts, showing the fail result through the default argument; other states
        // are just logged.
        if (state == 3) {
            updateResultLayout()
        }
    }

    private fun updateResultLayout(success: Boolean = false) {
        LogUtil2.info(TAG, "updateResultLayout，success：$success")
        // Posted to the main handler, so the view changes run there whatever thread reported the
        // result.
        MelodyThreads.MainThread.mainHandler.post {
            val imgResId = if (success) R.drawable.check_head_set_connect else R.drawable.check_head_set_nc
            resultLayout.visibility = View.VISIBLE
            resultImage.setBackgroundResource(imgResId)
            resultTitle.setText(if (success) R.string.manuel_check_pass else R.string.manuel_check_fail)
            resultTips.visibility = View.VISIBLE
            resultTips.setText(if (success) R.string.manuel_check_pass_tips else R.string.manuel_check_fail_tips)
            // The head info and progress bar are hidden, so only the result remains on screen.
            checkHeadInfoView?.visibility = View.GONE
            weakActivity?.get()?.lineProgressBar?.visibility = View.GONE
            // The activity is closed 1000 ms after the result is shown; if the fragment is
            // detached by then, activity is null and nothing happens.
            MelodyThreads.MainThread.mainHandler.postDelayed({
                activity?.finish()
            }, 1000)
        }
    }

    companion object {
        /** The log line of the check progress: the category count, and the category and key index. */
        @JvmStatic
        fun formatCatCountInfo(catIndex: Int, keyIndex: Int): String =
            "catCount = " + CheckCategoryManager.getInstance().filterCatCount +
                ", catIndex = " + catIndex + ", keyIndex = " + keyIndex
        /** Shows the check's result on the fragment's result layout. */
        @JvmStatic
        fun applyResultLayout(success: Boolean, fragment: ManualCheckFragment) {
            // Goes through the same posted update as a finished check, including the delayed close
            // of the activity.
            fragment.updateResultLayout(success)
        }

        /** Hands a check data update to the custom view on screen, if any. */
        @JvmStatic
        fun dispatchCheckDataUpdate(fragment: ManualCheckFragment, manuCheckData: ManuCheckData) {
            // Before the first custom view is attached, customView is null and the update is
            // dropped.
            fragment.customView?.update(manuCheckData)
        }

        /** Posted refresh of the page's views. */
        @JvmStatic
        fun refreshViews(fragment: ManualCheckFragment) {
            // Runs the head, custom view and progress refresh at once, on the calling thread.
            fragment.refreshViews()
        }

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createViewModel(fragment: ManualCheckFragment): DiagnosisViewModel = fragment.viewModel

        /** Posted refresh of the category views after a category change. */
        @JvmStatic
        fun updateCategoryViews(fragment: ManualCheckFragment) {
            // Does the same full refresh as refreshViews; the category views are not refreshed on
            // their own.
            fragment.refreshViews()
        }

        /** Closes the host activity once the result has been shown; nothing while detached. */
        @JvmStatic
        fun finishHostActivity(fragment: ManualCheckFragment) {
            // Closes the activity right away, without the one-second delay used after the result
            // layout.
            fragment.activity?.finish()
        }

        private const val TAG = "ManualCheckFragment"
    }
}
