package control

import android.widget.ImageView

/**
 * The left and right ear images of a control page, drawn for the current [colorValue];
 * DispatchRunnable(12) runs a Refresher.
 */
class EarImagesHolder(@JvmField val leftImage: ImageView, @JvmField val rightImage: ImageView) {
    @JvmField
    var colorValue: Int = 0

    class Refresher(@JvmField val `this$0`: EarImagesHolder)
}
