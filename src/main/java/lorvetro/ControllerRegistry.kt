package lorvetro

import android.view.View
import com.oplus.melody.common.util.LogUtil2

/**
 * The apply button of the codec page: a tap sends the codec chosen on the page to the earphone.
 */
class ControllerRegistry(private val fragment: LorveTroDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        LogUtil2.info("LorveTroDetailFragment", "apply codec change")
        fragment.updateCodec()
    }
}
