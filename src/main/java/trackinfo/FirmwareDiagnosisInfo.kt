package trackinfo

/**
 * The outcome of one automatic diagnosis run, for tracking: the masked iot id, whether the
 * earphone was ready (1) or not (0), how many items ran, passed and failed, and the track messages
 * of the items by id.
 */
data class FirmwareDiagnosisInfo(
    val iotId: String?,
    val ready: Int,
    val total: Int,
    val successCount: Int,
    val failCount: Int,
    val trackMessages: Map<String, String>
)
