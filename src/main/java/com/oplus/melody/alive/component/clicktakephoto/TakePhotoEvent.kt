package com.oplus.melody.alive.component.clicktakephoto

/** A change of an earphone's take-photo state, from the old state to the new one. */
class TakePhotoEvent(@JvmField val oldState: TakePhotoState?, @JvmField val newState: TakePhotoState)
