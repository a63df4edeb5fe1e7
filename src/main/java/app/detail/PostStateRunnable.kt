package app.detail

import com.oplus.melody.common.util.LogUtil2

/**
 * The outcome of an account bind or unbind, applied on the main thread: state 0 is success, 1 a
 * cancelled sign-in and 2 a failure. Success binds or unbinds the page's account; every outcome
 * ends the pending action and rebuilds the options menu.
 */
class PostStateRunnable(
    private val fragment: DetailMainFragment,
    private val unbinding: Boolean,
    private val state: Int
) : Runnable {
    override fun run() {
        LogUtil2.debug("DetailMainFragment", "account bind result state = $state, unbinding = $unbinding")
        if (state == 0) {
            fragment.bindingAccount = !unbinding
        }
        fragment.unbindingAccount = false
        fragment.updateOptionsMenu()
    }
}
