package app.devicecard

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.widget.MelodyStatusInfoViews
import java.util.concurrent.CompletableFuture

/**
 * The detail page's header item: the earphone's name and battery views, with the page's view model
 * and view lifecycle that its observers are bound to. The fragment fills it in when its view is
 * created.
 */
class NameAndBatteryInfoItem {
    lateinit var viewModel: DetailMainViewModel

    lateinit var lifecycleOwner: LifecycleOwner

    /** Name, battery and status views; null in layouts without them. */
    @JvmField
    var statusInfoViews: MelodyStatusInfoViews? = null

    @JvmField
    var titleView: View? = null

    /** The device name text; null in layouts without one. */
    @JvmField
    var nameView: TextView? = null

    /** The running load of the header's options; a newer load cancels it. */
    @JvmField
    var loadTask: CompletableFuture<Boolean>? = null
}
