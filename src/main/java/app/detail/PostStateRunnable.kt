package app.detail

import com.oplus.melody.common.util.LogUtil2

/**
 * The outcome of an account bind or unbind, applied on the main thread: state 0 is success, 1 a
 * cancelled sign-in and 2 a failure. The account flags are then worked out again from the device
 * and the options menu is rebuilt with them.
 */
class PostStateRunnable(
    private val fragment: DetailMainFragment,
    private val unbinding: Boolean,
    private val state: Int
) : Runnable {
    override fun run() {
        LogUtil2.debug("DetailMainFragment", "account bind result state = $state, unbinding = $unbinding")
        fragment.refreshAccountState()
    }
}
