/*
 * Bluetooth event data holding a device address and JSON text, both optional and mutable.
 */
package app.diagnosis

import com.oplus.melody.common.data.BtEventData

data class DiagnosisRequest(var address: String? = null, var jsonData: String? = null) : BtEventData()
