/*
 * Runs the ear detection step of the guide. onCreate reads the product id and colour from the
 * intent and, on a fresh start, calls startDetect. startDetect shows the tip and animation, arms a
 * 10-second timeout and asks EarDetectViewModel for the control resource. If the timeout fires,
 * DetectAnimator turns the tip into a retry prompt. navigateToNext, which finishGuide also
 * reaches, hides the tip and puts EarDetectFragment into the container. onDestroy drops the
 * pending timeout and the loading dialog.
 */
package com.oplus.melody.ui.component.control.guide

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.guide.EarDetectFragment
import app.melody.settings.SwitchCallback
import app.ui.click.ViewClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import app.async.MelodyThreads
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodyLottieAnimationView

/**
 * Route screen "/ui/control_guide/ear_detect": reads the product's control resource while asking
 * the user to put the earphones in; then shows the wear guide (GuideEarWearFragment) when the
 * product has one and no ear was detected, else the ear detection step (EarDetectFragment).
 */
class GuideEarDetectActivity : BaseActivity() {

    val logTag: String = "GuideEarDetectActivity"
    lateinit var mViewModel: EarDetectViewModel
    /**
     * Exposed as a plain field for Java callers; it is empty when the intent has no product_id.
     */
    @JvmField
    var productId: String = ""
    val mProductId: String get() = productId
    /**
     * A missing or non-numeric product_color leaves -1: "3" gives 3, "blue" gives -1.
     */
    @JvmField
    var colorId: Int = -1
    val mColorId: Int get() = colorId
    var tipView: View? = null
    private var tipTextView: TextView? = null
    private var detectAnim: MelodyLottieAnimationView? = null
    private var loadingDialog: Dialog? = null

    /** The resource never answered: the user is offered to try again. */
    val timeoutRunnable = Runnable { detectAnimator().start(ViewClickDispatcher(4, this)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melody_ui_activity_guide_ear_detect)
        setSupportActionBar(findViewById<MelodyCompatToolbar>(R.id.tool_bar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tipView = findViewById(R.id.ear_detect_tip)
        tipTextView = findViewById(R.id.ear_detect_text)
        detectAnim = findViewById(R.id.ear_detect_anim)
        mViewModel = ViewModelProvider(this)[EarDetectViewModel::class.java]
        productId = IntentExtras.getStringExtra(intent, "product_id").orEmpty()
        colorId = IntentExtras.getStringExtra(intent, "product_color")?.toIntOrNull() ?: -1
        // A recreated activity starts no new request or timeout here.
        if (savedInstanceState == null) {
            startDetect()
        }
    }

    fun getViewModel(): EarDetectViewModel = mViewModel

    fun getLoadingDialog(): Dialog {
        // The dialog is made once, on first use, and reused until onDestroy dismisses it.
        return loadingDialog ?: ProgressDialog(this).also { loadingDialog = it }
    }

    /** Reads the control resource; the answer goes to SwitchCallback 11 on the main thread. */
    fun startDetect() {
        tipView?.visibility = View.VISIBLE
        tipTextView?.setText(R.string.melody_ui_ear_detect_tip)
        tipView?.setOnClickListener(null)
        detectAnim?.playAnimation()
        // Removing the timeout before posting it again keeps only one pending, so a retry restarts
        // the full 10 seconds.
        MelodyThreads.MainThread.handler.removeCallbacks(timeoutRunnable)
        MelodyThreads.MainThread.handler.postDelayed(timeoutRunnable, DETECT_TIMEOUT_MS)
        // thenAccept runs on whichever thread completes the future, so the result is moved to the
        // main thread; a result arriving while the activity is finishing is dropped.
        mViewModel.requestControlSource(mProductId, mColorId).thenAccept { result ->
            MelodyThreads.runOnMainThread { if (!isFinishing) SwitchCallback(11, this).invoke(result) }
        }
    }

    /** The animation that asks to try again, started with the listener that retries. */
    fun detectAnimator(): DetectAnimator = DetectAnimator()

    inner class DetectAnimator {
        fun start(retryListener: View.OnClickListener) {
            // The detection animation is stopped before the tip turns into the retry prompt.
            detectAnim?.cancelAnimation()
            tipView?.visibility = View.VISIBLE
            tipTextView?.setText(R.string.melody_ui_ear_detect_retry)
            tipView?.setOnClickListener(retryListener)
        }
    }

    /** Goes on from the wear guide to the ear detection step. */
    fun navigateToNext() {
        tipView?.visibility = View.GONE
        // An EarDetectFragment already registered under the tag is reused; otherwise a new one is
        // built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag(EAR_DETECT_TAG)
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, EarDetectFragment::class.java.name)
        fragment.arguments = intent.extras
        // commitAllowingStateLoss does not throw if this runs after the activity saved its state;
        // the change can then be lost on recreation.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, EAR_DETECT_TAG)
            .commitAllowingStateLoss()
    }

    fun finishGuide() {
        navigateToNext()
    }

    override fun onDestroy() {
        // The posted runnable holds this activity, so a pending timeout is removed before the
        // activity goes away.
        MelodyThreads.MainThread.handler.removeCallbacks(timeoutRunnable)
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EAR_DETECT_TAG = "EarDetectFragment"
        const val DETECT_TIMEOUT_MS = 10_000L
    }
}
