/*
 * One callback class serves two fragment results, chosen by type. Type 0 receives a preview file.
 * Any other type receives a new EarphoneVO for the fragment.
 */
package app.dress

import android.view.View
import app.callbacks3.CompletionHandler
import app.func.OneArgFunction
import app.guide.sound.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import java.io.File

class PersonalDressCallback(private val fragment: PersonalDressDetailFragment, private val type: Int) :
    OneArgFunction {
    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                // A null file means there is no preview, so the play button is hidden rather than
                // a completion listener being installed.
                val file = obj as File?
                if (file != null) {
                    LogUtil2.logLazy(
                        "PersonalDressDetailFragment",
                        LogMessageSupplier(
                            file,
                            4
                        )
                    )
                    fragment.mAnimPreviewView.setOnCompletionListener(
                        CompletionHandler(
                            1,
                            fragment
                        )
                    )
                } else {
                    fragment.mAnimPreviewPlay.visibility = View.GONE
                }
            }

            else -> {
                val earphoneVO = obj as EarphoneVO?

                LogUtil2.log(
                    "PersonalDressDetailFragment",
                    "getEarphoneVO $earphoneVO"
                )
                // The field is set before onEarphoneVOChanged runs, so that method reads the new
                // value; a null is stored as is.
                fragment.earphoneVO = earphoneVO
                fragment.onEarphoneVOChanged()

            }
        }
        // Unit is returned because the caller expects a value.
        return Unit
    }
}
