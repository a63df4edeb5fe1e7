package app.diagnosis

import com.oplus.melody.common.data.BtEventData

/**
 * The self-check info reported for a device; the detail page's diagnosis row keeps the latest one.
 */
class DiagnosticInfo : BtEventData()
