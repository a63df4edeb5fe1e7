/*
 * Runnable acting on the ZendeDex fragment by kind. Kind 0 deselects the audio preview layout and
 * stops the preview. Any other kind shows the spatial audio tip on the control view. Both branches
 * do nothing once the fragment is no longer added, so a run posted after removal has no effect.
 */
package app.hearing2

class TooltipRunnable(
    private val fragment: ZendeDexContentFragment,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                if (fragment.isAdded) {
                    val layout = fragment.mAudioPreviewLayout
                    layout.isSelected = false
                    fragment.stopAudioPreview()
                }
            }
            else -> {
                if (fragment.isAdded) {
                    val tipsView = fragment.mCOUIToolTips
                    tipsView.setOutsideTouchable(false)
                    tipsView.setContent(fragment.resources.getString(2131822565))
                    val controlView = fragment.mControlView
                    // Anchor the tip on the last mode of the control widget
                    tipsView.showAt(controlView.getChildAt(controlView.childCount - 1))
                    // The dismiss listener is set after showing, and dismissal marks the tip as
                    // shown in preferences.
                    tipsView.setOnDismissListener(TipDismissListener())
                }
            }
        }
    }
}
