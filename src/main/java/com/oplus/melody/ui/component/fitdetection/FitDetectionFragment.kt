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
    private var connected = false
    private lateinit var startPreference: COUIJumpPreference
    private lateinit var resultCategory: PreferenceCategory
    private lateinit var resultPreference: COUIPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        startPreference = COUIJumpPreference(context).apply {
            key = KEY_START
            isPersistent = false
            setTitle(R.string.melody_ui_fit_detection_result_start_title)
            setOnPreferenceClickListener {
                startTest()
                true
            }
        }
        resultCategory = PreferenceCategory(context).apply {
            setTitle(R.string.melody_ui_fit_detection_result_detail_title)
            isVisible = false
        }
        resultPreference = COUIPreference(context).apply {
            isPersistent = false
            isSelectable = false
        }
        screen.addPreference(startPreference)
        screen.addPreference(resultCategory)
        resultCategory.addPreference(resultPreference)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        address = arguments?.getString("device_mac_info")
        productId = arguments?.getString("product_id")
        deviceName = arguments?.getString("device_name")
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
        EarphoneRepository2.getInstance().getEarphoneLiveData(mac).observe(viewLifecycleOwner) { earphone ->
            connected = earphone != null && earphone.connectionState == 2
            startPreference.isEnabled = connected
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
        EarphoneRepository2.getInstance().stopFitDetection()
    }

    private fun startTest() {
        val mac = address ?: return
        if (!connected) {
            return
        }
        resultCategory.isVisible = true
        resultPreference.setTitle(R.string.melody_ui_fit_detection_result_start_title)
        resultPreference.summary = null
        EarphoneRepository2.getInstance().startFitDetection(mac)
    }

    /**
     * Earbud type 1 is the left and 2 the right one; status 1 is a good fit and 2 a fit to adjust,
     * any other status has no result.
     */
    private fun showResults(results: List<CompactnessDetectionInfoDTO>?) {
        if (results.isNullOrEmpty() || !isAdded) {
            return
        }
        resultCategory.isVisible = true
        val badLeft = results.any { it.deviceType == EAR_LEFT && it.compactStatus == STATUS_ADJUST }
        val badRight = results.any { it.deviceType == EAR_RIGHT && it.compactStatus == STATUS_ADJUST }
        val allKnown = results.all { it.compactStatus == STATUS_GOOD || it.compactStatus == STATUS_ADJUST }
        val context = requireContext()
        val result: String
        when {
            badLeft || badRight -> {
                val ears = when {
                    badLeft && badRight -> R.string.melody_ui_fit_detection_left_right_ear
                    badLeft -> R.string.melody_ui_fit_detection_left_ear
                    else -> R.string.melody_ui_fit_detection_right_ear
                }
                resultPreference.setTitle(R.string.melody_ui_fit_detection_result_end_title)
                resultPreference.summary = context.getString(R.string.melody_ui_fit_detection_result_detail_sub_title, context.getString(ears))
                result = "adjust"
            }
            allKnown -> {
                resultPreference.setTitle(R.string.melody_ui_fit_detection_result_yes_title)
                resultPreference.setSummary(R.string.melody_ui_fit_detection_result_message)
                result = "good"
            }
            else -> {
                resultPreference.setTitle(R.string.melody_ui_fit_detection_result_end_title)
                resultPreference.setSummary(R.string.melody_ui_fit_detection_result_message_unknow)
                result = "unknown"
            }
        }
        SharedUtils.trackFunFitDetect(address, productId, deviceName, result)
    }

    companion object {
        private const val TAG = "FitDetectionFragment"
        private const val KEY_START = "key_fit_detection_start"
        private const val EAR_LEFT = 1
        private const val EAR_RIGHT = 2
        private const val STATUS_GOOD = 1
        private const val STATUS_ADJUST = 2
    }
}
