/*
 * Holds one codec row: code, labels, and whether it is selected.
 */
package lorvetro

data class CodecItem(val codec: Int, val title: String, val summary: String, val description: String, val selected: Boolean)
