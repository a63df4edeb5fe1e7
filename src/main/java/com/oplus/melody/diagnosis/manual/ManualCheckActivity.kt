/*
 * Runs a manual diagnosis of one device, whose address arrives in the intent together with the
 * list of items to check. startDetect builds that intent; onCreate sets up the toolbar and
 * progress bar and calls startNewDetect. startNewDetect resets the shared CheckCategoryManager and
 * builds its categories off the main thread. It then sends the ENTER command and, back on the main
 * thread, shows ManualCheckFragment and starts the checks. Until the manager reports back through
 * onCheckFinished, back and the toolbar close button pause the check and ask for confirmation.
 * onDestroy sends EXIT, stops and resets the manager, and removes every listener that onCreate
 * added.
 */
package com.oplus.melody.diagnosis.manual

import com.oplus.melody.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.util.ActivityLifecycleMonitor
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import app.permission.ui.DialogBuilder as MelodyAlertDialogBuilder
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.checkitem.ICheckFinished
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import com.oplus.melody.diagnosis.manual.utils.notification.DiagnosisNotificationUtils
import com.oplus.melody.diagnosis.manual.widget.LineProgressBar
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import app.async.MelodyThreads
import diagnosis.DiagnosisUtils
import app.data.model.Command
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.download.DownloadRepository
import app.ai.helpers.OperatorUtils
import app.diagnosis.DiagnosisRequest
import com.oplus.melody.common.util.StatusBarUtils
import app.theme3.ThemeAttrUtil
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.CompletableFuture

/**
 * Registered as the manager's finish listener in startNewDetect and removed in onDestroy, so
 * onCheckFinished can reach it only between those calls.
 */
class ManualCheckActivity : BaseActivity(), ICheckFinished {

    private lateinit var detectFragment: FrameLayout

    lateinit var lineProgressBar: LineProgressBar

    private var address: String? = null

    /**
     * False from the start of each run until onCheckFinished sets it. It decides whether back
     * closes the page and whether showDetectUI adds the fragment.
     */
    @JvmField
    internal var mIsCheckFinish = false

    private val viewModel: DiagnosisViewModel by lazy {
        ViewModelProvider(this)[DiagnosisViewModel::class.java]
    }

    private var mConfirmDialogBuilder: MelodyAlertDialogBuilder? = null

    private var mConfirmDialog: AlertDialog? = null

    /**
     * Registered for this activity's class name and this package. Of its four callbacks, only
     * onAppEnter and onAppExit change the manager's background flag.
     */
    private val mDialogObserver: MelodyOnAppSwitchObserver = object : MelodyOnAppSwitchObserver {
        override fun onAppEnter(enterInfo: MelodyAppEnterInfo) {
            LogUtil2.debugLazy(TAG) { "onAppEnter, targetName: " + enterInfo.targetName }
            // The app counts as in the background unless the entered target is this app's own
            // package. For example, entering any other package name sets it to true.
            CheckCategoryManager.getInstance().setIsAppBackground(
                !TextUtils.equals(
                    enterInfo.targetName,
                    AppContext.context.packageName
                )
            )
        }

        override fun onActivityExit(exitInfo: MelodyAppExitInfo) {
            exitInfo.targetName
        }

        override fun onActivityEnter(enterInfo: MelodyAppEnterInfo) {
            enterInfo.targetName
        }

        override fun onAppExit(exitInfo: MelodyAppExitInfo) {
            LogUtil2.debugLazy(TAG) { "onAppExit, targetName: " + exitInfo.targetName }
            CheckCategoryManager.getInstance().setIsAppBackground(true)
        }
    }

    /**
     * Keeps the static activityStack, which onStop and getCurrentActivity read, in step with
     * activity creation and destruction.
     */
    private val activityLifecycle: ActivityLifecycleMonitor.Callback = object : ActivityLifecycleMonitor.Callback {
        override fun onCreated(activity: Activity?) {
            activity?.localClassName
            Objects.toString(activity?.componentName)
            if (activity != null) {
                val componentName = activity.componentName
                if (componentName != null) {
                    val className = componentName.className
                    // only activities of the manual check flow are tracked
                    if (className != null && className.startsWith("com.oplus.melody.diagnosis.manual")) {
                        activityStack.add(activity)
                    }
                }
            }
            LogUtil2.info(TAG, "onCreated, activity: $activity, activityStack: $activityStack")
        }

        override fun onStarted(activity: Activity?) {
        }

        override fun onResumed(activity: Activity?) {
        }

        override fun onPaused(activity: Activity?) {
        }

        override fun onStopped(activity: Activity?) {
        }

        // Removal on destroy keeps only live activities in the stack, so its last element is the
        // newest one still alive.
        override fun onDestroyed(activity: Activity?) {
            if (activity != null) {
                activityStack.remove(activity)
            }
            LogUtil2.info(TAG, "onDestroyed, activity: $activity, activityStack: $activityStack")
        }
    }

