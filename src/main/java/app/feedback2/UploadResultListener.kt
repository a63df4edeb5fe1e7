/*
 * Logs the feedback SDK's upload result under the FeedbackRepository tag and does nothing else
 * with it.
 */
package app.feedback2

import app.debug.messages.BooleanLogSupplier2
import com.customer.feedback.sdk.FeedbackHelper
import com.oplus.melody.common.util.LogUtil2

class UploadResultListener : FeedbackHelper.UploadListener {
	override fun onUploaded(success: Boolean) {
		LogUtil2.log("FeedbackRepository", BooleanLogSupplier2(11, success))
	}
}
