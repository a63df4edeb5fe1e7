/*
 * Holds nullable message strings, one for each outcome of opening, closing or switching noise
 * control and for blocking conditions such as no connection, not worn, permission denied or
 * privacy not agreed, next to a string-to-string locale map.
 */
package app.anc

import app.settings.resource.MelodyFeatureBase

class AncStrings : MelodyFeatureBase() {
    /**
     * Starts as an empty map rather than null, so lookups need no null check, while each string
     * field below stays null until it is assigned.
     */
    var localeMap: Map<String, String> = emptyMap()
    var ancCloseFailure: String? = null
    var ancCloseNotModified: String? = null
    var ancCloseNotSupported: String? = null
    var ancCloseSuccess: String? = null
    var ancNotSupported: String? = null
    var ancOpenFailure: String? = null
    var ancOpenNotModified: String? = null
    var ancOpenNotSupported: String? = null
    var ancOpenSuccess: String? = null
    var ancSwitchFailure: String? = null
    var ancSwitchNotModified: String? = null
    var ancSwitchNotSupported: String? = null
    var ancSwitchSuccess: String? = null
    var ancSwitchSuccess2: String? = null
    var earphoneNotConnected: String? = null
    var earphoneNotWearing: String? = null
    var melodyNotSupported: String? = null
    var permissionDenied: String? = null
    var privacyNotAgreed: String? = null
}
