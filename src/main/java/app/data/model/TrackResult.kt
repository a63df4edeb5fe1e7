/*
 * Holds id, result and a mutable trackMsg list; JSON keys match the field names.
 */
package app.data.model

import com.oplus.melody.common.data.BtEventData

class TrackResult : BtEventData() {
    var id: String? = null
    var result: String? = null
    var trackMsg: MutableList<String> = mutableListOf()

}
