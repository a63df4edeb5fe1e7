/*
 * Immutable pair of a MIME type and an edit flag.
 */
package app.dress.create

data class UiModel(
    val mimeType: String,
    val isEdit: Boolean
)
