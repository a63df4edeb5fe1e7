package tone

import app.ai.helpers.MelodyPreferences2
import app.bluetooth7.GoldHearingRouter

/**
 * Keeps which prompt tones each earphone has had. applyTone reports true the first time a tone is
 * applied for an address and false once it has been applied before; the flag is kept in the
 * "melody_tone" preferences as "<address>_<tone>".
 */
class ToneManager private constructor() {

    /** Told whether the tone was newly applied. */
    fun interface Callback : GoldHearingRouter.ResultCallback

    /** Java callers reach the single manager as Holder.INSTANCE. */
    class Holder {
        companion object {
            @JvmField
            val INSTANCE = ToneManager()
        }
    }

    @Synchronized
    fun applyTone(address: String?, tone: String, callback: GoldHearingRouter.ResultCallback) {
        val preferences = MelodyPreferences2.getPreferences("melody_tone")
        val key = address + "_" + tone
        val applied = preferences.getBoolean(key, false)
        if (!applied) {
            preferences.edit().putBoolean(key, true).apply()
        }
        callback.onResult(!applied)
    }
}
