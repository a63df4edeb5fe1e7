/*
 * Receives the feedback SDK's FeedbackHelper callbacks and turns them into saved preferences, an
 * upload progress value and DataCollectRepository records. Each nested listener handles one kind
 * of callback: consent answers go to the "melody-model-settings" preferences, successful data
 * results go into uploadProgress, and request notifications become data-collection saves. The
 * companion holds state shared by all of them for the whole process: the helper, the one-shot OS,
 * brand and model flags, and dependencies that are built on first use.
 */
package app.feedback2

import android.annotation.SuppressLint
import app.ai.helpers.MelodyPreferences2
import app.bluetooth.RepositoryFactory
import app.commands.ComponentFactory
import app.debug.messages.BooleanLogSupplier
import app.debug.messages.ToggleLogSupplier
import app.device.sync.MessageSupplier
import app.events2.LatestValueLiveData
import app.feature.BaseRepository
import app.melody.dispatch.DependencyFactory
import com.customer.feedback.sdk.FeedbackHelper
import com.customer.feedback.sdk.model.RequestData
import com.oplus.melody.common.util.LogUtil2
import datacollect.DataCollectRepository

class FeedbackRepository(capability: Int) : BaseRepository(capability) {

    companion object {
        private const val TAG = "FeedbackRepository"

        /**
         * Kept in a companion field, so the helper lives as long as the class stays loaded; the
         * lint warning about a static field holding a context is suppressed for that reason.
         */
        @SuppressLint("StaticFieldLeak")
        var helper: FeedbackHelper? = null

        /**
         * Each of these flags starts false and is set when the first non-empty value of its kind
         * is saved. Nothing here resets them, so later values of the same kind are dropped for the
         * rest of the process.
         */
        private var osReported = false
        private var brandReported = false
        private var modelReported = false
        /**
         * Shared instance, built with capability -1.
         */
        val INSTANCE = FeedbackRepository(-1)
        /**
         * Written only by DataResultCallback, and only when a result succeeds.
         */
        private val uploadProgress = LatestValueLiveData<Int>()

        /**
         * Each of these is built by its factory the first time it is read, not when the companion
         * loads.
         */
        private val networkAccessLazy by lazy(RepositoryFactory(5))
        private val logLazy by lazy(DependencyFactory(8))
        private val statisticsLazy by lazy(ComponentFactory(4))
        /**
         * Exposed as the Lazy itself rather than as a delegate, so callers can check isInitialized
         * before forcing creation.
         */
        val contactLazy = lazy(RepositoryFactory(6))

    }

    class DataResultCallback : FeedbackHelper.DataCallBack<Int> {
        override fun onResult(success: Boolean, exception: String?, status: Int) {
            LogUtil2.log(TAG, MessageSupplier(success, exception, status, 2))
            // A failed result is only logged, so the progress keeps the last successful status.
            if (success) {
                uploadProgress.setValueIfChanged(status)
            }
        }
    }

    /**
     * Stores the user's image-access consent; apply() writes the preference in the background.
     */
    class ImageAccessStatusListener : FeedbackHelper.ImageAccessAgreeStatusListener {
        override fun returnImageAccessAgreeStatus(isImageAccessAgree: Boolean) {
            LogUtil2.log(TAG, ToggleLogSupplier(13, isImageAccessAgree))
            MelodyPreferences2.getPreferences("melody-model-settings")
                .run {
                    edit().putBoolean("is_feedback_image_access_agree", isImageAccessAgree).apply()
                }
        }

    }

    /**
     * Same preferences file as the image consent, under its own key.
     */
    class NetworkStatusListener : FeedbackHelper.NetworkStatusListener {
        override fun returnNetworkStatus(isNetworkAccessAgree: Boolean) {
            LogUtil2.log(TAG, BooleanLogSupplier(21, isNetworkAccessAgree))
            MelodyPreferences2.getPreferences("melody-model-settings")
                .run {
                    edit().putBoolean("is_feedback_network_access_agree", isNetworkAccessAgree).apply()
                }
        }
    }

    /**
     * Handles every item in the list separately; Statistics and OpenId items are ignored.
     */
    class RequestMadeListener : FeedbackHelper.RequestMadeCallback {
        override fun onRequestMade(list: List<RequestData>) {
            for (requestData in list) {
                when (requestData) {
                    is RequestData.Statistics -> {
                    }

                    is RequestData.Os -> {
                        // Example: an Os item with "A" is saved and sets osReported, so a later Os
                        // item with "B" is skipped. An empty item neither saves nor sets the flag,
                        // so a later non-empty one is still saved.
                        if (requestData.content.isNotEmpty() && !osReported) {
                            osReported = true
                            DataCollectRepository
                                .saveDataAsync(17, 1, requestData.content)
                        }
                    }

                    is RequestData.Model -> {
                        if (requestData.content.isNotEmpty() && !modelReported) {
                            modelReported = true
                            DataCollectRepository
                                .saveDataAsync(11, 1, requestData.content)
                        }
                    }

                    is RequestData.Brand -> {
                        if (requestData.content.isNotEmpty() && !brandReported) {
                            brandReported = true
                            DataCollectRepository
                                .saveDataAsync(13, 1, requestData.content)
                        }
                    }

                    is RequestData.Contact -> {
                        // Saved again on every call, with no one-shot flag, and with the text
                        // masked to the same length. For example, "12345" is saved as "*****".
                        if (requestData.content.isNotEmpty()) {
                            // Contact details are only reported masked
                            DataCollectRepository.saveDataAsync(14, 1,
                                                                              if (requestData.content.isNotEmpty()) "*".repeat(requestData.content.length) else "*")
                        }
                    }

                    is RequestData.OpenId -> {
                    }

                    is RequestData.Feedback -> {
                        // Feedback and Log items record only the event, with 0 and no content
                        // instead of the 1 and text used above.
                        DataCollectRepository.saveDataAsync(15, 0, null)
                    }

                    is RequestData.Log -> {
                        DataCollectRepository.saveDataAsync(16, 0, null)
                    }
                }
            }
        }
    }
}
