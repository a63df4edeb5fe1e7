/*
 * The page's rows are built in code in onCreatePreferences, and everything else depends on the
 * device address read in onCreate; without one the host activity finishes and no observer or test
 * starts. In onViewCreated two observers run while the view lives. The earphone's live data sets
 * connected, which enables the start row, and the fit-detection live data feeds showResults.
 * startTest sets running and asks the repository to start a test. showResults accepts one result
 * set per start, shows it, reports it through SharedUtils.trackFunFitDetect and stops the test.
 */
package com.oplus.melody.ui.component.fitdetection

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceCategory
import app.util.SharedUtils
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.CompactnessDetectionInfoDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar

/**
 * The ear tip fit test ("/ui/fit_detection"): a row that starts the test and the result of the
 * last test, per earbud, as the earphone reports it. The test is stopped when the page closes.
 */
class FitDetectionFragment : PreferenceListFragment() {

    private var address: String? = null
    private var productId: String? = null
    private var deviceName: String? = null
    /**
     * Set by the earphone observer; true only for a non-null earphone whose connectionState is 2.
     */
    private var connected = false
    /** A test runs from the start row's tap to the earphone's result; other results are not shown. */
    private var running = false
    /**
     * Assigned in onCreatePreferences; the observers and startTest read them, so those must not
     * run before it.
     */
    private lateinit var startPreference: COUIJumpPreference
    private lateinit var resultCategory: PreferenceCategory
    private lateinit var resultPreference: COUIPreference
    private lateinit var leftPreference: COUIPreference
    private lateinit var rightPreference: COUIPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        startPreference = COUIJumpPreference(context).apply {
            key = KEY_START
            // Not persistent, so the row stores nothing in shared preferences.
            isPersistent = false
            setTitle(R.string.melody_ui_fit_detection_result_start_title)
            setOnPreferenceClickListener {
                startTest()
                true
            }
        }
        resultCategory = PreferenceCategory(context).apply {
            setTitle(R.string.melody_ui_fit_detection_result_detail_title)
            // Hidden until a test starts; even then the per-ear rows inside it stay hidden until
            // both earbuds report.
            isVisible = false
        }
        resultPreference = COUIPreference(context).apply {
            isPersistent = false
            isSelectable = false
        }
        leftPreference = earPreference(context, R.string.melody_ui_fit_detection_left_earbud)
        rightPreference = earPreference(context, R.string.melody_ui_fit_detection_right_earbud)
        screen.addPreference(startPreference)
        screen.addPreference(resultCategory)
        resultCategory.addPreference(resultPreference)
        resultCategory.addPreference(leftPreference)
        resultCategory.addPreference(rightPreference)
    }

    private fun earPreference(context: android.content.Context, title: Int) = COUIPreference(context).apply {
        isPersistent = false
        isSelectable = false
        isVisible = false
        setTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        address = arguments?.getString("device_mac_info")
        productId = arguments?.getString("product_id")
        deviceName = arguments?.getString("device_name")
        // A null or empty address finishes the activity, but onCreate carries on; the address
        // guards in onViewCreated and startTest keep anything from starting.
        if (address.isNullOrEmpty()) {
            LogUtil2.warn(TAG, "onCreate address is empty")
            requireActivity().finish()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)
        (activity as? AppCompatActivity)?.let { host ->
            host.setSupportActionBar(toolbar)
            host.supportActionBar?.let { bar ->
                bar.setDisplayHomeAsUpEnabled(true)
                bar.setTitle(R.string.melody_ui_fit_detection_title)
            }
        }
        val mac = address ?: return
        // Bound to viewLifecycleOwner, so both observers stop when the view is destroyed rather
        // than when the fragment is.
        EarphoneRepository2.getInstance().getEarphoneLiveData(mac).observe(viewLifecycleOwner) { earphone ->
            connected = earphone != null && earphone.connectionState == 2
            startPreference.isEnabled = connected
            // A disconnect only rewrites the summary row while a result is showing; the per-ear
            // rows keep their last text, and running stays as it was.
            if (!connected && resultCategory.isVisible) {
                resultPreference.setTitle(R.string.melody_ui_fit_detection_result_message_dis_connected)
                resultPreference.summary = null
            }
        }
        EarphoneRepository2.getInstance().getFitDetectionLiveData().observe(viewLifecycleOwner) { results ->
            showResults(results)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the test whenever the fragment goes, whether or not one was started.
        EarphoneRepository2.getInstance().stopFitDetection()
    }

    private fun startTest() {
        val mac = address ?: return
        // Repeats the check that the disabled start row already makes, so a call while
        // disconnected does nothing.
        if (!connected) {
            return
        }
        resultCategory.isVisible = true
        resultPreference.setTitle(R.string.melody_ui_checking)
        resultPreference.summary = null
        // Rows from an earlier result are hidden while the new test runs.
        leftPreference.isVisible = false
        rightPreference.isVisible = false
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(R.string.melody_ui_fit_detection_title)
        // Set before the repository call, so a result delivered right after the start is accepted.
        running = true
        EarphoneRepository2.getInstance().startFitDetection(mac)
    }

    /**
     * As the code reports a fit test (ChangeObserver kind 1 of the first commit): earbud type 1 is
     * the left and 2 the right one. Without a result for both (an empty list too), the test failed. Otherwise each
     * earbud shows its own result (status 1 a good fit, 0 no result, e.g. out of the ear, 6
     * disconnected, any other no result), the title says "Good fit" only when both fit, else the
     * summary names the earbud(s) to adjust. Each result stops the test on the earphone.
     */
    private fun showResults(results: List<CompactnessDetectionInfoDTO>?) {
        // Results that arrive while no test from this page is running, or after the fragment is
        // detached, are dropped.
        if (results == null || !isAdded || !running) {
            return
        }
        // Cleared at once, so each tap shows at most one result set.
        running = false
        resultCategory.isVisible = true
        // With several entries for one earbud the last one wins: for [left 1, left 0, right 1] the
        // left earbud has status 0.
        val left = results.lastOrNull { it.deviceType == EAR_LEFT }
        val right = results.lastOrNull { it.deviceType == EAR_RIGHT }
        resultPreference.setTitle(R.string.melody_ui_fit_detection_result_end_title)
        leftPreference.isVisible = left != null && right != null
        rightPreference.isVisible = leftPreference.isVisible
        val result: String
        if (left == null || right == null) {
            resultPreference.setSummary(R.string.melody_ui_fit_detection_result_message_unknow)
            // The reported result is -1 when neither earbud answered and 0 when only one did; for
            // example, a lone left entry gives 0.
            result = if (left == null && right == null) "-1" else "0"
        } else {
            val bothFit = left.compactStatus == STATUS_GOOD && right.compactStatus == STATUS_GOOD
            (activity as? AppCompatActivity)?.supportActionBar?.setTitle(
                if (bothFit) R.string.melody_ui_fit_detection_result_yes_title else R.string.melody_ui_fit_detection_result_detail_title)
            leftPreference.setSummary(earResult(left.compactStatus))
            rightPreference.setSummary(earResult(right.compactStatus))
            // For example, left 1 and right 0 names the right ear, and two statuses other than 1
            // name both ears.
            resultPreference.summary = if (bothFit) null else getString(R.string.melody_ui_fit_detection_result_detail_sub_title, getString(when {
                left.compactStatus != STATUS_GOOD && right.compactStatus != STATUS_GOOD -> R.string.melody_ui_fit_detection_left_right_ear
                left.compactStatus != STATUS_GOOD -> R.string.melody_ui_fit_detection_left_ear
                else -> R.string.melody_ui_fit_detection_right_ear
            }))
            // For example, a good left earbud and a disconnected right one report "1|6".
            result = "${left.compactStatus}|${right.compactStatus}"
        }
        SharedUtils.trackFunFitDetect(address, productId, deviceName, result)
        // Stopped after every shown result, so another test needs a new tap.
        EarphoneRepository2.getInstance().stopFitDetection()
    }

    private fun earResult(status: Int): Int = when (status) {
        STATUS_GOOD -> R.string.melody_ui_fit_detection_result_message
        STATUS_DISCONNECTED -> R.string.melody_ui_fit_detection_result_message_dis_connected
        else -> R.string.melody_ui_fit_detection_result_message_unknow
    }

    companion object {
        private const val TAG = "FitDetectionFragment"
        private const val KEY_START = "key_fit_detection_start"
        /**
         * EAR_LEFT and EAR_RIGHT match a result's deviceType, and STATUS_GOOD and
         * STATUS_DISCONNECTED its compactStatus.
         */
        private const val EAR_LEFT = 1
        private const val EAR_RIGHT = 2
        private const val STATUS_GOOD = 1
        private const val STATUS_DISCONNECTED = 6
    }
}
