package app.delayed

import app.earphone.props.HeadMotionTryFragment

/**
 * Work run a while after a step of a screen. Kind 7: the success tag of a head motion try page
 * is hidden again, and the page's pending task is cleared.
 */
class DelayedTask(val fragment: HeadMotionTryFragment, val position: Int, val kind: Int) : Runnable {

    override fun run() {
        if (fragment.pendingTasks[position] === this) {
            fragment.pendingTasks[position] = null
        }
        fragment.stepTagVisible[position] = false
        fragment.pagerAdapter?.notifyItemChanged(position, "payload_success_tag_visibility")
    }
}
