/*
 * A Runnable that either starts the fragment's preview (type 0) or, for any other type, shows the
 * preview play button and image.
 */
package app.dress

class PreviewStartTask(private val fragment: PersonalDressDetailFragment, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                fragment.startPreview()
            }

            else -> {
                fragment.mAnimPreviewPlay.visibility = android.view.View.VISIBLE
                fragment.mAnimPreviewImageView.visibility = android.view.View.VISIBLE
            }
        }
    }
}
