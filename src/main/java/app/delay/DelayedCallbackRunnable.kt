package app.delay

import app.bluetooth7.LeAudioConnectHelper.ConnectCallback

/**
 * A connect callback delivered later on the handler it is posted to, picked by kind.
 * Kind 8: the SPP link of an LE audio earphone is up, so the callback (when there is one) gets
 * result 0 for the address.
 */
class DelayedCallbackRunnable(val kind: Int, val callback: Any?, val address: String?) : Runnable {
    override fun run() {
        when (kind) {
            8 -> (callback as ConnectCallback?)?.onResult(RESULT_CONNECTED, address)
            else -> throw IllegalArgumentException("DelayedCallbackRunnable kind $kind")
        }
    }

    private companion object {
        const val RESULT_CONNECTED = 0
    }
}
