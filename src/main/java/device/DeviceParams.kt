package device

/**
 * What a detection keeps of its device: the detection state it last reported, the connection
 * state and when sound last played. A detection status is taken only while the device is
 * connected and has played (mLastPlayTime > 0).
 */
class DeviceParams {
    @JvmField
    var mState: Int = sDefaultState

    @JvmField
    var mConnectionState: Int = 0

    @JvmField
    var mLastPlayTime: Long = 0L

    /** Takes a detection status; false (state kept) while not connected or nothing has played. */
    fun onDetectionStatusChanged(state: Int): Boolean {
        if (mConnectionState == 0 || mLastPlayTime <= 0L) {
            return false
        }
        mState = state
        return true
    }

    companion object {
        /** The state before any detection status. */
        @JvmField
        var sDefaultState: Int = -1
    }
}
