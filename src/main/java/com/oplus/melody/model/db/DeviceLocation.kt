package com.oplus.melody.model.db

/**
 * The last known position of a device, as stored in its preferences (key 13) as JSON: the
 * coordinates, the address text and the country name.
 */
class DeviceLocation {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: String? = null
    var countryName: String? = null
}
