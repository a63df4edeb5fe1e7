/*
 * Carries status, msg and traceId strings, plus encrypted data that may be null.
 */
package encrypt

data class EncryptResponseModel(
    val status: String,
    val msg: String,
    val traceId: String,
    val data: EncryptDataModel?
)
