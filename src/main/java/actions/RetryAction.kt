package actions

import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity

/** A retry button's action; [kind] selects the screen that loads again. */
class RetryAction(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            17 -> (target as PersonalDressActivity).onRetryClick()
        }
    }
}
