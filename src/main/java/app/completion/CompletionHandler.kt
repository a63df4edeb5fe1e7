package app.completion

import android.view.View
import app.dress.PersonalDressDetailFragment
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * The end of a dress step, picked by kind: 2 the preview animation of PersonalDressDetailFragment
 * (target) for theme extra, 4 the default cover of PersonalDressViewModel (target) that the
 * future extra waits for.
 */
class CompletionHandler(val kind: Int, val target: Any?, val extra: Any?) : (Any?, Throwable?) -> Unit {
    override fun invoke(result: Any?, error: Throwable?) {
        when (kind) {
            2 -> {
                val fragment = target as PersonalDressDetailFragment
                // Loading ends either way; a failed preview shows the play button again.
                fragment.mAnimLoadingView.visibility = View.GONE
                if (error != null) {
                    LogUtil2.w("PersonalDressDetailFragment", "playPreviewAnim failed themeId:$extra $error")
                    fragment.mAnimPreviewPlay.visibility = View.VISIBLE
                    fragment.mAnimPreviewImageView.visibility = View.VISIBLE
                }
            }
            else -> {
                val viewModel = target as PersonalDressViewModel
                @Suppress("UNCHECKED_CAST")
                val future = extra as CompletableFuture<File?>
                val file = result as File?
                if (error != null) {
                    LogUtil2.w("PersonalDressViewModel", "requestDefaultCover failed $error")
                }
                // A cover is kept only when it is there, so the next bind can reuse it.
                if (file != null && file.exists()) {
                    viewModel.defaultCover = file
                }
                future.complete(viewModel.defaultCover)
            }
        }
    }
}
