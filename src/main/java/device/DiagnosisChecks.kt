package device

/**
 * One checked call as DeviceStore.serialize writes it: the calling package, the interface
 * descriptor, the time of the call, its nonce and the call's data.
 */
class DiagnosisChecks(
    @JvmField val caller: String,
    @JvmField val descriptor: String,
    @JvmField val timestampMillis: Long,
    @JvmField val nonce: Long,
    @JvmField val payload: ByteArray
)