    private fun initViews() {
        this.detectFragment = findViewById(R.id.fragment_detect)
        val findViewById = findViewById<LineProgressBar>(R.id.lineProgressBar)
        lineProgressBar = findViewById
    }

    /**
     * Registers both listeners. onDestroy unregisters these same object instances, so they must
     * stay as fields and not be recreated.
     */
    private fun registerDialogChanged(context: Context) {
        MelodyAppSwitchManager.registerAppSwitchObserver(
            context.applicationContext,
            mDialogObserver,
            listOf(ManualCheckActivity::class.java.name),
            listOf(this.packageName)
        )
        LogUtil2.debugLazy(TAG) { "registerDialogChanged, activityLifecycle = $activityLifecycle" }
        ActivityLifecycleMonitor.Holder.instance.callbacks.add(this.activityLifecycle)
    }

    /**
     * replace keeps a single check fragment in the container even if this runs again.
     * commitAllowingStateLoss does not throw when this is reached from the async ENTER reply after
     * the state has already been saved.
     */
    private fun showDetectUI() {
        detectFragment.visibility = View.VISIBLE
        lineProgressBar.visibility = View.VISIBLE
        if (!this.mIsCheckFinish) {
            val manualCheckFragment = ManualCheckFragment()
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(
                    R.id.fragment_detect,
                    manualCheckFragment, null
                ).commitAllowingStateLoss()
        }
    }

    @SuppressLint("InlinedApi")
    internal fun showStopCheckAlertDialog() {
        // Returns before anything is paused when OperatorUtils reports a repeated operation.
        if (OperatorUtils.isRepeatedOperation(0)) {
            return
        }
        // The pause comes before the isShowing test. A second request while the dialog is open
        // pauses again but does not open a second dialog.
        CheckCategoryManager.getInstance().pauseCheck()
        if (mConfirmDialog != null && mConfirmDialog!!.isShowing) {
            return
        }
        // The builder is made once and reused. Because it is not cancelable, the dialog ends only
        // through confirm (interruptManualDetect) or cancel (resumeCheckOnCancel), so the paused
        // check is always either stopped or resumed.
        if (mConfirmDialogBuilder == null) {
            mConfirmDialogBuilder = MelodyAlertDialogBuilder(this, R.style.COUIAlertDialog_BottomWarning).setTitle(
                R.string.melody_ui_common_dialog_interrupt_title
            ).setMessage(
                R.string.melody_ui_common_dialog_interrupt_budget
            ).setPositiveButton(
                R.string.common_btn_confirm
            ) { dialogInterface, which -> interruptManualDetect(dialogInterface, which) }.setNegativeButton(
                R.string.dialog_cancel
            ) { dialogInterface, which -> resumeCheckOnCancel(dialogInterface, which) }.setCancelable(
                false
            ) as MelodyAlertDialogBuilder
        }
        mConfirmDialog =
            mConfirmDialogBuilder?.show()
    }

    @JvmName("resumeCheckOnCancelOf")
    private fun resumeCheckOnCancel(dialogInterface: DialogInterface?, which: Int) {
        CheckCategoryManager.getInstance().resumeCheck()
    }

    /**
     * Serialises a Command holding the ENTER id and sends it to the device at address. An empty
     * JSON string gives an already completed null future, which onDiagnosisResult treats as a
     * failed reply but still goes on.
     */
    private fun startDiagnosis(): CompletableFuture<DiagnosisRequest?> {
        val enterCommand = DiagnosisIds.DiagnosisCommand.ENTER.cmd
        val cmd = JsonUtils.toJsonString(Command(enterCommand))

        if (TextUtils.isEmpty(cmd)) {
            LogUtil2.info(
                "ManualCheckActivity",
                "startDiagnosis, cmd: $cmd, disconnected, return."
            )
            return CompletableFuture.completedFuture(null)
        }
        return viewModel.sendDiagnosisCommand(
            address,
            cmd
        )
    }

