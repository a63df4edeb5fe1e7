package com.oplus.melody.alive.component.clicktakephoto

/** What the camera manager holds for one earphone. */
data class TakePhotoState(val address: String, val isConnected: Boolean, val isOpened: Boolean) {
    /** The earphone's click takes a photo only while it is connected with the switch on. */
    val isActive: Boolean
        get() = isConnected && isOpened
}
