/*
 * Handles taps on the dress detail screen's preview controls, choosing by kind. Kind 0 plays the
 * preview animation through a future chain: request the file, play it through
 * DressDispatchCallback kind 0, run ActionDispatcher kind 28, then hand the result or error with
 * the themeId to CompletionHandler. The last two steps run on the main-thread executor. Any other
 * kind sets dressState to 2 and applies the current dressData.
 */
package app.dress

import android.view.View
import app.async.MelodyThreads
import app.completion.CompletionHandler
import app.dispatch.ActionDispatcher
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CompletionStage

class PreviewClickListener(
    private val fragment: PersonalDressDetailFragment,
    private val kind: Int
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val detail = fragment.mData ?: return
                LogUtil2.i("PersonalDressDetailFragment", "playPreviewAnim themeId:${detail.themeId} previewAnim:${detail.previewAnim}")
                val themeId = detail.themeId ?: return
                val previewAnim = detail.previewAnim ?: return
                // Any missing field returns here, before the loading view is shown, so the screen
                // is left unchanged.
                val previewAnimSHA256 = detail.previewAnimSHA256 ?: return

                fragment.mAnimLoadingView.visibility = View.VISIBLE
                fragment.mAnimPreviewPlay.visibility = View.GONE

                val animFuture = fragment.mViewModel.requestPreviewAnim(themeId, previewAnim, previewAnimSHA256)
                val playCallback = DressDispatchCallback(0, fragment)
                // A failed play future skips the next compose step and reaches the completion
                // handler as an error.
                val playFuture = animFuture.thenCompose { file -> playCallback(file) as CompletionStage<Any?> }
                val previewStep = ActionDispatcher(28, fragment)
                val executor = MelodyThreads.MainThread.executor
                val stepFuture = playFuture.thenComposeAsync(
                    { result -> previewStep(result) as CompletionStage<Any?> },
                    executor
                )
                val completionHandler = CompletionHandler(2, fragment, themeId)
                stepFuture.whenCompleteAsync({ result, error -> completionHandler(result, error) }, executor)
            }
            else -> {
                fragment.mViewModel.dressState.update(2)
                // applyDress is called only when dressData holds a value, but dressState is
                // updated either way.
                fragment.mViewModel.dressData.value?.let(fragment.mViewModel::applyDress)
            }
        }
    }
}
