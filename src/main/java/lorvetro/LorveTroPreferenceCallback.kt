/*
 * Adapts a one-argument callback for HighAudioPreferenceFragment whose Int argument means
 * different things depending on mode. Mode 0 treats the value as a newly chosen codec and forwards
 * it only while the parent LorveTroDetailFragment has hiResOpened false. Any other mode treats the
 * value as a state that enables or disables the codec group and hi-res preference together. Every
 * branch returns Unit.
 */
package lorvetro

import androidx.preference.Preference
import app.func.OneArgFunction
import app.log.CodecLogSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.highaudio.HighAudioPreferenceFragment

class LorveTroPreferenceCallback(val fragment: HighAudioPreferenceFragment, val mode: Int) : OneArgFunction {
    override fun invoke(o: Any?): Any {
        // The argument must be an Int; null or any other type makes this cast throw.
        val intValue = (o as Int)
        return when (mode) {
            0 -> {
                val parentFragment = fragment.getParentFragment();
                // Throws unless the parent is a LorveTroDetailFragment.
                val hiResOpened = (parentFragment as LorveTroDetailFragment).hiResOpened
                LogUtil2.debug("HighAudioPreferenceFragment", CodecLogSupplier(intValue, 4, hiResOpened))
                // When hiResOpened is true the change is logged and then dropped.
                if (!hiResOpened) {
                    fragment.onCodecChanged(intValue)
                }
                Unit
            }
            else -> {
                // Only the value 2 enables both preferences; any other value, such as 0 or 1,
                // disables them. A null preference is skipped.
                if (intValue == 2) {
                    val group: Preference? = fragment.codecGroup;
                    group?.setEnabled(true)
                    val hiResPref: Preference? = fragment.hiResPreference
                    hiResPref?.setEnabled(true)
                } else {
                    val group: Preference? = fragment.codecGroup;
                    group?.setEnabled(false)
                    val hiResPref: Preference? = fragment.hiResPreference
                    hiResPref?.setEnabled(false)
                }
                Unit
            }
        }
    }

}
