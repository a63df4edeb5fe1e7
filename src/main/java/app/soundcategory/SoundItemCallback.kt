/*
 * Function object used as a callback for the sound item adapter. whatId 0 treats the value as a
 * play state: it logs the state lazily, then applies it to the adapter together with the adapter's
 * current resId. Any other whatId forwards the value as a download map to syncDownloads.
 */
package app.soundcategory

import soundplay.PlayState
import com.oplus.melody.common.util.LogUtil2
import app.melody.dispatch.LogMessageSupplier

internal class SoundItemCallback(private val adapter: SoundItemAdapter, private val whatId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any {
        when (this.whatId) {
            0 -> {
                val playState = value as PlayState?
                LogUtil2.debugLazy("SoundItemAdapter", LogMessageSupplier(11, playState, adapter));
                // A null play state throws here, after the lazy log call.
                adapter.updatePlayState(playState!!, adapter.currentResId)
                return Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                adapter.syncDownloads(value as Map<String, Boolean>?)
                return Unit
            }
        }
    }
}
