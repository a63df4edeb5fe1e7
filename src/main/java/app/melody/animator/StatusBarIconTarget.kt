/*
 * Glide target that first shows the loaded bitmap in the image view. If the fragment still has a
 * context and the status bar height is positive, it then runs DispatchSupplier2 on the bitmap and
 * height asynchronously. The outcome is delivered on the main thread executor to a
 * StatusBarColorCallback, wrapped in ActionConsumer kind 7.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.async.MelodyThreads
import app.callbacks.DispatchSupplier2
import com.oplus.melody.common.util.StatusBarUtils
import app.events2.ActionConsumer
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CompletableFuture

class StatusBarIconTarget(
    val imageView: ImageView,
    val fragment: SoundPlayingFragment,
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(res: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = res
        imageView.setImageBitmap(bitmap)

        // The bitmap is already shown even when the fragment has no context; only the follow-up
        // work is skipped.
        val context = fragment.context ?: return
        val i = StatusBarUtils.getStatusBarHeight(context)
        if (i <= 0) {
            LogUtil2.warn("SoundPlayingFragment", "updateStatusBarIconColor: statusBarHeight is 0, skip")
            return
        }
        // supplyAsync without an executor runs the supplier on the common ForkJoinPool, off the
        // main thread. whenCompleteAsync then hands the result, or the exception, to the consumer
        // on the main executor.
        CompletableFuture.supplyAsync(
            DispatchSupplier2(
                bitmap,
                i,
                5
            )
        ).whenCompleteAsync(
            ActionConsumer(
                7,
                StatusBarColorCallback(
                    fragment,
                    i,
                )
            ),
            MelodyThreads.MainThread.executor,
        )
    }

    /** The icon goes back to its placeholder when the request is cleared. */
    override fun onLoadCleared(drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }
}
