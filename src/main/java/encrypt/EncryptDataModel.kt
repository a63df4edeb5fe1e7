/*
 * Pairs an iv string with its encrypted content string.
 */
package encrypt

data class EncryptDataModel(
    val iv: String,
    val encryptContent: String
)
