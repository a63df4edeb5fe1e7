package click

import android.view.View
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonCustomView

/**
 * Click listener for the self-check's custom views; [kind] picks the target. Kind 11 is the box
 * button check's skip button.
 */
class ClickHandler(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            11 -> BoxButtonCustomView.dispatchSkipClick(target as BoxButtonCustomView, view)
        }
    }
}
