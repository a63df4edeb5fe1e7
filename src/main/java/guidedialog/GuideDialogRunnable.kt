package guidedialog

/**
 * Kind 1: shows the controller's guide sheet again.
 */
class GuideDialogRunnable(private val controller: GuideDialogController, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> controller.show()
            else -> throw IllegalArgumentException("GuideDialogRunnable kind $kind")
        }
    }
}
