// Stand-in for the device-card SDK's ResourceType (vendor SDK, not served).
package com.oplus.mydevices.sdk.devResource.bean

enum class ResourceType {
    Resource_2D,
    Resource_3D
}
