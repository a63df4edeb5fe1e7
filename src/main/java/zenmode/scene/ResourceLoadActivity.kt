package zenmode.scene

import android.os.Bundle
import android.view.View
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * A route screen that first fetches the resource config of its device and then shows its content
 * with that config (JSON under "resZipConfig" in the extras). Load states: 0 loading, 1 shown,
 * 3 failed.
 */
abstract class ResourceLoadActivity : BaseActivity() {
    var shownState = 0
        private set

    /** Shows the content container only once the content is shown (state 1). */
    fun setLoadState(state: Int) {
        shownState = state
        findViewById<View>(R.id.melody_ui_common_fragment_container_view)?.visibility =
            if (state == 1) View.VISIBLE else View.INVISIBLE
    }

    /** Builds the page content from the launching extras, which now carry "resZipConfig". */
    abstract fun showContent(extras: Bundle)
}
