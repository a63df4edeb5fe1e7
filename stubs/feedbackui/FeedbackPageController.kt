// Stand-in for the feedback SDK's page controller (vendor SDK, not served): holds the page's
// container view.
package feedbackui

import com.customer.feedback.sdk.widget.ContainerView

class FeedbackPageController(@JvmField var containerView: ContainerView? = null)
