/*
 * Mutable agreement state: acceptance flags, statement version, the equipment theme configs, and
 * optional version numbers and region.
 */
package app.settings.agreement

import com.oplus.melody.common.data.BtEventData

data class UserAgreementState(
    var basicAccepted: Boolean,
    var statementAccepted: Boolean,
    var statementVersion: String,
    var entities: List<EquipmentThemeConfig>,

    var androidVersion: Int?,
    var colorVersion: Int?,
    var appVersion: Int?,
    var region: String?,
) : BtEventData()
