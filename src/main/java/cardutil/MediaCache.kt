package cardutil

import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.oplus.melody.common.util.AppContext

/**
 * Fetches the media of an account-bound device card (box image, capsule video) ahead of time, so
 * the card shows them without waiting; the files stay in the image loader's disk cache.
 */
object MediaCache {
    /** Edge of the box thumbnail that the card shows, in px. */
    private const val THUMBNAIL_SIZE = 200

    @JvmStatic
    fun cache(uri: String) {
        Glide.with(AppContext.context).downloadOnly().load(Uri.parse(uri)).submit()
    }

    @JvmStatic
    fun cacheThumbnail(uri: String) {
        Glide.with(AppContext.context).asBitmap().load(Uri.parse(uri))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .preload(THUMBNAIL_SIZE, THUMBNAIL_SIZE)
    }
}