    /**
     * Reading the extra can throw on a malformed intent; the error is logged and the intent is
     * treated as having no list. A null or empty list finishes the activity at once.
     */
    private fun startNewDetect(intent: Intent?) {
        val stringArrayListExtra = intent?.let {
            try {
                it.getStringArrayListExtra(INTENT_DATA_KEY)
            } catch (e: Exception) {
                LogUtil2.logWithPriority(5, "IntentUtils", "getStringArrayListExtra", e)
                null
            }
        }
        if (stringArrayListExtra != null && stringArrayListExtra.isNotEmpty()) {
            // Marks the global detecting flag before the work starts; onDestroy clears it.
            mIsCheckFinish = false
            DiagnosisUtils.isDiagnosisUiDetecting = true
            LogUtil2.info("ManualCheckActivity", "startNewDetect, itemList = $stringArrayListExtra")
            // The address is set on the shared manager before reset, and the listener is
            // registered after it.
            CheckCategoryManager.getInstance().setAddress(address)
            CheckCategoryManager.getInstance().reset()
            CheckCategoryManager.getInstance().registerCheckFinishListener(this)

            // supplyAsync with no executor runs on the common ForkJoin pool. whenComplete ignores
            // both the result and any error, so ENTER is still sent if building the categories
            // failed. The reply is handled on the main executor because it changes views.
            CompletableFuture.supplyAsync {
                CheckCategoryManager.getInstance().initCheckCategories(stringArrayListExtra)
            }.whenComplete { _, _ ->
                startDiagnosis().whenCompleteAsync({ diagnosisRequest, throwable ->
                    onDiagnosisResult(this, diagnosisRequest, throwable)
                }, MelodyThreads.MainThread.mainExecutor)
            }
        } else {
            LogUtil2.error(TAG, "startNewDetect intent is invalid, $intent")
            finish()
        }
    }

    /**
     * Same as startDiagnosis but with the EXIT id. An empty JSON string gives an already completed
     * null future.
     */
    private fun stopDiagnosis(): CompletableFuture<DiagnosisRequest?> {
        val cmd = JsonUtils.toJsonString(Command(DiagnosisIds.DiagnosisCommand.EXIT.cmd))
        if (TextUtils.isEmpty(cmd)) {
            LogUtil2.info(
                "ManualCheckActivity",
                "stopDiagnosis, cmd: $cmd, disconnected, return."
            )
            return CompletableFuture.completedFuture(null)
        }
        return viewModel.sendDiagnosisCommand(
            address,
            cmd
        )
    }

    /**
     * Sets the flag whether or not the run was interrupted, so the next back press closes the
     * page.
     */
    override fun onCheckFinished(isInterrupt: Boolean) {
        LogUtil2.info(
            "ManualCheckActivity",
            "onCheckFinished, isInterrupt: $isInterrupt, mIsCheckFinish: $mIsCheckFinish"
        )
        this.mIsCheckFinish = true
    }

