package com.oplus.melody.model.repository.devicelist

import com.google.gson.reflect.TypeToken
import meltetec.DeviceInfo2

/** The element type of the connected-device list (13001) for deserializing it. */
class DeviceListTypeToken : TypeToken<List<DeviceInfo2>>()