    @SuppressLint("PrivateResource")
    override fun onCreate(bundle: Bundle?) {
        LogUtil2.debug(TAG, "onCreate")
        registerDialogChanged(this)
        super.onCreate(bundle)
        setContentView(R.layout.manually_activity_detect)
        setTitle(R.string.melody_manual_detect)
        initViews()
        this.address = IntentExtras.getStringExtra(intent, "device_mac_info")
        val appBarLayout = findViewById<AppBarLayout?>(R.id.appBarLayout)
        if (appBarLayout != null) {
            findViewById<MelodyCompatToolbar?>(R.id.toolbar)?.let {
                setSupportActionBar(it)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeAsUpIndicator(R.drawable.melody_ui_icon_toolbar_close)
            }
            // Pushes the app bar below the status bar by that bar's height.
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
            // measuredHeight is known only after layout, so the detect container's top padding is
            // set in a post. The padding is the app bar height minus a fixed dimension.
            appBarLayout.post {
                detectFragment.setPadding(
                    0,
                    appBarLayout.measuredHeight - resources.getDimensionPixelOffset(R.dimen.melody_ui_106),
                    0,
                    0
                )
            }
        }
        // mutate gives this bar its own drawable state, so the theme tint does not spread to other
        // users of the same drawable.
        val drawable = this.lineProgressBar.progressDrawable
        DrawableCompat.setTint(
            drawable.mutate(), ThemeAttrUtil.getThemeColor(
                this,
                R.attr.featureBga1AppColor, 0
            )
        )
        this.lineProgressBar.progressDrawable = drawable
        startNewDetect(intent)
        DownloadRepository.getInstance().fetchResource(0, 2, "000")
        // Once the run is finished, the callback disables itself and re-dispatches, so the default
        // back handling closes the page. Without disabling, the re-dispatch would reach this same
        // callback again. Before that, back only opens the stop dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtil2.debugLazy(ManualCheckActivity.TAG) {
                    "onBackPressed, mIsCheckFinish = " + this@ManualCheckActivity.mIsCheckFinish +
                        ", finish: " + CheckCategoryManager.getInstance().isCheckFinished()
                }
                if (this@ManualCheckActivity.mIsCheckFinish) {
                    this.isEnabled = false
                    this@ManualCheckActivity.onBackPressedDispatcher.onBackPressed()
                } else {
                    this@ManualCheckActivity.showStopCheckAlertDialog()
                }
            }
        })
    }

    /**
     * EXIT is sent without waiting for its reply. The manager is stopped, reset and loses its
     * listener and ear detection, and the notification and both observers are removed.
     */
    override fun onDestroy() {
        DiagnosisDialogUtil.reset()
        super.onDestroy()
        LogUtil2.info(TAG, "onDestroy")
        stopDiagnosis()
        CheckCategoryManager.getInstance().stopCheck()
        CheckCategoryManager.getInstance().reset()
        CheckCategoryManager.getInstance().unregisterCheckFinishListener(this)
        DiagnosisNotificationUtils.cancelManuCheckNotification(this)
        MelodyAppSwitchManager.unregisterAppSwitchObserver(
            applicationContext,
            mDialogObserver
        )
        ActivityLifecycleMonitor.Holder.instance.callbacks.remove(this.activityLifecycle)
        // activityStack is static, so clearing it also drops any other manual-flow activities it
        // held.
        activityStack.clear()
        CheckCategoryManager.getInstance().setEarDetection(null)
        DiagnosisUtils.isDiagnosisUiDetecting = false
    }

    /**
     * Only logs; the new intent's items do not start another run.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtil2.debug(TAG, "onNewIntent")
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        LogUtil2.debug(TAG, "onOptionsItemSelected")
        // The toolbar home button opens the stop dialog without checking mIsCheckFinish, unlike
        // back.
        return if (menuItem.itemId == android.R.id.home) {
            showStopCheckAlertDialog()
            true
        } else {
            super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtil2.debug(TAG, "onPause")
        // The bar animation runs only while the page is resumed; onResume restarts it.
        this.lineProgressBar.stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        LogUtil2.debug(TAG, "onResume")
        this.lineProgressBar.startAnimation()
        // A resumed page means the app is in the foreground again.
        CheckCategoryManager.getInstance().setIsAppBackground(false)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        LogUtil2.debug(TAG, "onSaveInstanceState")
    }

    override fun onStop() {
        super.onStop()
        LogUtil2.debugLazy(TAG) { "onStop, activityStack: $activityStack" }
        // The background flag is set only when no manual-flow activity is tracked in
        // activityStack.
        if (activityStack.isEmpty()) {
            CheckCategoryManager.getInstance().setIsAppBackground(true)
        }
    }

    companion object {
        /** Builds the check categories of a new run from the chosen items; run off the main thread. */
        @JvmStatic
        fun initCheckCategoriesTask(itemList: java.util.ArrayList<String>?): Any {
            CheckCategoryManager.getInstance().initCheckCategories(itemList)
            return Unit
        }

        /** Resumes the paused check when its dialog is cancelled, for the Java dialog listeners. */
        @JvmStatic
        fun resumeCheckOnCancel(dialogInterface: DialogInterface?, which: Int) {
            CheckCategoryManager.getInstance().resumeCheck()
        }

        @JvmStatic
        fun interruptManualDetect(dialogInterface: DialogInterface?, which: Int) {
            CheckCategoryManager.getInstance().stopCheck()
            CheckCategoryManager.getInstance().getEarDetection()?.apply {
                manualIdsList.let {
                    LogUtil2.info("EarDetection", "interruptManualDetect, manualDiagnosisIdsList: $it")
                    if (it.isNotEmpty()) {
                        val arrayList = ArrayList<DiagnosisReport>()
                        it.forEach { itemNo ->
                            val diagnosisReport = DiagnosisReport()
                            diagnosisReport.itemNo = itemNo
                            diagnosisReport.diagnosisResult = "2"
                            arrayList.add(diagnosisReport)
                        }
                        if (arrayList.isNotEmpty()) {
                            callback.invoke(it.toString(), JsonUtils.toJsonString(arrayList))
                        }
                    }
                    detectDone()
                }
            }
        }

        /** Hands the result of starting a new detection and its error to the callback. */
        @JvmStatic
        fun invokeStartNewDetectCallback(callback: app.callback2.ResultDispatcher, result: Any?, error: Any?) {
            callback.invoke(result, error)
        }

        /** The log line of registering the app switch observer. */
        @JvmStatic
        fun getRegisterLogMessage(activity: ManualCheckActivity): String =
            "registerDialogChanged, activityLifecycle = " + activity.activityLifecycle

        /** The log line of a back press. */
        @JvmStatic
        fun getBackPressLogMessage(activity: ManualCheckActivity): String =
            "onBackPressed, mIsCheckFinish = " + activity.mIsCheckFinish +
                ", finish: " + CheckCategoryManager.getInstance().isCheckFinished()

        /** The log line of an activity entering while the check runs. */
        @JvmStatic
        fun getEnterLogMessage(info: com.oplus.melody.common.addon.MelodyAppEnterInfo?): String =
            "onActivityEnter, targetName: " + info?.targetName

        /** The reply to ENTER: a failure is only logged, then the checks start either way. */
        @JvmStatic
        fun onDiagnosisResult(activity: ManualCheckActivity, diagnosisRequest: DiagnosisRequest?, throwable: Throwable?) {
            if (!DiagnosisUtils.isResponseOk(diagnosisRequest)) {
                LogUtil2.info(
                    "ManualCheckActivity",
                    "startDiagnosis failed, info: $diagnosisRequest, error: $throwable"
                )
            }
            // The UI and the checks start whether or not the device accepted ENTER.
            activity.showDetectUI()
            CheckCategoryManager.getInstance().startCheck()
        }

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createLazyValue(fragment: ManualCheckActivity): DiagnosisViewModel = fragment.viewModel

        /** Hands the result of the new-detection request to its callback. */
        @JvmStatic
        fun invokeStartNewDetectCallbackAlt(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? =
            callback.invoke(result, error)

        /** The log line of onStop. */
        @JvmStatic
        fun getOnStopLogMessage(): String = "onStop, activityStack: $activityStack"

        /**
         * Log tag shared by the activity and these static helpers.
         */
        private const val TAG = "ManualCheckActivity"
        /**
         * Key under which startDetect stores the item list and startNewDetect reads it.
         */
        private const val INTENT_DATA_KEY = "data"

        @JvmField
        internal val activityStack = LinkedList<Activity>()

        /**
         * Returns the newest tracked activity, or null when none is tracked. The catch covers
         * last() throwing if the list changes or empties between the check and the call.
         */
        fun getCurrentActivity(): Activity? {
            return try {
                if (activityStack.isEmpty()) null else activityStack.last()
            } catch (e: Exception) {
                LogUtil2.errorWithCause(TAG, "getCurrentActivity e: ", e)
                null
            }
        }

        @JvmStatic
        fun startDetect(context: Context, address: String?, detectItems: List<String>?) {
            val intent = Intent()
            LogUtil2.info(TAG, "startDetect, detectItems = $detectItems")
            if (detectItems != null) {
                intent.putStringArrayListExtra(INTENT_DATA_KEY, ArrayList(detectItems))
            }
            LogUtil2.info(TAG, "startDetect, intent = $intent")
            intent.setClass(context, ManualCheckActivity::class.java)
            // Stored under the same key that onCreate reads back into address.
            intent.putExtra("device_mac_info", address)
            intent.addFlags(268435456)
            IntentUtil.startActivitySafely(context, intent)
        }
    }
}
